package unnamed;

// The camera: keeps its target at an anchor on the screen by scrolling the map
public final class ColorBlend {
    // anchors of the player on the screen: facing left, facing right
    public static short cameraX = 150;
    public static short cameraY = 230;
    public static short altCameraX = 90;
    public static short altCameraY = 230;
    // where a script's camera move puts its point
    public static short startX = 120;
    public static short startY = 160;

    public Location target;
    // a script's camera move has reached its point
    public boolean following;
    // view offset added to everything drawn
    public short offsetX;
    public short offsetY;
    public short anchorX = cameraX;
    public short anchorY = cameraY;
    public short goalX = cameraX;
    public short goalY = cameraY;
    public short viewX;
    public short viewY;
    public short pointX;
    public short pointY;
    public byte speed = 8;

    public void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.following = false;
    }

    public void snapTo(short x, short y) {
        this.anchorX = this.goalX = x;
        this.anchorY = this.goalY = y;
    }

    public void panTo(short x, short y) {
        this.goalX = x;
        this.goalY = y;
    }

    // scrolls the map so that the target stands at the anchor
    public void apply() {
        if (this.target != null) {
            scroll(this.target.x - this.anchorX, this.target.y - this.anchorY);
        }
    }

    // one frame of play: the anchor glides to its goal
    public void step() {
        this.anchorX = approach(this.anchorX, this.goalX, this.speed);
        this.anchorY = approach(this.anchorY, this.goalY, this.speed);
        apply();
    }

    public void setView(short x, short y) {
        this.viewX = x;
        this.viewY = y;
    }

    public void centerOn(short x, short y) {
        this.pointX = x;
        this.pointY = y;
    }

    // one frame of a script's camera move
    public void update() {
        if (this.target != null) {
            apply();
            return;
        }
        SceneMap stage = SaveManager.stage;
        short oldX = stage.scrollX;
        short oldY = stage.scrollY;
        scroll(approach(oldX, this.pointX - this.viewX, this.speed), approach(oldY, this.pointY - this.viewY, this.speed));
        if (stage.scrollX == oldX && stage.scrollY == oldY) {
            this.following = true;
        }
    }

    private static void scroll(int x, int y) {
        SceneMap stage = SaveManager.stage;
        stage.scrollX = (short) Math.max(0, Math.min(x, stage.widthTiles * stage.tileWidth - Screen.screenWidth));
        stage.scrollY = (short) Math.max(0, Math.min(y, stage.heightTiles * stage.tileHeight - Screen.screenHeight));
    }

    private static short approach(int from, int to, int step) {
        if (from < to) {
            return (short) Math.min(from + step, to);
        }
        return (short) Math.max(from - step, to);
    }
}
