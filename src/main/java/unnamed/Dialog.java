/*
 * Keeps a box's geometry, frame image and speaker, wraps a text into lines with setText, and shows
 * them a page at a time. render draws the frame, portrait, speaker and current page, and update
 * turns pages on a confirm key until the text runs out and the box closes. setIcon belongs before
 * setText, because the wrap width depends on cornerWidth.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The text box of the scripts: speaker, portrait and the text a page at a time
public final class Dialog {
    public short x;
    public short y;
    public short width;
    public short height;
    public Image frame;
    public int cornerWidth;
    public int cornerHeight;
    public String speaker;
    public Image portrait;
    public String[] lines;
    public int line;
    // no text shown: play goes on, and a script may show the next text
    public boolean closed = true;

    public Dialog(int x, int y, int width, int height) {
        setBox((short) x, (short) y, (short) width, (short) height);
    }

    public void setIcon(Image frame, int cornerWidth, int cornerHeight) {
        this.frame = frame;
        this.cornerWidth = cornerWidth;
        this.cornerHeight = cornerHeight;
    }

    public void setBox(short x, short y, short width, short height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setText(String text) {
        // The wrap width is the box minus both corners and a 4 px margin, so a 200 px box with 10
        // px corners wraps at 176 px.
        this.lines = GameUtil.wrapText(text, this.width - 2 * this.cornerWidth - 4);
        this.line = 0;
        this.closed = false;
        KeyState.clearKeys();
    }

    /**
     * One font line is reserved for the speaker: height 80, cornerHeight 8 and font height 16 give
     * (80 − 16 − 16) / 16 = 3 lines, and a box that is too small still shows 1.
     */
    private int linesPerPage() {
        return Math.max(1, (this.height - 2 * this.cornerHeight - Screen.font.getHeight()) / Screen.font.getHeight());
    }

    public void render(Graphics g) {
        GameUtil.drawScalableFrame(this.frame, g, this.x, this.y, this.width, this.height, this.cornerWidth, this.cornerHeight);
        int textX = this.x + this.cornerWidth + 2;
        int textY = this.y + this.cornerHeight;
        if (this.portrait != null) {
            // Anchor 36 is BOTTOM|LEFT, so the portrait stands above the box, its lower left
            // corner at the box's top left.
            g.drawImage(this.portrait, this.x, this.y, 36);
        }
        g.setColor(0xC08A43);
        if (this.speaker != null) {
            g.drawString(this.speaker, textX, textY, 20);
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < linesPerPage() && this.line + i < this.lines.length; i++) {
            g.drawString(this.lines[this.line + i], textX, textY + (i + 1) * Screen.font.getHeight(), 20);
        }
    }

    // a confirm key turns the page, after the last page the box closes
    public void update() {
        // Pages advance by linesPerPage: with 7 lines and 3 to a page, line goes 0, 3, 6, and then
        // 9 closes the box.
        if (KeyState.consumeKey(49184)) {
            this.line += linesPerPage();
            if (this.line >= this.lines.length) {
                this.closed = true;
                this.lines = null;
                KeyState.clearKeys();
            }
        }
    }
}
