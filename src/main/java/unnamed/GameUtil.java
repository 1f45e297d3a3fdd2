/*
 * Static helpers shared across the game: random numbers, image and text resource loading,
 * record-store persistence, text wrapping and outlining, number drawing with digit sprites, and a
 * nine-slice frame painter. The number routines build on one another: drawTriplet composes
 * drawNumberPadded with frame 10 as separator, while drawNumberPair and drawNumberAligned compose
 * drawNumber. Each of them uses a digit value 0 to 9 as the AnimSprite frame index and steps by
 * the sprite's spacing. Their anchor arguments are Graphics anchor masks: 10, 24 and 40 are RIGHT
 * with VCENTER, TOP or BOTTOM; 3, 17 and 33 are HCENTER; 6, 20 and 36 are LEFT.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtil {
    /**
     * seeded once, with the current time, in the static initialiser below.
     */
    private static java.util.Random random;

    static {
        GameUtil.random = new java.util.Random(System.currentTimeMillis());
    }

    // non-negative random int
    private static int nextInt() {
        // shifting left and then unsigned right clears the sign bit, so the result lies in 0 to
        // 2^31-1.
        return GameUtil.random.nextInt() << 1 >>> 1;
    }

    /**
     * both ends are inclusive, e.g. randomRange(2, 5) takes a value modulo 4 (0 to 3) and adds 2,
     * giving 2 to 5; n2 must not be below n.
     */
    public static int randomRange(final int n, final int n2) {
        return nextInt() % (n2 - n + 1) + n;
    }

    /**
     * returns null when the resource cannot be read, so callers must handle null.
     */
    public static Image loadImage(final String s) {
        try {
            return Image.createImage(s);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // b == true loads record 1 of the store; otherwise the store is recreated holding the given record
    public static final byte[] syncRecord(final boolean b, byte[] record, final String s) {
        // stays null in save mode and on any record-store error, so a null return can mean no data
        // or failure.
        byte[] array = null;
        if (!b) {
            try {
                RecordStore.deleteRecordStore(s);
            } catch (Exception ex) {
            }
            // saving a null record only deletes the store.
            if (record == null) {
                return null;
            }
        }
        RecordStore open = null;
        try {
            // the create flag means that in load mode a missing store is created empty and null is
            // returned; only record ID 1 is ever read or written.
            int numRecords = (open = RecordStore.openRecordStore(s, true)).getNumRecords();
            if (numRecords == 0) {
                if (!b) {
                    open.addRecord(record, 0, record.length);
                }
            } else if (b) {
                array = open.getRecord(1);
            } else {
                // reached in save mode only when the store still holds records, i.e. when the
                // delete above did not take effect.
                open.setRecord(1, record, 0, record.length);
            }
            open.closeRecordStore();
        } catch (Exception ex2) {
            try {
                open.closeRecordStore();
            } catch (Exception ex3) {
            }
        }
        return array;
    }

    /**
     * draws s at anchor n3 from (n, n2), breaking it into lines no wider than n4 by measuring with
     * Screen.font; breaks fall between any two characters, not only at spaces.
     */
    public static void drawWrappedString(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
        if (Screen.font.stringWidth(s) <= n4) {
            graphics.drawString(s, n, n2, n3);
            return;
        }
        int height = 0;
        int i = 0;
        int endIndex = 0;
        while (i < s.length()) {
            // the measured run covers characters endIndex to i-1 and the drawn line drops
            // character i-1; e.g. with 10-pixel characters and n4 50, at i 5 the run 0..4 is 50
            // wide, so characters 0..3 are drawn and the next line starts at 4.
            if (Screen.font.substringWidth(s, endIndex, i - endIndex) >= n4) {
                graphics.drawString(s.substring(endIndex, i - 1), n, n2 + height * Screen.font.getHeight(), n3);
                // the pre-decrement plus the ++i below makes the next pass measure from the first
                // character that did not fit.
                endIndex = --i;
                ++height;
            } else if (i == s.length() - 1) {
                graphics.drawString(s.substring(endIndex, s.length()), n, n2 + height * Screen.font.getHeight(), n3);
            }
            ++i;
        }
    }

    /**
     * splits s into lines for width n by the same measuring scheme as drawWrappedString, and also
     * at each newline, which is left out of the lines; an empty string yields an empty array.
     */
    public static String[] wrapText(final String s, final int n) {
        final Vector<String> vector = new Vector<>();
        final char[] charArray = s.toCharArray();
        int j = 0;
        int offset = 0;
        while (j < charArray.length) {
            if (Screen.font.charsWidth(charArray, offset, j - offset) >= n) {
                vector.addElement(new String(charArray, offset, j - offset - 1));
                // the character that pushed the width over, at j-1, starts the next line; ++j then
                // resumes just after it.
                offset = --j;
            } else if (charArray[j] == '\n') {
                vector.addElement(new String(charArray, offset, j - offset));
                offset = j + 1;
            } else if (j == charArray.length - 1) {
                // a trailing newline is taken by the branch above, so it adds no empty last line.
                vector.addElement(new String(charArray, offset, j + 1 - offset));
            }
            ++j;
        }
        final String[] array = new String[vector.size()];
        for (int k = 0; k < array.length; ++k) {
            array[k] = vector.elementAt(k);
        }
        return array;
    }

    /**
     * reads a single string written in DataInputStream's modified UTF-8 form, with its 2-byte
     * length prefix; returns null if reading fails.
     */
    public static String readUtfResource(final String s) {
        String utf = null;
        final DataInputStream dataInputStream = new DataInputStream(new Object().getClass().getResourceAsStream(s));
        try {
            utf = dataInputStream.readUTF();
            dataInputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return utf;
    }

    /**
     * n is the value, (n2, n3) the anchor point and n4 the anchor mask; the decimal digits become
     * frame indices, and an anchor outside the nine listed cases draws nothing.
     */
    public static void drawNumber(final Graphics graphics, final AnimSprite animSprite, final int n, final int n2, final int n3, final int n4) {
        final short spacing = animSprite.spacing;
        final String value = String.valueOf(n);
        final int length;
        int i = (length = value.length()) - 1;
        final byte[] array = new byte[length];
        while (i >= 0) {
            array[i] = (byte) (value.charAt(i) - '0');
            --i;
        }
        switch (n4) {
            case 10:
            case 24:
            case 40: {
                // right anchored: the last digit sits at n2 and each earlier digit one spacing
                // further left.
                for (int j = array.length - 1; j >= 0; --j) {
                    animSprite.drawFrame(array[j], graphics, n2 - (length - j - 1) * spacing, n3, 0, n4);
                }
                return;
            }
            case 3:
            case 17:
            case 33: {
                // centred: with spacing 8, three digits land at -8, 0 and +8 from n2, while four
                // digits get a half-spacing shift to -12, -4, +4 and +12.
                final boolean b = length % 2 == 0;
                for (int k = 0; k < array.length; ++k) {
                    if (b) {
                        animSprite.drawFrame(array[k], graphics, n2 + (k - length / 2) * spacing + spacing / 2, n3, 0, n4);
                    } else {
                        animSprite.drawFrame(array[k], graphics, n2 + (k - length / 2) * spacing, n3, 0, n4);
                    }
                }
                break;
            }
            case 6:
            case 20:
            case 36: {
                for (int l = 0; l < array.length; ++l) {
                    animSprite.drawFrame(array[l], graphics, n2 + l * spacing, n3, 0, n4);
                }
                return;
            }
        }
    }

    /**
     * draws n as 4 digits and n2 and n3 as 2 digits each, with frame 10 between the groups, 10
     * cells in all; drawNumberPadded keeps only the last digits of larger values.
     */
    public static void drawTriplet(final Graphics graphics, final AnimSprite animSprite, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        final short spacing = animSprite.spacing;
        switch (n6) {
            case 33: {
                // centred cases are drawn left-anchored from n4-5 spacings, so cells -5 to -2, -1,
                // 0 to 1, 2 and 3 to 4 centre the string on n4; 33, 17 and 3 switch to 36, 20 and
                // 6 to keep their vertical part.
                drawNumberPadded(graphics, animSprite, n, n4 - 5 * spacing, n5, 36, (byte) 4);
                animSprite.drawFrame(10, graphics, n4 - spacing, n5, 0, 36);
                drawNumberPadded(graphics, animSprite, n2, n4, n5, 36, (byte) 2);
                animSprite.drawFrame(10, graphics, n4 + 2 * spacing, n5, 0, 36);
                drawNumberPadded(graphics, animSprite, n3, n4 + 3 * spacing, n5, 36, (byte) 2);
                break;
            }
            case 10:
            case 24:
            case 40: {
                // right anchored: the last group ends at n4 and the string covers 10 spacings to
                // its left.
                drawNumberPadded(graphics, animSprite, n, n4 - 6 * spacing, n5, n6, (byte) 4);
                animSprite.drawFrame(10, graphics, n4 - 5 * spacing, n5, 0, n6);
                drawNumberPadded(graphics, animSprite, n2, n4 - 3 * spacing, n5, n6, (byte) 2);
                animSprite.drawFrame(10, graphics, n4 - 2 * spacing, n5, 0, n6);
                drawNumberPadded(graphics, animSprite, n3, n4, n5, n6, (byte) 2);
                return;
            }
            case 6:
            case 20:
            case 36: {
                // left anchored: the groups start at offsets 0, 5 and 8 spacings, with separators
                // at 4 and 7.
                drawNumberPadded(graphics, animSprite, n, n4, n5, n6, (byte) 4);
                animSprite.drawFrame(10, graphics, n4 + 4 * spacing, n5, 0, n6);
                drawNumberPadded(graphics, animSprite, n2, n4 + 5 * spacing, n5, n6, (byte) 2);
                animSprite.drawFrame(10, graphics, n4 + 7 * spacing, n5, 0, n6);
                drawNumberPadded(graphics, animSprite, n3, n4 + 8 * spacing, n5, n6, (byte) 2);
                return;
            }
            case 17: {
                drawNumberPadded(graphics, animSprite, n, n4 - 5 * spacing, n5, 20, (byte) 4);
                animSprite.drawFrame(10, graphics, n4 - spacing, n5, 0, 20);
                drawNumberPadded(graphics, animSprite, n2, n4, n5, 20, (byte) 2);
                animSprite.drawFrame(10, graphics, n4 + 2 * spacing, n5, 0, 20);
                drawNumberPadded(graphics, animSprite, n3, n4 + 3 * spacing, n5, 20, (byte) 2);
                return;
            }
            case 3: {
                drawNumberPadded(graphics, animSprite, n, n4 - 5 * spacing, n5, 6, (byte) 4);
                animSprite.drawFrame(10, graphics, n4 - spacing, n5, 0, 6);
                drawNumberPadded(graphics, animSprite, n2, n4, n5, 6, (byte) 2);
                animSprite.drawFrame(10, graphics, n4 + 2 * spacing, n5, 0, 6);
                drawNumberPadded(graphics, animSprite, n3, n4 + 3 * spacing, n5, 6, (byte) 2);
                return;
            }
        }
    }

    /**
     * draws n, frame 10 as separator, then n2; n6 and n7 are the pixel widths of the two numbers,
     * used to place the separator next to them.
     */
    public static void drawNumberPair(final Graphics graphics, final AnimSprite animSprite, final int n, final int n2, final int n3, final int n4, final int n5) {
        final short spacing = animSprite.spacing;
        final String value = String.valueOf(n);
        final short n6 = (short) (value.length() * spacing);
        final String value2 = String.valueOf(n2);
        final short n7 = (short) (value2.length() * spacing);
        switch (n5) {
            case 10:
            case 24:
            case 40: {
                drawNumber(graphics, animSprite, n2, n3, n4, n5);
                animSprite.drawFrame(10, graphics, n3 - n7, n4, 0, n5);
                drawNumber(graphics, animSprite, n, n3 - n7 - spacing, n4, n5);
                return;
            }
            // the centred cases put the separator on n3 and draw n2 left-anchored and n
            // right-anchored half a spacing either side, so the separator, not the whole string,
            // is centred.
            case 3: {
                animSprite.drawFrame(10, graphics, n3, n4, 0, n5);
                drawNumber(graphics, animSprite, n2, n3 + spacing / 2, n4, 6);
                drawNumber(graphics, animSprite, n, n3 - spacing / 2, n4, 10);
                return;
            }
            case 17: {
                animSprite.drawFrame(10, graphics, n3, n4, 0, n5);
                drawNumber(graphics, animSprite, n2, n3 + spacing / 2, n4, 20);
                drawNumber(graphics, animSprite, n, n3 - spacing / 2, n4, 24);
                return;
            }
            case 33: {
                animSprite.drawFrame(10, graphics, n3, n4, 0, n5);
                drawNumber(graphics, animSprite, n2, n3 + spacing / 2, n4, 36);
                drawNumber(graphics, animSprite, n, n3 - spacing / 2, n4, 40);
                break;
            }
            case 6:
            case 20:
            case 36: {
                drawNumber(graphics, animSprite, n, n3, n4, n5);
                animSprite.drawFrame(10, graphics, n3 + n6, n4, 0, n5);
                drawNumber(graphics, animSprite, n2, n3 + n6 + spacing, n4, n5);
                return;
            }
        }
    }

    /**
     * draws frame 10, or frame 11 when b is non-zero, just before the number.
     */
    public static void drawNumberAligned(final Graphics graphics, final AnimSprite animSprite, final int n, final int n2, final int n3, final int n4, final byte b) {
        final short spacing = animSprite.spacing;
        final short n5 = (short) (String.valueOf(n).length() * spacing);
        int n6 = 10;
        if (b != 0) {
            n6 = 11;
        }
        final int n7 = n6;
        switch (n4) {
            case 10:
            case 24:
            case 40: {
                drawNumber(graphics, animSprite, n, n2, n3, n4);
                animSprite.drawFrame(n7, graphics, n2 - n5, n3, 0, n4);
                return;
            }
            case 3:
            case 17:
            case 33: {
                // the symbol goes one spacing left of the first digit, e.g. three digits with
                // spacing 8 give n5 24 and a symbol centre at n2-16, next to the first digit at
                // n2-8.
                animSprite.drawFrame(n7, graphics, n2 - (n5 + spacing) / 2, n3, 0, n4);
                drawNumber(graphics, animSprite, n, n2, n3, n4);
                break;
            }
            case 6:
            case 20:
            case 36: {
                animSprite.drawFrame(n7, graphics, n2, n3, 0, n4);
                drawNumber(graphics, animSprite, n, n2 + spacing, n3, n4);
                return;
            }
        }
    }

    // draws the last b digits of n, left-padded with zeros
    public static void drawNumberPadded(final Graphics graphics, final AnimSprite animSprite, final int n, final int n2, final int n3, final int n4, final byte b) {
        final short spacing = animSprite.spacing;
        final String value = String.valueOf(n);
        final int length = value.length();
        final byte[] array = new byte[b];
        if (length >= b) {
            int i = b - 1;
            while (i >= 0) {
                array[i] = (byte) (value.charAt(i + length - b) - '0');
                --i;
            }
        } else {
            int j = length - 1;
            while (j >= 0) {
                array[j + b - length] = (byte) (value.charAt(j) - '0');
                --j;
            }
        }
        switch (n4) {
            case 10:
            case 24:
            case 40: {
                for (int k = array.length - 1; k >= 0; --k) {
                    animSprite.drawFrame(array[k], graphics, n2 - (b - k - 1) * spacing, n3, 0, n4);
                }
                return;
            }
            case 3:
            case 17:
            case 33: {
                final boolean b2 = b % 2 == 0;
                for (int l = 0; l < array.length; ++l) {
                    if (b2) {
                        animSprite.drawFrame(array[l], graphics, n2 + (l - b / 2) * spacing + spacing / 2, n3, 0, n4);
                    } else {
                        animSprite.drawFrame(array[l], graphics, n2 + (l - b / 2) * spacing, n3, 0, n4);
                    }
                }
                break;
            }
            case 6:
            case 20:
            case 36: {
                for (int n5 = 0; n5 < array.length; ++n5) {
                    animSprite.drawFrame(array[n5], graphics, n2 + n5 * spacing, n3, 0, n4);
                }
                return;
            }
        }
    }

    //outlined string
    public static void drawOutlinedString(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4, final int n5) {
        // the previous colour is restored at the end, so callers keep their colour.
        final int color = graphics.getColor();
        // the eight one-pixel offsets in colour n5 are drawn first so the text in n4 covers their
        // centre.
        graphics.setColor(n5);
        graphics.drawString(s, n + 1, n2, n3);
        graphics.drawString(s, n - 1, n2, n3);
        graphics.drawString(s, n, n2 + 1, n3);
        graphics.drawString(s, n, n2 - 1, n3);
        graphics.drawString(s, n + 1, n2 + 1, n3);
        graphics.drawString(s, n - 1, n2 - 1, n3);
        graphics.drawString(s, n - 1, n2 + 1, n3);
        graphics.drawString(s, n + 1, n2 - 1, n3);
        graphics.setColor(n4);
        graphics.drawString(s, n, n2, n3);
        graphics.setColor(color);
    }

    // nine-slice frame: corners, then tiled edges, then tiled centre
    public static void drawScalableFrame(final Image image, final Graphics graphics, int n, int n2, final int n3, final int n4, final int n5, final int n6) {
        // n3 and n4 are the target width and height, n5 and n6 the corner size in the image; if
        // the target is smaller than two corners, nothing is drawn.
        if (n3 < n5 << 1 || n4 < n6 << 1) {
            return;
        }
        // n7 and n8 are the size of the image's middle tile; both must be positive for the tiling
        // loops to shrink their counters.
        final int n7 = image.getWidth() - (n5 << 1);
        final int n8 = image.getHeight() - (n6 << 1);
        int i = n3;
        int n11 = 0;
        graphics.drawRegion(image, 0, 0, n5, n6, 0, n, n2, 20);
        graphics.drawRegion(image, n5 + n7, 0, n5, n6, 0, n + (n3 - n5), n2, 20);
        graphics.drawRegion(image, 0, n6 + n8, n5, n6, 0, n, n2 + (n4 - n6), 20);
        graphics.drawRegion(image, n5 + n7, n6 + n8, n5, n6, 0, n + (n3 - n5), n2 + (n4 - n6), 20);
        // e.g. an image 24 wide with n5 8 gives n7 8, and n3 36 leaves 20 interior pixels, drawn
        // as tiles of 8 and 8 and a final piece clipped to 4.
        for (; i - (n5 << 1) > 0; i -= n7) {
            if (i - (n5 << 1) > n7) {
                graphics.drawRegion(image, n5, 0, n7, n6, 0, n + n5 + n11 * n7, n2, 20);
                graphics.drawRegion(image, n5, n6 + n8, n7, n6, 0, n + n5 + n11 * n7, n2 + n4 - n6, 20);
            } else {
                graphics.drawRegion(image, n5, 0, i - (n5 << 1), n6, 0, n + n5 + n11 * n7, n2, 20);
                graphics.drawRegion(image, n5, n6 + n8, i - (n5 << 1), n6, 0, n + n5 + n11 * n7, n2 + n4 - n6, 20);
            }
            ++n11;
        }
        int n14 = 0;
        // the left and right edges tile downward the same way, with the last piece clipped to the
        // height left over.
        for (int k = n4; k - (n6 << 1) > 0; k -= n8) {
            if (k - (n6 << 1) > n8) {
                graphics.drawRegion(image, 0, n6, n5, n8, 0, n, n2 + n6 + n14 * n8, 20);
                graphics.drawRegion(image, n5 + n7, n6, n5, n8, 0, n + n3 - n5, n2 + n6 + n14 * n8, 20);
            } else {
                graphics.drawRegion(image, 0, n6, n5, k - (n6 << 1), 0, n, n2 + n6 + n14 * n8, 20);
                graphics.drawRegion(image, n5 + n7, n6, n5, k - (n6 << 1), 0, n + n3 - n5, n2 + n6 + n14 * n8, 20);
            }
            ++n14;
        }
        int n17 = 0;
        for (int n18 = n4; n18 - (n6 << 1) > 0; n18 -= n8) {
            int n22 = 0;
            for (int n21 = n3; n21 - (n5 << 1) > 0; n21 -= n7) {
                // the centre tiles clip in whichever axis reaches its last partial tile, so the
                // final row and column are cut to fit.
                if (n21 - (n5 << 1) > n7 && n18 - (n6 << 1) > n8) {
                    graphics.drawRegion(image, n5, n6, n7, n8, 0, n + n5 + n22 * n7, n2 + n6 + n17 * n8, 20);
                } else if (n21 - (n5 << 1) > n7 && n18 - (n6 << 1) <= n8) {
                    graphics.drawRegion(image, n5, n6, n7, n18 - (n6 << 1), 0, n + n5 + n22 * n7, n2 + n6 + n17 * n8, 20);
                } else if (n21 - (n5 << 1) <= n7 && n18 - (n6 << 1) > n8) {
                    graphics.drawRegion(image, n5, n6, n21 - (n5 << 1), n8, 0, n + n5 + n22 * n7, n2 + n6 + n17 * n8, 20);
                } else {
                    graphics.drawRegion(image, n5, n6, n21 - (n5 << 1), n18 - (n6 << 1), 0, n + n5 + n22 * n7, n2 + n6 + n17 * n8, 20);
                }
                ++n22;
            }
            ++n17;
        }
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart and is returned unchanged.
     */
    public static int abs(final int n) {
        if (n < 0) {
            return -n;
        }
        return n;
    }
}
