/*
 * Moves sideways by speed on each update in mode 0 and hurts the player on touching. A hit calls
 * takeDamage with triggerId as the amount and switches to mode 1, which plays sequence 1. When
 * that sequence ends, onSequenceEnd removes the object from SaveManager.shots and sets mode 3. In
 * mode 3, render draws nothing and update only advances the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Walker3 extends Location implements SpriteOwner {

    public byte state;
    public byte mode;
    /**
     * 0 moves left and any other value moves right; getFlip also returns it.
     */
    public byte direction;
    public ShapeRenderer animation = new ActorSprite(ImageCache.getAnimation((short) 10), this);

    public byte speed = 10;
    public byte triggerId;

    public Walker3() {
        this.setMode((byte) 0);
    }

    public final void render(Graphics g) {
        if (this.mode != 3) {
            this.animation.drawAll(g);
        }
    }

    public final void update() {
        this.animation.advance();
        switch (this.mode) {
            case 0:
                this.walk();
            default:
        }
    }

    public final int getScreenX() {
        return SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX;
    }

    public final int getScreenY() {
        return SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY;

    }

    public final byte getFlip() {
        return this.direction;
    }

    public final void onSequenceEnd() {
        // Only the end of the hit sequence (state 1) removes the object.
        switch (this.state) {
            case 1:
                SaveManager.shots.remove(this);
                this.setMode((byte) 3);
            default:
        }
    }

    private void setState(byte state) {
        this.state = state;
        // The sequence index follows the state: state 0 uses loopTarget 0 and state 1 uses
        // loopTarget -1.
        switch (this.state) {
            case 0:
                this.animation.loopTarget = 0;
                break;
            case 1:
                this.animation.loopTarget = -1;
        }

        this.animation.setSequence(this.state);
    }

    public final void setMode(byte mode) {
        this.mode = mode;
        switch (this.mode) {
            case 0:
                this.setState((byte) 0);
                break;
            case 1:
                this.setState((byte) 1);
        }
    }

    private void walk() {
        if (this.direction == 0) {
            this.x -= this.speed;
        } else {
            this.x += this.speed;
        }

        int[] playerMarker = SaveManager.player.animation.getMarkerData(0);
        int[] marker = this.animation.getMarkerData(0);
        // Uses the same first-marker box overlap as SceneActor.hitsPlayer, checked after the move.
        // The direction byte is 0 when this object is left of the player.
        if (this.x + marker[0] + marker[2] >= SaveManager.player.x + playerMarker[0] && this.x + marker[0] <= SaveManager.player.x + playerMarker[0] + playerMarker[2] && this.y + marker[1] + marker[3] >= SaveManager.player.y + playerMarker[1] && this.y + marker[1] <= SaveManager.player.y + playerMarker[1] + playerMarker[3]) {
            if (this.x < SaveManager.player.x) {
                SaveManager.player.takeDamage(this.triggerId, (byte) 0);
            } else {
                SaveManager.player.takeDamage(this.triggerId, (byte) 1);
            }
            // Mode 1 stops walk from running, so the player is hit only once.
            this.setMode((byte) 1);
        }
    }
}
