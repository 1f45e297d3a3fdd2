/*
 * A monster that never moves. Standing, it loops its idle sequence and takes hits. A hit plays a
 * hit sequence and returns it to standing, while lethal damage plays a breaking sequence, after
 * which it is marked broken and is neither drawn nor animated. The variant byte carries the broken
 * state to and from the scene through setState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Monster type 12: stands still, only the weapon of zone 2 breaks it; stays broken in its scene
public final class Enemy3 extends Monster {
    // 0 standing, 1 hit, 2 breaking, 3 broken
    public byte phase;
    // what is saved with the scene: 0 whole, 1 broken
    public byte variant;

    /**
     * DataTables.load must have run first, since defence, contact damage and health come from the
     * monster table entry typeId.
     */
    public Enemy3(byte kind, short typeId) {
        this.kind = kind;
        this.typeId = typeId;
        this.barOffsetY = 60;
        this.healthBarImage = ImageCache.getImage((byte) 5, (short) 0);
        this.animation = new ActorSprite(ImageCache.getAnimation(DataTables.monsterTypes[typeId].animationId), this);
        this.defence = DataTables.monsterTypes[typeId].defence;
        this.contactDamage = DataTables.monsterTypes[typeId].contactDamage;
        this.health = this.maxHealth = DataTables.monsterTypes[typeId].maxHealth;
        setPhase((byte) 0);
    }

    public void setState(byte variant) {
        this.variant = variant;
        if (variant == 1) {
            setPhase((byte) 3);
        }
    }

    private void setPhase(byte phase) {
        this.phase = phase;
        if (phase < 3) {
            // Phases 1 and 2 map to sequences 2 and 3, so sequence 1 is never used. Only standing
            // gets loopTarget 0; the others get -1 and are left to onSequenceEnd.
            this.animation.setSequence(phase == 0 ? 0 : phase + 1);
            this.animation.loopTarget = phase == 0 ? 0 : -1;
        }
    }

    public void render(Graphics g) {
        if (this.phase < 2) {
            drawHealthBar(g);
        }
        if (this.phase < 3) {
            this.animation.drawAll(g);
        }
    }

    public boolean act() {
        if (this.phase < 3) {
            this.animation.advance();
            interact();
        }
        return false;
    }

    public void onSequenceEnd() {
        if (this.phase == 1) {
            setPhase((byte) 0);
        } else if (this.phase == 2) {
            this.variant = 1;
            setPhase((byte) 3);
        }
    }

    public void takeDamage(byte damage, byte direction) {
        // Only a standing monster takes damage, so hits during the hit or breaking sequence are
        // ignored.
        if (this.phase != 0) {
            return;
        }
        // Each hit takes at least 1: damage 10 against defence 4 takes 6, and damage 3 against
        // defence 4 takes 1.
        this.health -= damage - this.defence > 0 ? damage - this.defence : 1;
        if (this.health <= 0) {
            this.health = 0;
            setPhase((byte) 2);
        } else {
            setPhase((byte) 1);
        }
    }
}
