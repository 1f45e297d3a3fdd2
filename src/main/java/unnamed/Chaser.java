package unnamed;

public final class Chaser extends Actor {
    public byte state;
    public byte subState;
    public boolean altFrame;
    public PacketData[][] frameSets;

    private static final byte STATE_SEEK = 0;
    private static final byte STATE_COUNTER = 1;
    private static final byte STATE_FORWARD = 2;

    public final byte getKind() {
        return 0;
    }

    //状态更新
    private void setSubState(byte _subState) {
        subState = _subState;
        switch (subState) {
            case 0:
                sprite.loopTarget = 0;
                break;
        }
        sprite.setSequence(subState);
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
        if (targetY > posY) {
            posY += (posY + speed <= targetY) ? speed : (targetY - posY);
        }
        if (targetY < posY) {
            posY -= (posY - speed >= targetY) ? speed : (posY - targetY);
        }
        short collide;//碰撞
        if ((collide = findCollision(SaveManager.player.posX, ((Player2) SaveManager.player).posY, speed)) != -1) {
            ((Player2) SaveManager.player).posY = collide;
            if (targetX > posX) {
                if (targetX - posX < speed) {
                    SaveManager.player.posX += (targetX - posX);
                } else {
                    SaveManager.player.posX += speed;//向前移动
                }
                posX += (posX + speed <= targetX) ? speed : (targetX - posX);
            }
            if (targetX < posX) {
                if (posX - targetX < speed) {
                    SaveManager.player.posX -= (posX - targetX);
                } else {
                    SaveManager.player.posX -= speed;//向后移动
                }
                posX -= (posX - speed >= targetX) ? speed : (posX - targetX);
            }
        } else {
            if (targetX > posX) {//向前移动
                posX += (posX + speed <= targetX) ? speed : (targetX - posX);
            }
            if (targetX < posX) {//向后移动
                posX -= (posX - speed >= targetX) ? speed : (posX - targetX);
            }
        }
    }


    public final void onTouch() {
    }

    public final boolean canTrigger() {
        switch (state) {
            case STATE_SEEK:
                stepForward();
                break;
            case STATE_COUNTER:
                stepBack();
                break;
            case STATE_FORWARD:
                extendHorizontal();
                break;
        }
        return false;
    }

    //玩家离开时回到寻找状态
    private void extendHorizontal() {
        if (findCollision(SaveManager.player.posX, ((Player2) SaveManager.player).posY, speed) ==
                -1) {
            setState(STATE_SEEK);
        }
    }

    private void stepBack() {
        advanceFrame();

        if (frameIndex == frames.length) {
            KeyState.clearKeys();
            SaveManager.firstRun = true;
            setState(STATE_FORWARD);
        }
    }

    private void stepForward() {
        if (frameSets == null) {
            frameSets = new PacketData[2][];
            frameSets[0] = frames;
            frameSets[1] = new PacketData[frames.length];
            for (int i = 0; i < frames.length - 1; i++) {
                //修改前后状态
                frameSets[1][i] = new PacketData();
                frameSets[1][i].values = frames[frames.length - 2 - i].values;
                switch (frames[frames.length - 2 - i].type) {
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
            frameSets[1][frames.length - 1] = frames[frames.length - 1];
        }

        if (findCollision(SaveManager.player.posX, ((Player2) SaveManager.player).posY, speed) !=
                -1) {
            if (altFrame) {  //选择正向动作帧
                frameIndex = 0;
                frames = frameSets[0];
                altFrame = false;
            } else {  //选择反向动作帧
                frameIndex = 0;
                frames = frameSets[1];
                altFrame = true;
            }
            SaveManager.firstRun = false;
            setState(STATE_COUNTER);
        }


    }

    private short findCollision(short x, short y, byte range) {
        int[] checkRect;
        if (this.isVisible()) {
            checkRect = sprite.getMarkerData(0);
            if (x >= posX + checkRect[0] && x <= posX + checkRect[0] + checkRect[2]) {
                if (y + range >= posY + checkRect[1] && y <= posY + checkRect[1] + checkRect[3]) {
                    if (SaveManager.player.state != 5 && SaveManager.player.state
                            != 4) {
                        return posY;
                    }
                }
            }
        }
        return -1;
    }

    public Chaser(byte _kind, short _typeId) {
        altFrame = true;
        kind = _kind;
        typeId = _typeId;
        sprite = new ActorSprite(ImageCache.getAnimation(DataTables.trapTable[typeId].width), this);
        speed = 2;
        setState(STATE_SEEK);
    }
}
