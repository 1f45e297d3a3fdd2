/*
 * Drives one animated on-screen marker whose type decides both where it is drawn and what game
 * state it changes when its animation sequence ends. The sprite is built with this object as its
 * owner, so the placement, flip and end-of-sequence methods here can be called back from it.
 * setStatus stores a status and picks the sequence and loop target. onSequenceEnd later reads the
 * same type and status to pause or resume play, set the player's state, or mark the marker done.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Cursor implements SpriteOwner
{

    /**
     * 构造器
     * @param sequence 动画
     * @param type 类型
     */
    public Cursor(final short sequence, final byte type)
    {
        sprite = new ActorSprite(ImageCache.getAnimation(sequence), this);
        this.type = type;
    }

    /**
     * 所绘制的方块
     */
    public ShapeRenderer sprite;

    /**
     * Selects the placement rule in getScreenX and getScreenY as well as the branches taken in
     * setStatus and onSequenceEnd.
     */
    public byte type;

    /**
     * World-space position, used only by the default placement branch, that is for types other
     * than 2 to 5.
     */
    public short offsetX;
    public short offsetY;

    public byte id;

    public int status;

    /**
     * Raised only when a type 3 marker finishes its sequence; nothing here clears it again.
     */
    public boolean done;

    /**
     * 显示按钮
     */
    public final void paint(final Graphics g)
    {
        sprite.drawAll(g);
    }

    /**
     * 推进动画
     */
    public final void update()
    {
        sprite.advance();
    }

    /**
     * @return 绘制位置的横坐标
     */
    public final int getScreenX()
    {
        // Types 2 to 5 are fixed screen spots: 2 at the origin, 3 at the centre (width >> 1, so
        // 240 gives 120), 4 and 5 at (200, 265). Every other type converts world to screen, e.g.
        // camera offset 10 plus offsetX 50 minus scroll 30 gives 30.
        switch (type)
        {
            case 2:

                return 0;
            case 3:
                return Screen.screenWidth >> 1;
            case 4:

                return 200;
            case 5:

                return 200;
            default:
                return (SaveManager.camera.offsetX + offsetX - SaveManager.stage.scrollX);

        }

    }

    /**
     * @return 绘制位置的纵坐标
     */
    public final int getScreenY()
    {
        switch (type)
        {
            case 2:

                return 0;
            case 3:
                return Screen.screenHeight >> 1;
            case 4:

                return 265;
            case 5:

                return 265;
            default:
                return (SaveManager.camera.offsetY + offsetY - SaveManager.stage.scrollY);

        }
    }

    public final byte getFlip()
    {
        return id;
    }

    /**
     * 触发
     */
    public final void onSequenceEnd()
    {
        // Type 0 acts on its status: 3 unpauses, re-enables controls and returns the player to
        // state 0; 1 clears hasSave and pauses; 2 and 0 set player states 20 and 19.
        switch (type)
        {
            case 0:
                switch (status)
                {
                    case 3:
                        SaveManager.paused = false;

                        SaveManager.controlsEnabled = true;
                        
                        SaveManager.player.setState((byte) 0);
                        break;
                    case 1:
                        SaveManager.hasSave = false;

                        SaveManager.paused = true;
                        break;

                    case 2:
                        SaveManager.player.setState((byte) 20);
                        break;

                    case 0:
                        SaveManager.player.setState((byte) 19);
                        break;
                    default:
                        break;

                }
                break;
            case 1:
                SaveManager.endingStarted = false;
                break;
            
            case 3:
                done = true;
                break;


            default:
                break;
        }
    }

    /**
     * 类型决定符号
     */
    public final void setStatus(final int status)
    {
        // Stored before the switch so that onSequenceEnd later reacts to the same status.
        this.status = status;
        switch (type)
        {
            case 0:
                switch (this.status)
                {
                    case 0:
                        sprite.setSequence(0);
                        sprite.loopTarget = -1;
                        break;

                    case 1:
                        // Statuses 1 and 3 share sequence 2 and differ only in what onSequenceEnd
                        // does with them.
                        sprite.setSequence(2);
                        sprite.loopTarget = -1;
                        break;
                    case 2:
                        sprite.setSequence(1);
                        sprite.loopTarget = -1;
                        break;

                    case 3:
                        sprite.setSequence(2);
                        sprite.loopTarget = -1;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                sprite.setSequence(0);
                sprite.loopTarget = -1;
                break;
               
            case 2:
                sprite.setSequence(0);
                sprite.loopTarget = 0;
                break;
            case 3:
                switch (this.status)
                {
                    case 0:
                        sprite.setSequence(0);
                        sprite.loopTarget = 0;
                        break;

                    case 1:
                        sprite.setSequence(1);
                        sprite.loopTarget = -1;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
            case 5:
            // Types 4 and 5 use the status itself as the sequence index, so status 3 plays
            // sequence 3.
            sprite.setSequence(this.status);
            sprite.loopTarget = 0;
            break;
            default:
                break;
        }
    }

}
