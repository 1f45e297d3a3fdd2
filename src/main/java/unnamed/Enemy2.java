/*
 * A monster that waits until the player is below it, plays a one-shot wind-up sequence, then
 * swoops down and sideways toward the player and dies from a single hit. act drives phases 0 and 2
 * each frame, while onSequenceEnd moves the wind-up (animState 1) into the swoop (phase 2) and
 * removes the actor once the death sequence (animState 3) ends. setPhase is where phases change,
 * and for phases 0 to 3 it calls setMode to set the animation's loop target and sequence. Phase 2
 * reads its vertical drop from the first value of the first command, so that value must be a
 * Short.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy2 extends Monster {
    public byte phase;
    public byte velocity;
    public byte animState;
    public byte facing2;
    public byte step;
    public byte maxVelocity;
    public byte accel;

    /**
     * stats come from DataTables.monsterTypes indexed by typeId; only typeId 1 sets step and
     * barOffsetY, so for any other type step stays 0 and the swoop has no vertical movement.
     */
    public Enemy2(final byte kind, final short typeId) {
        this.accel = 1;
        this.kind = kind;
        this.typeId = typeId;
        switch (typeId) {
            case 1: {
                this.step = 3;
                this.barOffsetY = 60;
                break;
            }
        }
        this.healthBarImage = ImageCache.getImage((byte) 5, (short) 0);
        this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.monsterTypes[this.typeId].animationId), this);
        this.maxVelocity = 7;
        this.sightRange = DataTables.monsterTypes[this.typeId].sightRange;
        this.defence = DataTables.monsterTypes[this.typeId].defence;
        this.contactDamage = DataTables.monsterTypes[this.typeId].contactDamage;
        this.health = (this.maxHealth = DataTables.monsterTypes[this.typeId].maxHealth);
        // must run after the animation is created above, because setMode writes to this.animation.
        this.setPhase((byte) 0);
    }

    public final void render(final Graphics graphics) {
        if (this.phase != 3) {
            this.drawHealthBar(graphics);
        }
        this.animation.drawAll(graphics);
    }

    /**
     * phases 1 and 3 only advance the animation here, since they end through onSequenceEnd; the
     * result is always false.
     */
    public final boolean act() {
        this.animation.advance();
        switch (this.phase) {
            case 0: {
                this.waitForPlayerBelow();
                break;
            }
            case 2: {
                this.swoop();
                break;
            }
        }
        return false;
    }

    public final void onSequenceEnd() {
        switch (this.animState) {
            case 1: {
                this.setPhase((byte) 2);
                break;
            }
            case 3: {
                this.removeSelf();
                break;
            }
        }
    }

    /**
     * modes 1 and 3 get loopTarget -1, and they are the modes onSequenceEnd reacts to.
     */
    private void setMode(final byte b) {
        switch ((this.animState = b)) {
            case 0: {
                this.animation.loopTarget = 0;
                break;
            }
            case 1: {
                this.animation.loopTarget = -1;
                break;
            }
            case 2: {
                this.animation.loopTarget = 0;
                break;
            }
            case 3: {
                this.animation.loopTarget = -1;
                break;
            }
        }
        this.animation.setSequence(b);
    }

    private void setPhase(final byte b) {
        switch (this.phase = b) {
            case 0: {
                this.setMode((byte) 0);
                break;
            }
            case 1: {
                this.setMode((byte) 1);
                break;
            }
            case 2: {
                // the swoop stops descending at this row, e.g. y 100 with a command value of 80
                // gives targetY 180.
                this.targetY = (short) (this.y + ((Short) this.commands[0].values[0]).shortValue());
                // the direction is fixed once when the swoop starts; equal x counts as
                // player-to-the-left.
                if (this.x < SaveManager.player.x) {
                    this.facing2 = 1;
                    this.facing = 1;
                } else {
                    this.facing2 = 0;
                    this.facing = 0;
                }
                this.setMode((byte) 2);
                break;
            }
            case 3: {
                this.setMode((byte) 3);
                break;
            }
        }
    }

    /**
     * velocity is not reset when the swoop starts, so from 0 the moves are 0, 1, 2 and so on up to
     * the cap of 7; with step 3, y grows by 3 a frame until clamped at targetY while x keeps
     * moving, and the actor is removed once isActive is false.
     */
    private void swoop() {
        if (this.facing2 == 1) {
            this.x += this.velocity;
        } else {
            this.x -= this.velocity;
        }
        this.y += this.step;
        if (this.y > this.targetY) {
            this.y = this.targetY;
        }
        this.velocity += this.accel;
        if (this.velocity > this.maxVelocity) {
            this.velocity = this.maxVelocity;
        }
        this.interact();
        if (!this.isActive()) {
            this.removeSelf();
        }
    }

    // starts the attack once the player is below within half a screen
    private void waitForPlayerBelow() {
        // the player must be strictly below and closer than half the screen height, e.g. with a
        // screen height of 320 a gap of 1 to 159 pixels.
        if (this.isActive() && SaveManager.player.y - this.y > 0 && SaveManager.player.y - this.y < Screen.screenHeight / 2) {
            this.setPhase((byte) 1);
        }
    }

    /**
     * damage and direction are ignored, so any hit kills; the phase 3 guard stops a second hit
     * from restarting the death sequence.
     */
    public final void takeDamage(final byte damage, final byte direction) {
        if (this.phase == 3) {
            return;
        }
        this.health = 0;
        this.setPhase((byte) 3);
    }
}
