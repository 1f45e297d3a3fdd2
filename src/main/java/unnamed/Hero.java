/*
 * A falling projectile that drops straight down with accelerating speed, hurts the player when
 * their boxes overlap unless the player holds the flag that blocks its kind, and plays an impact
 * sequence on reaching a floor before leaving SaveManager.shots. update moves it only in stage 0;
 * setStage(1) starts the one-shot sequence 1, whose end through onSequenceEnd removes the shot and
 * sets stage 3, which render skips. getScreenX and getScreenY turn its world position into screen
 * position from the camera offset and the stage scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Hero extends Location
    implements SpriteOwner {
    public ShapeRenderer sprite;
    public byte velocity;
    public byte lane;
    public byte accel;
    public byte stage;
    public byte action;
    public byte kind;
    public byte maxVelocity;

    /**
     * only kinds 0 to 2 get a sprite, from animations 25, 40 and 45.
     */
    public Hero(byte type) {
        this.maxVelocity = 15;
        this.kind = type;
        switch (this.kind) {
            case 0:
                this.sprite = new ActorSprite(ImageCache.getAnimation((short) 25), this);
                break;
            case 1:
                this.sprite = new ActorSprite(ImageCache.getAnimation((short) 40), this);
                break;
            case 2:
                this.sprite = new ActorSprite(ImageCache.getAnimation((short) 45), this);
                break;
        }
        this.accel = 3;
        // must follow sprite creation because setAnimation writes to this.sprite.
        this.setStage((byte) 0);
    }

    public final void render(Graphics graphics) {
        if (this.stage != 3) {
            this.sprite.drawAll(graphics);
        }
    }

    public final void update() {
        this.sprite.advance();
        switch (this.stage) {
            case 0:
                this.move();
                break;
        }
    }

    public final int getScreenX() {
        return SaveManager.camera.offsetX + this.x - SaveManager.stage.scrollX;
    }

    public final int getScreenY() {
        return SaveManager.camera.offsetY + this.y - SaveManager.stage.scrollY;
    }

    public final byte getFlip() {
        return 0;
    }

    public final void onSequenceEnd() {
        switch (this.action) {
            case 1:
                // the shot leaves the shared list before stage 3 hides it from render.
                SaveManager.shots.remove(this);
                this.setStage((byte) 3);
                break;
        }
    }

    private void setAnimation(byte type) {
        this.action = type;
        switch (this.action) {
            case 0:
                this.sprite.loopTarget = 0;
                break;
            case 1:
                this.sprite.loopTarget = -1;
                break;
        }
        this.sprite.setSequence(this.action);
    }

    public final void setStage(byte type) {
        this.stage = type;
        switch (this.stage) {
            case 0:
                this.setAnimation((byte) 0);
                break;
            case 1:
                this.setAnimation((byte) 1);
                break;
        }
    }

    private void move() {
        // with accel 3 and cap 15 the falls per frame are 3, 6, 9, 12, then 15 from then on.
        this.velocity += this.accel;
        if (this.velocity > this.maxVelocity) {
            this.velocity = this.maxVelocity;
        }
        this.y += this.velocity;
        int[] playerMarker = SaveManager.player.animation.getMarkerData(0);
        int[] heroMarker = this.sprite.getMarkerData(0);
        // marker 0 of each sprite gives a box as x offset, y offset, width and height; kind 2 is
        // blocked by player flag 4, kinds 0 and 1 by flag 5, and the lane value is passed as the
        // damage.
        if ((this.kind == 2 && !SaveManager.player.hasFlag((byte) 4) || this.kind == 0 && !SaveManager.player.hasFlag((byte) 5) || this.kind == 1 && !SaveManager.player.hasFlag((byte) 5)) && this.x + heroMarker[0] + heroMarker[2] >= SaveManager.player.x + playerMarker[0] && this.x + heroMarker[0] <= SaveManager.player.x + playerMarker[0] + playerMarker[2] && this.y + heroMarker[1] + heroMarker[3] >= SaveManager.player.y + playerMarker[1] && this.y + heroMarker[1] <= SaveManager.player.y + playerMarker[1] + playerMarker[3]) {
            if (this.x < SaveManager.player.x) {
                // direction 0 when the shot is left of the player, otherwise 1.
                SaveManager.player.takeDamage(this.lane, (byte) 0);
            } else {
                SaveManager.player.takeDamage(this.lane, (byte) 1);
            }
        }
        // checks the span from y to where the next step would reach; -1 means no floor, -2 removes
        // the shot at once without the impact sequence, and any other value starts it.
        short hit = SaveManager.stage.findFloor(this.x, this.y, (short) (this.y + this.velocity));
        if (hit != -1) {
            if (hit == -2) {
                SaveManager.shots.remove(this);
                return;
            }
            this.setStage((byte) 1);
        }
    }
}
