/*
 * Scrollable text box. The constructor loads a UTF resource and wraps it into lines at the box
 * width with the screen font. paint draws the visible lines clipped to the box, plus a scrollbar
 * when the text overflows. scroll moves scrollOffset 5 pixels per key press, clamped to the
 * content.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {

	private Vector lineBuffer;

    private int textColor;

    private int trackColor;

    private int thumbColor;

    private int width;

    private int height;
    
    private int lineHeight;
    
	public int scrollOffset;

	private int visibleLines;

    public String[] lines;

	public ScrollText(int widthIn, int heightIn, String text) {
		textColor = 0x311a09;
		trackColor = 0x35302c;
		thumbColor = 0x291200;
		width = widthIn;
		height = heightIn;
        lineHeight = Screen.font.getHeight();
		// Rounds up: height 50 with 12-pixel lines gives 4 + 1 = 5.
		visibleLines = height / lineHeight + ((height % lineHeight) > 0 ? 1 : 0);
		wrapText(GameUtil.readUtfResource(text));
	}

	private void wrapText(String text) {
		lineBuffer = new Vector();
		char[] charArray = text.toCharArray();
		for (int startChar = 0, endChar = 0; endChar < charArray.length; ++endChar) {
			// Measures the chars from startChar to endChar - 1. Once they reach the width, the
			// line keeps one char fewer and the next line restarts at the char that tipped it
			// over. Breaks can fall mid-word.
			if (Screen.font.charsWidth(charArray, startChar, endChar - startChar) >= width) {
				String line = new String(charArray, startChar, endChar - startChar - 1);
				lineBuffer.addElement(line);
				startChar = --endChar;
			} else if (charArray[endChar] == '\n') {
				// The newline itself goes into neither line.
				String line = new String(charArray, startChar, endChar - startChar);
				lineBuffer.addElement(line);
				startChar = endChar + 1;
			} else if (endChar == charArray.length - 1) {
				String line = new String(charArray, startChar, endChar + 1 - startChar);
				lineBuffer.addElement(line);
			}
		}
        lines = new String[lineBuffer.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String) lineBuffer.elementAt(i);
	}

	public final void paint(Graphics g, int left, int top) {
		// Thumb length is height squared over content height, moving proportionally: 120 px of
		// text in a 60 px box gives a 30 px thumb travelling 0..30 as scrollOffset goes 0..60.
		if (lines.length * lineHeight - height > 0) {
			g.setColor(trackColor);
			g.fillRect(left + width + 4, top, 2, height);
			g.setColor(thumbColor);
			g.fillRect(left + width + 3,
			 top + (scrollOffset * (height - (height * height / (lines.length * lineHeight)))) / (lines.length * lineHeight - height), 4, height * height / (lines.length * lineHeight));
		}
		g.setColor(textColor);
		g.setClip(left, top, width, height);
		int startLine = scrollOffset / lineHeight;
		// Draws one extra row so a partly scrolled top line still leaves the bottom filled; the
		// clip hides the overflow.
		for (int row = 0; row <= visibleLines; row++)
            if (row + startLine < lines.length)
                g.drawString(lines[row + startLine], left, top - (scrollOffset - startLine * lineHeight) + row * lineHeight, 20);
		// Restores a full-screen clip for later drawing.
		g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
	}

	public final void scroll() {
		if (KeyState.consumePress(1028)) { 
            if ((scrollOffset -= 5) <= 0)
                scrollOffset = 0;           
        }
		if (KeyState.consumePress(2304)) {
            scrollOffset += 5;
            // Down clamps to content height minus box height, or pins to 0 when the text fits.
            if (lines.length * lineHeight - height > 0) {
                if (scrollOffset > lines.length * lineHeight - height) {
				    scrollOffset = lines.length * lineHeight - height;
                    return;
                }
            } else
                scrollOffset = 0;
        }
	}

}
