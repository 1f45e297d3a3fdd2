package unnamed;

public final class PacketHeader {
	public boolean ready;
	public short length;
	public byte type;
	public short flags;
	public byte count;
	public short value;
}
