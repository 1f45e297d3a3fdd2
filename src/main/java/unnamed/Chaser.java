/*
 * A moving platform that carries the player along a scripted path and then back. In seek state it
 * waits until the player touches its marker-0 box, then picks the original command list or a
 * reversed copy (alternating on each ride), disables player controls and runs the commands through
 * update(). While the player stays on it, moveToTarget moves the player by the same steps as the
 * platform. When commandIndex reaches the end of the list, controls come back, and the platform
 * waits for the player to step off before it seeks again.
 */
package unnamed;

public final class Chaser extends Actor {
    public byte state;
    public byte subState;
    public boolean altFrame;
    public PacketData[][] frameSets;

    private static final byte STATE_SEEK = 0;
    private static final byte STATE_COUNTER = 1;
    private static final byte STATE_FORWARD = 2;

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
    public final void setState(byte _state) {
        state = _state;
        switch (state) {
            case STATE_SEEK:
                setSubState((byte) 0);
                break;
        }
    }

    public final void moveToTarget() {
        // Each axis moves toward its target by at most speed and never overshoots. With y = 100,
        // targetY = 101 and speed 2, y becomes 101.
        if (targetY > this.y) {
            this.y += (this.y + speed <= targetY) ? speed : (targetY - this.y);
        }
        if (targetY < this.y) {
            this.y -= (this.y - speed >= targetY) ? speed : (this.y - targetY);
        }
        short collide;//碰撞
        // The contact test runs after the vertical step, so the player's y snaps to the platform's
        // new y and the player rides up or down with it.
        if ((collide = findCollision(SaveManager.player.x, SaveManager.player.y, speed)) != -1) {
            SaveManager.player.y = collide;
            if (targetX > this.x) {
                // The player's step is worked out before this.x changes and equals the platform's
                // capped step, so both move by the same amount and the player stays in place on
                // the platform.
                if (targetX - this.x < speed) {
                    SaveManager.player.x += (targetX - this.x);
                } else {
                    SaveManager.player.x += speed;//向前移动
                }
                this.x += (this.x + speed <= targetX) ? speed : (targetX - this.x);
            }
            if (targetX < this.x) {
                if (this.x - targetX < speed) {
                    SaveManager.player.x -= (this.x - targetX);
                } else {
                    SaveManager.player.x -= speed;//向后移动
                }
                this.x -= (this.x - speed >= targetX) ? speed : (this.x - targetX);
            }
        } else {
            if (targetX > this.x) {//向前移动
                this.x += (this.x + speed <= targetX) ? speed : (targetX - this.x);
            }
            if (targetX < this.x) {//向后移动
                this.x -= (this.x - speed >= targetX) ? speed : (this.x - targetX);
            }
        }
    }


    public final void onSequenceEnd() {
    }

    /**
     * Always returns false, whatever the state.
     */
    public final boolean act() {
        switch (state) {
            case STATE_SEEK:
                waitForRider();
                break;
            case STATE_COUNTER:
                carryRider();
                break;
            case STATE_FORWARD:
                waitForRiderToLeave();
                break;
        }
        return false;
    }

    //玩家离开时回到寻找状态
    private void waitForRiderToLeave() {
        // Needing the player to leave stops a new ride from starting straight away while they are
        // still standing on the platform.
        if (findCollision(SaveManager.player.x, SaveManager.player.y, speed) ==
                -1) {
            setState(STATE_SEEK);
        }
    }

    private void carryRider() {
        update();

        // When the last command is done, keys are cleared so input held during the ride has no
        // effect, and controls are handed back.
        if (commandIndex == commands.length) {
            KeyState.clearKeys();
            SaveManager.controlsEnabled = true;
            setState(STATE_FORWARD);
        }
    }

    private void waitForRider() {
        // The reversed script is built once, on the first seek tick, and reused after that.
        if (frameSets == null) {
            frameSets = new PacketData[2][];
            frameSets[0] = commands;
            frameSets[1] = new PacketData[commands.length];
            // Entry i takes command length-2-i, so every command except the last one is reversed,
            // and the last one stays last. For commands A, B, C, D the result is C', B', A', D.
            // Types 500/501 and 502/503 are swapped; other types are not copied to the new
            // PacketData.
            for (int i = 0; i < commands.length - 1; i++) {
                //修改前后状态
                frameSets[1][i] = new PacketData();
                frameSets[1][i].values = commands[commands.length - 2 - i].values;
                switch (commands[commands.length - 2 - i].type) {
                    case 500:
                        frameSets[1][i].type = 501;
                        break;
                    case 501:
                        frameSets[1][i].type = 500;
                        break;
                    case 502:
                        frameSets[1][i].type = 503;
                        break;
                    case 503:
                        frameSets[1][i].type = 502;
                        break;
                }
            }
            // The final command is shared unchanged between both lists.
            frameSets[1][commands.length - 1] = commands[commands.length - 1];
        }

        if (findCollision(SaveManager.player.x, SaveManager.player.y, speed) !=
                -1) {
            // The constructor sets altFrame to true, so the first ride uses the original order,
            // and later rides alternate between the two lists.
            if (altFrame) {  //选择正向动作帧
                commandIndex = 0;
                commands = frameSets[0];
                altFrame = false;
            } else {  //选择反向动作帧
                commandIndex = 0;
                commands = frameSets[1];
                altFrame = true;
            }
            // Player input stays off until carryRider sees the end of the list.
            SaveManager.controlsEnabled = false;
            setState(STATE_COUNTER);
        }


    }

    /**
     * Tests the point (x, y) against the marker-0 rectangle {dx, dy, width, height}, offset by
     * this position. The top edge is extended upward by range, so with this.y = 100, dy = 0,
     * height 10 and range 2, a y from 98 to 110 counts. Returns the platform's y on contact.
     * Returns -1 when the platform is not visible, the point is outside, or the player's state is
     * 4 or 5.
     */
    private short findCollision(short x, short y, byte range) {
        int[] checkRect;
        if (this.isVisible()) {
            checkRect = animation.getMarkerData(0);
            if (x >= this.x + checkRect[0] && x <= this.x + checkRect[0] + checkRect[2]) {
                if (y + range >= this.y + checkRect[1] && y <= this.y + checkRect[1] + checkRect[3]) {
                    if (SaveManager.player.state != 5 && SaveManager.player.state
                            != 4) {
                        return this.y;
                    }
                }
            }
        }
        return -1;
    }

    public Chaser(byte _kind, short _typeId) {
        // altFrame set to true makes the first ride take frameSets[0].
        altFrame = true;
        kind = _kind;
        typeId = _typeId;
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId), this);
        speed = 2;
        setState(STATE_SEEK);
    }
}
