/*
 * A monster with three behaviours chosen by subState: 0 patrols through update() and interact(); 1
 * is pushed back with a shrinking recoil; 2 is dying. setSubState maps each one to setState, which
 * plays the animation sequence of the same number. takeDamage is the only way into states 1 and 2.
 * When a sequence ends, onSequenceEnd either restores the facing from before the hit and returns
 * to patrol, or drops loot and removes the monster.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Shooter extends Monster {
    public byte state;
    public byte subState;

    public byte recoil;//回弹距离
    public byte previousDir;//击退后还在原来的方向
    public byte pullbackMax;//最大击退距离 
    public byte recoilStep;//回弹时间步长


    public final void onSequenceEnd() {
        switch (state) {
            case 1:
                facing = previousDir;
                setSubState((byte) 0);
                break;
            case 2:
                dropLoot();
                removeSelf();
                break;
        }
    }


    //状态更新
    private void setState(byte _state) {
        state = _state;
        switch (state) {
            case 0:
                animation.loopTarget = 0;
                break;
            case 1:
                // States 1 and 2 use a loopTarget of -1 instead of 0, and onSequenceEnd is what
                // takes the monster out of those states.
                animation.loopTarget = -1;
                break;
            case 2:
                animation.loopTarget = -1;
                break;
        }
        animation.setSequence(state);

    }


    private void setSubState(byte _subState) {
        subState = _subState;
        switch (subState) {
            case 0:
                setState((byte) 0);
                break;
            case 1: {
                // Each hit resets recoil to its full value, even if a knockback is already
                // running.
                recoil = pullbackMax;
                setState((byte) 1);
            }
            break;
            case 2:
                setState((byte) 2);
                break;

        }


    }

    //当血条减为0时取消血条的渲染
    public final void render(Graphics g) {
        // The health bar is hidden while the dying animation plays.
        if (subState != 2) {
            drawHealthBar(g);
        }
        animation.drawAll(g);
    }


    public final boolean act() {
        animation.advance();
        // In subState 2 only the animation advances; the rest waits for onSequenceEnd.
        switch (subState) {
            case 0:
                patrol();
                break;
            case 1:
                knockBack();
                break;
        }
        return false;
    }

    public final void takeDamage(byte damage, byte direction) {
        // Hits landing during the death animation are ignored, so loot cannot be dropped twice
        // from a new death.
        if (subState == 2) {//死亡状态不会发生这种改变
            return;
        }
        // Damage is reduced by defence but is always at least 1: 5 against a defence of 2 deals 3,
        // and 2 against a defence of 3 deals 1.
        if (damage - defence > 0) {
            health -= damage - defence;
        } else {
            health--;
        }
        // The current facing is saved so onSequenceEnd can restore it; the hit direction becomes
        // the facing and so sets the knockback direction.
        previousDir = facing;
        facing = direction;
        if (health <= 0) {
            health = 0;
            setSubState((byte) 2);//死亡后消失
        } else {
            setSubState((byte) 1);//击中的动画状态
        }
    }

    //后退
    private void knockBack() {
        // Facing 0 pushes toward +x and facing 1 toward -x. With pullbackMax 6 and recoilStep 3,
        // the monster moves 6, then 3, then 0, for 9 pixels in all.
        switch (facing) {
            case 0: {
                this.x += recoil;
            }
            break;
            case 1: {
                this.x -= recoil;
            }
            break;
        }
        recoil -= recoilStep;
        if (recoil <= 0) {
            recoil = 0;
        }
    }

    private void patrol() {
        this.update();
        interact();
    }


    public Shooter(byte _kind, short _typeId) {
        kind = _kind;
        typeId = _typeId;
        // Only typeId 0 sets pullbackMax and barOffsetY; other types keep 0, so a hit gives them
        // no knockback movement.
        switch (typeId) {
            case 0:
                pullbackMax = 6;
                barOffsetY = 40;
                break;
        }
        healthBarImage = ImageCache.getImage((byte) 5, (short)
                0);
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.monsterTypes[typeId]
                .animationId), this);
        speed = DataTables.monsterTypes[typeId].moveSpeed;

        sightRange = DataTables.monsterTypes[typeId].sightRange;//攻击范围
        defence = DataTables.monsterTypes[typeId].defence;
        contactDamage = DataTables.monsterTypes[typeId].contactDamage;
        recoilStep = 3;
        maxHealth = DataTables.monsterTypes[typeId].maxHealth;
        health = maxHealth;
        setSubState((byte) 0);
    }
}
