/*
 * Holds one 10-pixel-high ARGB strip as wide as the screen; fill sets it to one color, and the
 * paint methods stamp it down the Graphics to cover the screen or a rectangle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenBuffer {
    private int[] pixels;

    public ScreenBuffer() {
        this.pixels = new int[Screen.screenWidth * 10];
    }

    public final void fill(final int color) {
        int length = this.pixels.length;
        while (length > 0) {
            --length;
            this.pixels[length] = color;
        }
    }

    public final void paint(final Graphics graphics) {
        if (this.pixels != null) {
            for (int i = 0; i < Screen.rowCount; ++i) {
                graphics.drawRGB(this.pixels, 0, Screen.screenWidth, 0, i * 10, Screen.screenWidth, 10, true);
            }
        }
    }

    public final void paintRegion(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        if (this.pixels != null) {
            // Only whole 10-row strips are drawn, so a height n4 of 25 gives 2 strips covering 20
            // rows.
            for (int i = 0; i < n4 / 10; ++i) {
                graphics.drawRGB(this.pixels, 0, n3, n, n2 + 10 * i, n3, 10, true);
            }
        }
    }
}
