package unnamed;

import javax.microedition.lcdui.Font;

public final class Screen
{
	public static short screenWidth = 240;
	public static short screenHeight = 320;
	public static Font font = Font.getFont( 0, 0, 8 );
	// Further fonts are requested here, but not kept
	static
	{
		Font.getFont( 0, 0, 0 );
		Font.getFont( 0, 0, 16 );
	}
	public static short margin = 50;
	public static final short[][] spawnPoints =
	{
		{ 71, 138 },
		{ 194, 139 },
		{ 212, 228 },
		{ 123, 263 },
		{ 35, 228 }
	};
	public static final short rowCount = (short) ( screenHeight / 10 + ( screenHeight % 10 != 0 ? 1 : 0 ) );
}
