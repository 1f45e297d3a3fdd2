/*
 * A fixed turret that, while visible, fires one shot every frameInterval ticks from its marker 1.
 * The shot is kept in shotX and shotY rather than as a separate entity. The shot travels left for
 * facing 0 and right otherwise at speed 10. Overlapping the player's marker-0 box hurts the
 * player, and a hit or leaving the screen sends the turret back to waiting. render() draws the
 * shot, mirrored unless facing is 0, before the turret's own animation.
 */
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
    public short shotX;
    public short shotY;


    public final void onSequenceEnd() {
    }


    //状态更新
    private void setSubState(byte _subState) {

        subState = _subState;
        switch (subState) {
            case 0:
                animation.loopTarget = 0;
                break;
            case 1:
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
            case 1:
                setSubState((byte) 1);
                // The shot position is taken when state 1 starts, so each shot leaves from where
                // the turret is at that moment.
                launchShot();
                break;
        }
    }

    public final void render(Graphics g) {
        if (state == 1) {
            if (facing == 0) {
                // World coordinates become screen coordinates by adding the camera offset and
                // taking away the stage scroll.
                g.drawImage(icon, SaveManager.camera.offsetX + shotX - SaveManager.stage.scrollX,
                        SaveManager.camera.offsetY + shotY - SaveManager.stage.scrollY, Graphics.VCENTER | Graphics.LEFT);
            } else {
                g.drawRegion(icon, 0, 0, icon.getWidth(), icon.getHeight(), Sprite.TRANS_MIRROR,
                        SaveManager.camera.offsetX + shotX - SaveManager.stage.scrollX,
                        SaveManager.camera.offsetY + shotY - SaveManager.stage.scrollY, Graphics.VCENTER | Graphics.LEFT);
            }
        }
        animation.drawAll(g);
    }


    public final boolean act() {//根据玩家碰撞运行相应的状态
        animation.advance();
        switch (state) {
            case 0:
                waitToShoot();
                break;
            case 1:
                moveShot();
                break;
        }
        return false;
    }


    //根据标记1确定发射位置
    private void launchShot() {
        // If the animation has fewer than two markers, the shot keeps its previous position.
        if (animation.countMarkers() > 1) {
            int[] checkRect = animation.getMarkerData(1);
            shotX = (short) (x + checkRect[0]);
            // The shot's y is the vertical middle of marker 1.
            shotY = (short) (y + checkRect[1] + checkRect[3] / 2);
        }
    }


    //是否离开屏幕
    private boolean isOffScreen() {
        // Only the horizontal position is checked. The shot counts as on screen while any part of
        // its image lies between 0 and screenWidth after the scroll is taken away.
        if (shotX - SaveManager.stage.scrollX + icon.getWidth() >= 0 && shotX -
                SaveManager.stage.scrollX <= Screen.screenWidth) {
            return false;
        } else {
            return true;
        }
    }

    private void moveShot() {
        if (facing == 0) {
            shotX -= speed;
        } else {
            shotX += speed;
        }
        //得到玩家位置
        //判断位置是否相交
        int[] playerCollision;
        playerCollision = SaveManager.player.animation.getMarkerData(0);
        // The shot's image rectangle is tested against the player's marker-0 rectangle; both axes
        // must overlap.
        if (shotX + icon.getWidth() >= SaveManager.player.x + playerCollision[0] && shotX <=
                SaveManager.player.x + playerCollision[0] + playerCollision[2]) {
            if (shotY + icon.getHeight() >= SaveManager.player.y + playerCollision[1]
                    && shotY <= SaveManager.player.y + playerCollision[1] +
                    playerCollision[3]) {
                // The direction passed to hurt is 0 when the turret is left of the player and 1
                // otherwise.
                if (x < SaveManager.player.x) {
                    SaveManager.player.hurt(contactDamage, (byte) 0);
                } else {
                    SaveManager.player.hurt(contactDamage, (byte) 1);
                }
                // A hit ends the shot at once, so each shot can hurt the player only once.
                setState((byte) 0);
            }
        }
        if (isOffScreen()) {
            setState((byte) 0);
        }
    }


    private void waitToShoot() {
        frameTimer++;
        // The counter is capped at frameInterval, so a turret that is off screen stays ready and
        // fires as soon as it becomes visible.
        if (frameTimer >= frameInterval) {
            frameTimer = frameInterval;
        }
        if (this.isVisible()) {
            if (frameTimer >= frameInterval) {
                setState((byte) 1);
                // The counter is reset after the state changes, so the next shot comes a full
                // interval after this one.
                frameTimer = 0;
            }

        }
    }


    public Walker(byte _kind, short _typeId) {
        kind = _kind;
        typeId = _typeId;
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId),
                this);
        speed = 10;
        // The shot's damage comes from the object type's param value.
        contactDamage = DataTables.objectTypes[typeId].param;
        //设置间隔
        frameTimer = 20;
        frameInterval = 30;
        icon = ImageCache.getImage((byte) 5, (short) 3);
        setState((byte) 0);
    }
}
