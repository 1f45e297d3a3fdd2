package unnamed;

import javax.microedition.lcdui.Graphics;

// An area trigger of a scene: the player entering the rectangle starts its script
public final class Unit extends Location {
    public short width;
    public short height;

    /**
     * Draws nothing and has no per-frame update; all its work is in act().
     */
    public void render(Graphics g) {
    }

    public void update() {
    }

    // runs the started script a step; true while it holds the world still
    public boolean act() {
        if (this.controller.isActive()) {
            this.controller.run();
            return true;
        }
        return false;
    }
}
