/*
 * Decodes one message payload from a DataInputStream into values, using a layout chosen by type,
 * which must be set before read. Each type reads its fields in a fixed order and boxes them into
 * Byte, Short, Integer, Boolean or String slots. Optional fields are read only when an earlier
 * flag or sub-kind asks for them; skipped slots stay null. Types without a payload and types not
 * listed read nothing and leave values as it was.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class PacketData
{
	public short type;
	public Object[] values;
	
	/**
	 * If the stream ends mid-payload, DataInputStream throws EOFException and values may be only
	 * partly filled.
	 */
	public final void read( DataInputStream stream ) throws IOException
	{
		switch ( this.type )
		{
			case 0:
				this.values = new Object[8];
				this.values[0] = new Byte( stream.readByte() );
				this.values[1] = new Byte( stream.readByte() );
				this.values[2] = new Boolean( stream.readBoolean() );
				this.values[3] = new Boolean( stream.readBoolean() );
				// When the second flag is false, slots 4 to 7 stay null and no further bytes are
				// read for this type.
				if( ( (Boolean) this.values[3] ).booleanValue() )
				{
					this.values[4] = new Short( stream.readShort() );
					this.values[5] = new Short( stream.readShort() );
					this.values[6] = new Short( stream.readShort() );
					this.values[7] = new Short( stream.readShort() );
				}
				
				break;
			case 1:
				this.values = new Object[7];
				this.values[0] = stream.readUTF();
				this.values[1] = new Boolean( stream.readBoolean() );
				// Slots 2, 4 and 5 depend on their flags, but slot 6 is always read last.
				if ( ( (Boolean) this.values[1] ).booleanValue() )
				{
					this.values[2] = stream.readUTF();
				}
				this.values[3] = new Boolean( stream.readBoolean() );
				if ( ( (Boolean) this.values[3] ).booleanValue() )
				{
					this.values[4] = new Short( stream.readShort() );
					this.values[5] = new Byte( stream.readByte() );
				}
				this.values[6] = new Byte( stream.readByte() );
				
				break;
			case 2:
				// The array holds the count, the headers, then five trailing fields. With count 2
				// it has 8 slots: headers in 1 and 2, the flag in 3 and shorts in 4 to 7.
				byte count = stream.readByte();
				this.values = new Object[ count + 6 ];
				this.values[0] = new Byte( count );
				
				for( int i = 0; i < count; ++i )
				{
					PacketHeader header = new PacketHeader();
					header.type = stream.readByte();
					header.logic = stream.readByte();
					// Header type 0 adds an index and an expected flag, while types 1 and 2 share
					// an index, comparison and value; any other type reads nothing past type and
					// logic.
					switch ( header.type )
					{
						case 0:
							header.index = stream.readShort();
							header.expected = stream.readBoolean();
							
							break;
						case 1:
							header.index = stream.readShort();
							header.comparison = stream.readByte();
							header.value = stream.readShort();
							
							break;
						case 2:
							header.index = stream.readShort();
							header.comparison = stream.readByte();
							header.value = stream.readShort();
					}
					this.values[i + 1] = header;
				}
				
				this.values[1 + count] = new Boolean( stream.readBoolean() );
				this.values[2 + count] = new Short( stream.readShort() );
				this.values[3 + count] = new Short( stream.readShort() );
				this.values[4 + count] = new Short( stream.readShort() );
				this.values[5 + count] = new Short( stream.readShort() );
				
				break;
			case 3:
				this.values = new Object[3];
				this.values[0] = new Integer( stream.readInt() );
				this.values[1] = new Short( stream.readShort() );
				this.values[2] = new Byte( stream.readByte() );
				
				break;
			case 4:
				this.values = new Object[5];
				this.values[0] = new Boolean( stream.readBoolean() );
				this.values[1] = new Byte( stream.readByte() );
				this.values[2] = new Byte( stream.readByte() );
				this.values[3] = new Short( stream.readShort() );
				this.values[4] = new Byte( stream.readByte() );
				
				break;
			// No payload; values is not reset, so it keeps whatever an earlier read stored.
			case 5:
				break;
			case 6:
				this.values = new Object[2];
				this.values[0] = new Short( stream.readShort() );
				this.values[1] = new Boolean( stream.readBoolean() );
				
				break;
			case 7:
				break;
			case 8:
				this.values = new Object[4];
				this.values[0] = new Short( stream.readShort() );
				this.values[1] = new Short( stream.readShort() );
				this.values[2] = new Short( stream.readShort() );
				this.values[3] = new Byte( stream.readByte() );
				
				break;
			case 9:
				this.values = new Object[4];
				this.values[0] = new Byte( stream.readByte() );
				this.values[1] = new Byte( stream.readByte() );
				// The sub-kind byte decides how many shorts follow: one for 0 or 2, two for 1,
				// none otherwise.
				if( ( (Byte) this.values[0] ).byteValue() == 0 )
				{
					this.values[2] = new Short( stream.readShort() );
				}
				if( ( (Byte) this.values[0] ).byteValue() == 1 )
				{
					this.values[2] = new Short( stream.readShort() );
					this.values[3] = new Short( stream.readShort() );
				}
				if( ( (Byte) this.values[0] ).byteValue() == 2 )
				{
					this.values[2] = new Short( stream.readShort() );
				}
			break;
			case 10:
				break;
			case 11:
				break;
			// Each of these types carries a single short.
			case 500:
			case 501:
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 511:
			case 512:
			case 519:
			case 520:
				this.values = new Object[1];
				this.values[0] = new Short( stream.readShort() );
		}
	}
}
