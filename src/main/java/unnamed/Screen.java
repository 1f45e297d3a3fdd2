/*
 * Abstract base for screens: subclasses supply render and update, while the shared static layout
 * values and the loading display live here. drawLoadingBar clears the screen, shows a tip picked
 * when the screen is built, prints loadStep as a percentage and draws the loadingBar image. It
 * then greys out the unreached part of a 200-pixel bar.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Screen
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
	/**
	 * Fixed at class load from the initial height: 10-pixel rows rounded up, so 320 gives 32.
	 */
	public static final short rowCount = (short) ( screenHeight / 10 + ( screenHeight % 10 != 0 ? 1 : 0 ) );

	public Image loadingBar;
	public int loadStep;
	public String message = GameTexts.tips[GameUtil.randomRange(0, GameTexts.tips.length - 1)];

	public abstract void render(Graphics g);

	public abstract void update();

	public final void drawLoadingBar(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
		g.setColor(0xC08A43);
		GameUtil.drawWrappedString(g, this.message, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 50, 17, Screen.screenWidth - 60);
		g.setColor(0xFFFFFF);
		g.drawString(new StringBuffer().append(loadStep).append("%").toString(), Screen.screenWidth >> 1, Screen.screenHeight - 75, 17);
		g.drawImage(loadingBar, Screen.screenWidth >> 1, Screen.screenHeight - 50, 17);
		g.setColor(0x666666);
		// Precedence gives an offset of (240-200)>>1 = 20, so at loadStep 50 the grey starts at x
		// 120 and is 100 wide.
		g.fillRect((Screen.screenWidth - 200 >> 1) + loadStep * 200 / 100, Screen.screenHeight - 48, 200 - loadStep * 200 / 100, 10);
	}

	public static Image loadImage(String path) {
		return GameUtil.loadImage(path);
	}
}
