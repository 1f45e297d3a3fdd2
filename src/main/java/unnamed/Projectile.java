/*
 * A falling hazard. It waits until the player touches its marker-0 box, counts 20 ticks, then
 * falls with a speed that grows by InitLoader.gravity each tick up to 15, and removes itself from
 * SaveManager.entities once it is no longer visible. act() dispatches on state 0, 1 or 2 and
 * always returns false. Only state 0 sets an animation sequence; states 1 and 2 keep the one
 * already playing.
 */
package unnamed;

public final class Projectile extends Actor {
    public byte state;
    public byte subState;
    public byte speed4;//增加速度
    public byte timer;//等待计数

    public final byte getFlip() {
        return 0;
    }


    //状态更新
    private void setSubState(byte _subState) {

        subState = _subState;
        switch (subState) {
            case 0:
                animation.loopTarget = 0;
                break;
        }
        animation.setSequence(subState);

    }

    private void setState(byte _state) {
        state = _state;
        switch (state) {
            case 0:
                setSubState((byte) 0);
                break;
        }
    }

    public final void onSequenceEnd() {
    }

    public final boolean act() {//根据玩家碰撞运行相应的状态
        switch (state) {
            case 0:
                waitForPlayer();
                break;
            case 1:
                shake();
                break;
            case 2:
                fall();
                break;
        }
        return false;
    }

    //向前逐渐增加速度
    private void fall() {
        // Speed grows linearly; with gravity 3 it rises by 3 each tick until it is clamped at 15
        // pixels per tick.
        speed += speed4;
        if (speed >= 15) {
            speed = 15;
        }
        this.y += speed;//向前运动
        //如果图片离开窗口则移除该对象
        if (!isVisible()) {
            removeSelf();
        }
    }

    private void shake() {
        timer++;
        if (timer >= 20) {
            // The timer is held at 20 when the state changes to falling.
            timer = 20;
            setState((byte) 2);
        }
    }

    private void waitForPlayer() {
        short collide;
        if ((collide = findCollision(SaveManager.player.x, SaveManager.player
                .y, (byte) 2)) != -1) {
            setState((byte) 1);
        }
    }

    //碰撞检测使用，是否有Marker
    private short findCollision(short x, short y, byte range) {
        // The same rectangle test as on the platform, with the top edge extended by range (2
        // here). It does not check the player's state, so any contact sets the hazard off.
        int[] checkRect;
        if (this.isVisible()) {
            checkRect = animation.getMarkerData(0);
            if (x >= this.x + checkRect[0] && x <= this.x + checkRect[0] + checkRect[2]) {
                if (y + range >= this.y + checkRect[1] && y <= this.y + checkRect[1] + checkRect[3]) {
                    return this.y;
                }
            }
        }
        return -1;
    }


    public Projectile(byte _kind, short _typeId) {
        kind = _kind;
        typeId = _typeId;
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId), this);
        speed4 = InitLoader.gravity;

        setState((byte) 0);

    }

    /**
     * Compares by identity and removes the entry that matches this object.
     */
    public final void removeSelf() {
        SceneActor temp;
        for (int i = 0; i < SaveManager.entities.size; i++) {
            if ((temp = (SceneActor) SaveManager.entities.get(i)) == this) {
                SaveManager.entities.remove(temp);
            }
        }
    }
}
