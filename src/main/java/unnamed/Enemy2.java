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

    public Enemy2(final byte group, final short kind) {
        this.accel = 1;
        this.group = group;
        this.kind = kind;
        switch (kind) {
            case 1: {
                this.step = 3;
                this.yOffset = 60;
                break;
            }
        }
        this.hpBarImg = ImageCache.getImage((byte) 5, (short) 0);
        this.sprite = new ActorSprite(ImageCache.getAnimation(DataTables.monsterTypes[this.kind].x), this);
        this.maxVelocity = 7;
        this.triggerRange = DataTables.monsterTypes[this.kind].count;
        this.shootChance = DataTables.monsterTypes[this.kind].flags;
        this.damage = DataTables.monsterTypes[this.kind].layer;
        this.health = (this.maxHealth = DataTables.monsterTypes[this.kind].y);
        this.setPhase((byte) 0);
    }

    public final void render(final Graphics graphics) {
        if (this.phase != 3) {
            this.drawHealthBar(graphics);
        }
        this.sprite.render(graphics);
    }

    public final boolean canTrigger() {
        this.sprite.advance();
        switch (this.phase) {
            case 0: {
                this.stepForward();
                break;
            }
            case 2: {
                this.stepBack();
                break;
            }
        }
        return false;
    }

    public final void onTouch() {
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

    private void setMode(final byte b) {
        switch ((this.animState = b)) {
            case 0: {
                this.sprite.flip = 0;
                break;
            }
            case 1: {
                this.sprite.flip = -1;
                break;
            }
            case 2: {
                this.sprite.flip = 0;
                break;
            }
            case 3: {
                this.sprite.flip = -1;
                break;
            }
        }
        this.sprite.setSequence(b);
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
                this.targetY = (short) (this.y + ((Short) this.actions[0].steps[0]).shortValue());
                if (this.x < SaveManager.player.x) {
                    this.facing2 = 1;
                    this.armed = 1;
                } else {
                    this.facing2 = 0;
                    this.armed = 0;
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

    private void stepBack() {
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
        this.updatePosition();
        if (!this.isOnScreen()) {
            this.removeSelf();
        }
    }

    // starts the attack once the player is below within half a screen
    private void stepForward() {
        if (this.isOnScreen() && ((Player2) SaveManager.player).y - this.y > 0 && ((Player2) SaveManager.player).y - this.y < Screen.screenHeight / 2) {
            this.setPhase((byte) 1);
        }
    }

    public final void takeDamage(final byte b, final byte b2) {
        if (this.phase == 3) {
            return;
        }
        this.health = 0;
        this.setPhase((byte) 3);
    }
}
