/*
 * Cuts one image into a grid of equal frames and draws any one of them by number. The constructor
 * derives the frame size from the image size, the grid counts and the gaps between frames.
 * drawFrame counts frames left to right, then top to bottom.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// An image cut into a grid of equal frames (digits, menu words, labels)
public final class AnimSprite {

    public Image image;
    public byte columns;
    public short frameWidth;
    public short frameHeight;
    public short gapX;
    public short gapY;
    // step between two digits
    public short spacing;

    public AnimSprite(String path, byte columns, byte rows, int gapX, int gapY) {
        this(ImageLoader.loadPng(path), columns, rows, gapX, gapY);
    }

    public AnimSprite(Image image, byte columns, byte rows, int gapX, int gapY) {
        this.image = image;
        this.columns = columns;
        this.gapX = (short) gapX;
        this.gapY = (short) gapY;
        // The n columns hold only n-1 gaps, so one gap is added before dividing. For example, a
        // 100-pixel-wide image with 4 columns and gap 4 gives (100+4)/4-4 = 22.
        this.frameWidth = (short) ((image.getWidth() + gapX) / columns - gapX);
        this.frameHeight = (short) ((image.getHeight() + gapY) / rows - gapY);
        this.spacing = this.frameWidth;
    }

    public void drawFrame(int frame, Graphics g, int x, int y, int transform, int anchor) {
        g.drawRegion(this.image, frame % this.columns * (this.frameWidth + this.gapX), frame / this.columns * (this.frameHeight + this.gapY),
                this.frameWidth, this.frameHeight, transform, x, y, anchor);
    }
}
