package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Walker extends Actor {
    public byte state;
    public byte subState;

    public Image icon;
    public byte frameTimer;//计数器
    public byte frameInterval;//计数
    public short x;
    public short y;


    public final void onTouch() {
    }


    //状态更新
    private void setSubState(byte _subState) {

        subState = _subState;
        switch (subState) {
            case 0:
                sprite.loopTarget = 0;
                break;
            case 1:
                sprite.loopTarget = 0;
                break;
        }
        sprite.setSequence(subState);

    }

    private void setState(byte _state) {
        state = _state;
        switch (state) {
            case 0:
                setSubState((byte) 0);
                break;
            case 1:
                setSubState((byte) 1);
                extendHorizontal();
                break;
        }
    }

    public final void render(Graphics g) {
        if (state == 1) {
            if (facing == 0) {
                g.drawImage(icon, SaveManager.level.scrollX + x - SaveManager.stage.scrollX,
                        SaveManager.level.scrollY + y - SaveManager.stage.scrollY, Graphics.VCENTER | Graphics.LEFT);
            } else {
                g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), Sprite.TRANS_MIRROR,
                        SaveManager.level.scrollX + x - SaveManager.stage.scrollX,
                        SaveManager.level.scrollY + y - SaveManager.stage.scrollY, Graphics.VCENTER | Graphics.LEFT);
            }
        }
        sprite.drawAll(g);
    }


    public final boolean canTrigger() {//根据玩家碰撞运行相应的状态
        sprite.advance();
        switch (state) {
            case 0:
                stepForward();
                break;
            case 1:
                stepBack();
                break;
        }
        return false;
    }


    //根据标记1确定发射位置
    private void extendHorizontal() {
        if (sprite.getMarkerCount() > 1) {
            int[] checkRect = sprite.getMarkerData(1);
            x = (short) (posX + checkRect[0]);
            y = (short) (posY + checkRect[1] + checkRect[3] / 2);
        }
    }


    //是否离开屏幕
    private boolean isOffScreen() {
        if (x - SaveManager.stage.scrollX + icon.getWidth() >= 0 && x -
                SaveManager.stage.scrollX <= Screen.screenWidth) {
            return false;
        } else {
            return true;
        }
    }

    private void stepBack() {
        if (facing == 0) {
            x -= speed;
        } else {
            x += speed;
        }
        //得到玩家位置
        //判断位置是否相交
        int[] playerCollision;
        playerCollision = SaveManager.player.sprite.getMarkerData(0);
        if (x + icon.getWidth() >= SaveManager.player.posX + playerCollision[0] && x <=
                SaveManager.player.posX + playerCollision[0] + playerCollision[2]) {
            if (y + icon.getHeight() >= ((Player2) SaveManager.player).posY + playerCollision[1]
                    && y <= ((Player2) SaveManager.player).posY + playerCollision[1] +
                    playerCollision[3]) {
                if (posX < SaveManager.player.posX) {
                    SaveManager.player.hurt(range, (byte) 0);
                } else {
                    SaveManager.player.hurt(range, (byte) 1);
                }
                setState((byte) 0);
            }
        }
        if (isOffScreen()) {
            setState((byte) 0);
        }
    }


    private void stepForward() {
        frameTimer++;
        if (frameTimer >= frameInterval) {
            frameTimer = frameInterval;
        }
        if (this.isVisible()) {
            if (frameTimer >= frameInterval) {
                setState((byte) 1);
                frameTimer = 0;
            }

        }
    }


    public Walker(byte _kind, short _typeId) {
        kind = _kind;
        typeId = _typeId;
        sprite = new ActorSprite(ImageCache.getAnimation(DataTables.trapTable[typeId].width),
                this);
        speed = 10;
        range = DataTables.trapTable[typeId].layer;
        //设置间隔
        frameTimer = 20;
        frameInterval = 30;
        icon = ImageCache.getImage((byte) 5, (short) 3);
        setState((byte) 0);
    }
}
