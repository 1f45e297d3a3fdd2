package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The tile map of a scene: drawing, scrolling and collision
public final class SceneMap {
    public static final byte EMPTY = 0;
    public static final byte SOLID = 1;
    public static final byte LADDER = 2;
    public static final byte PIT = 3;
    public static final byte CHECKPOINT = 4;

    // gtile image: one tile per code, codes 1.. left to right; -1 draws plain colours
    public short tileSet;
    // gbg image behind the tiles, -1 none
    public short backgroundId;
    public byte tileWidth;
    public byte tileHeight;
    public short widthTiles;
    public short heightTiles;
    public byte[] tiles;
    public short scrollX;
    public short scrollY;

    public SceneMap(short tileSet) {
        this.tileSet = tileSet;
    }

    // byte tileWidth, byte tileHeight, short widthTiles, short heightTiles, short gbg id, widthTiles*heightTiles codes by rows
    public void load(DataInputStream stream) throws IOException {
        this.tileWidth = stream.readByte();
        this.tileHeight = stream.readByte();
        this.widthTiles = stream.readShort();
        this.heightTiles = stream.readShort();
        this.backgroundId = stream.readShort();
        // readFully throws EOFException if the stream holds fewer codes.
        this.tiles = new byte[this.widthTiles * this.heightTiles];
        stream.readFully(this.tiles);
    }

    public void render(Graphics g) {
        int ox = SaveManager.camera.offsetX;
        int oy = SaveManager.camera.offsetY;
        if (this.backgroundId >= 0) {
            // Anchor 20 is Graphics.TOP | Graphics.LEFT.
            g.drawImage(ImageCache.getImage((byte) 1, this.backgroundId), ox, oy, 20);
        } else {
            g.setColor(0x203040);
            g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        }
        Image set = this.tileSet >= 0 ? ImageCache.getImage((byte) 4, this.tileSet) : null;
        // Goes from the tile holding the top edge to the one holding the bottom edge, inclusive,
        // clipped to the map. tileHeight 16, scrollY 40 and height 320 give rows 2 to 22.
        for (int row = this.scrollY / this.tileHeight; row <= (this.scrollY + Screen.screenHeight) / this.tileHeight && row < this.heightTiles; row++) {
            for (int col = this.scrollX / this.tileWidth; col <= (this.scrollX + Screen.screenWidth) / this.tileWidth && col < this.widthTiles; col++) {
                int code = this.tiles[row * this.widthTiles + col];
                int x = ox + col * this.tileWidth - this.scrollX;
                int y = oy + row * this.tileHeight - this.scrollY;
                if (code == EMPTY) {
                    continue;
                }
                if (set != null) {
                    // Code c is cut from x (c - 1) * tileWidth of the strip, so code 1 is the
                    // leftmost.
                    g.drawRegion(set, (code - 1) * this.tileWidth, 0, this.tileWidth, this.tileHeight, 0, x, y, 20);
                } else {
                    g.setColor(code == SOLID ? 0x806040 : code == LADDER ? 0xC08A43 : code == PIT ? 0x600000 : 0x408040);
                    g.fillRect(x, y, this.tileWidth, this.tileHeight);
                }
            }
        }
    }

    // code of the tile holding the point; outside the map left and right is solid
    private byte tileAt(int x, int y) {
        if (x < 0 || x >= this.widthTiles * this.tileWidth) {
            return SOLID;
        }
        // Above and below the map is empty, so there is nothing to stand on under it.
        if (y < 0 || y >= this.heightTiles * this.tileHeight) {
            return EMPTY;
        }
        return this.tiles[y / this.tileHeight * this.widthTiles + x / this.tileWidth];
    }

    // a surface to stand on: solid, or the top of a ladder
    public boolean isSolid(int x, int y) {
        byte code = tileAt(x, y);
        // Above the map reads empty, so a ladder in the top row counts as a top.
        return code == SOLID || code == LADDER && tileAt(x, y - this.tileHeight) != LADDER;
    }

    // the first floor top between y and yNext: its y, -2 for a pit, -1 none
    public short findFloor(int x, int y, int yNext) {
        // Starts at the first tile top at or below y: with tileHeight 16, y 33 gives 48 and y 32
        // stays 32. The pit test comes first, so a pit tile is never a floor.
        for (int top = (y + this.tileHeight - 1) / this.tileHeight * this.tileHeight; top <= yNext; top += this.tileHeight) {
            if (tileAt(x, top) == PIT) {
                return -2;
            }
            if (isSolid(x, top)) {
                return (short) top;
            }
        }
        return -1;
    }

    // x of the right side of a wall at x between the head and the feet, or -1
    public short findWallLeft(int x, int yFeet, int yHead) {
        // x 37 with tileWidth 16 gives 48.
        return hitsWall(x, yFeet, yHead) ? (short) ((x / this.tileWidth + 1) * this.tileWidth) : -1;
    }

    // x of the left side of a wall at x between the head and the feet, or -1
    public short findWallRight(int x, int yFeet, int yHead) {
        // x 37 with tileWidth 16 gives 32.
        return hitsWall(x, yFeet, yHead) ? (short) (x / this.tileWidth * this.tileWidth) : -1;
    }

    private boolean hitsWall(int x, int yFeet, int yHead) {
        // Samples once per tileHeight from the head, then the pixel above the feet, so a tile the
        // step skips is still seen. Only SOLID blocks; ladders and pits don't.
        for (int y = yHead; y < yFeet; y += this.tileHeight) {
            if (tileAt(x, y) == SOLID) {
                return true;
            }
        }
        return tileAt(x, yFeet - 1) == SOLID;
    }

    private short ladderMiddle(int x) {
        // x 37 with tileWidth 16 gives 40.
        return (short) (x / this.tileWidth * this.tileWidth + this.tileWidth / 2);
    }

    // a ladder under the feet: its middle x, or -1
    public short findLadderUp(int x, int y) {
        return tileAt(x, y) == LADDER ? ladderMiddle(x) : -1;
    }

    // a ladder along the body: its middle x, or -1
    public short findLadderDown(int x, int yFeet, int yHead) {
        for (int y = yFeet; y >= yHead; y -= this.tileHeight) {
            if (tileAt(x, y) == LADDER) {
                return ladderMiddle(x);
            }
        }
        return -1;
    }

    // the feet have climbed above the ladder: the y of its top, or -1
    public short findLadderBelow(int x, int yFeet, int yHead) {
        // Gives the bottom of the feet's tile: yFeet 50 with tileHeight 16 gives 64.
        return tileAt(x, yFeet) != LADDER ? (short) ((yFeet / this.tileHeight + 1) * this.tileHeight) : -1;
    }

    // the checkpoint tile the player is in: where to come back, or null
    public short[] getCheckpoint() {
        Player p = SaveManager.player;
        // The pixel above the feet lies in the tile the body stands in. The return is its middle x
        // and its bottom, where the feet rest: p.y 64 with tileHeight 16 gives 64.
        if (tileAt(p.x, p.y - 1) == CHECKPOINT) {
            return new short[] { ladderMiddle(p.x), (short) ((p.y - 1) / this.tileHeight * this.tileHeight + this.tileHeight) };
        }
        return null;
    }
}
