/*
 * Runs a container that releases an item and hands it to the player, using a state machine in
 * state with the matching animation in subState. State 0 shows a key hint while the player
 * overlaps it. setState(1) creates the carried Pickup and plays a one-shot release sequence whose
 * end moves to state 2. There takeItem waits for the player to touch the item and files it into
 * the shared SaveManager inventories. Success goes through state 4 to the idle state 3, a full
 * inventory goes to state 5, and a scripted item goes to state 6, which runs the controller script
 * before storing it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 可拾取物品的容器，放出的物品显示在x+w/2,y+h的位置
 */
public final class PickupItem extends Actor
{
    /**
     * 自身的状态
     */
    public byte state;

    /**
     * 动画状态
     */
    public byte subState;

    /**
     * 装入的物品
     */
    public Pickup carried;

    /**
     * Key hint shown in state 0; set only for the door type ids listed in the constructor and left
     * null otherwise.
     */
    public String hintText;

    /**
     * 底框
     */
    public Image icon;

    /**
     * Recomputed on every state-0 frame by checkOverlap and cleared when the item is released.
     */
    public boolean showHint;

    /**
     * Size of the first marker box, captured in makeItem to place the released item.
     */
    public short height;
    public short width;

    @Override
    public final boolean act()
    {
        animation.advance();

        switch (state)
        {
            case 0:
                checkOverlap();
                break;

            // Player contact is polled every frame until takeItem moves to another state.
            case 2:
                takeItem();
                break;

            case 4:
                registerItem();
                break;

            // Bag full: each frame first checks whether the player has stepped away, which returns
            // to state 2, then retries the pickup. A slot freed while the player still touches the
            // item lets it be taken at once.
            case 5:
                waitForPlayerToLeave();
                takeItem();
                break;

            case 6:

                // The script has priority; true is returned only on frames where it ran.
                if (controller.isActive())
                {//优先执行脚本
                    controller.run();
                    return true;
                }
                else 
                {
                    // Leaves showRescueQuestTip true only when every item slot was empty before
                    // this item is stored; slots {-1, 5} end with false.
                    for (int i = 0; i < SaveManager.player.itemSlots.length; i++)
                    {
                        if (SaveManager.player.itemSlots[i] != -1)
                        {
                            SaveManager.player.showRescueQuestTip = false;
                            break;
                        }else
                        {
                            SaveManager.player.showRescueQuestTip = true;
                        }
                    }

                    // The item goes into the first free item slot and is queued for the banner and
                    // slot display; with no free slot nothing is stored, yet the state still moves
                    // to 3.
                    for (int i = 0; i < SaveManager.player.itemSlots.length; i++)
                    {
                        if (SaveManager.player.itemSlots[i] == -1)
                        {
                            SaveManager.player.itemSlots[i] = carried.kind;
                            SaveManager.bannerQueue.add(carried);
                            SaveManager.slotItems.add(new SlotItem(carried.type, i));
                            break;
                        }
                    }

                    SaveManager.player.checkItems();
                    
                    setState((byte) 3);

                }
                break;
            default:
        }

        return false;
    }

    @Override
    public final void onSequenceEnd()
    {
        // Only the end of the one-shot release sequence (subState 1) changes state; the other
        // sequences end here with no effect.
        switch (subState)
        {
            case 1:
                setState((byte) 2);
                break;

            default:
        }
    }

    /**
     * 按状态绘制自身、放出的物品和提示
     */
    @Override
    public final void render(final Graphics g)
    {
        // Set before any text is measured, since every width below comes from Screen.font.
        g.setFont(Screen.font);
        switch (state)
        {
            case 0: paintHint(g);
                return;

            case 1: paintCarried(g);
                return;

            case 2: paintWithIcon(g);
                return;

            case 3: animation.drawAll(g);
                return;
            case 4: animation.drawAll(g);
                return;
            case 5:
                paintWithIcon(g);
                // Frame padded by 3 pixels around centred text: with a 240-wide screen and
                // 60-pixel text it starts at x = (240 - 60) / 2 - 3 = 87 and is 66 wide.
                GameUtil.drawScalableFrame(
                        icon, g,
                        (Screen.screenWidth - Screen.font.stringWidth("背包已满！")) / 2 - 3,
                        Screen.screenHeight / 2 - 3,
                        Screen.font.stringWidth("背包已满！") + 6,
                        Screen.font.getHeight() + 6,
                        3, 3);
                g.setColor(12618307);
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the coordinates give the text's
                // top-left corner inside the 3-pixel frame margin.
                g.drawString(
                        "背包已满！",
                        (Screen.screenWidth - Screen.font.stringWidth("背包已满！")) / 2,
                        (Screen.screenHeight) / 2,
                        20);
                return;
            case 6:
                animation.drawAll(g);
                if (carried != null)
                {
                    carried.render(g);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 构造器，初始化数据<br>
     * @param layer 物体所在的图层
     * @param type 物体类型
     */
    public PickupItem(final byte layer, final short type)
    {
        this.kind = layer;
        this.typeId = type;
        // Six type ids get the yellow door hint for the * key and six get the blue door hint for
        // the 0 key.
        switch (typeId)
        {
            case 7://黄门
                hintText = "按*号键，开启黄门";
                break;

            case 22:
                hintText = "按*号键，开启黄门";
                break;
            case 25:
                hintText = "按*号键，开启黄门";
                break;
            case 32:
                hintText = "按*号键，开启黄门";
                break;

            case 37:
                hintText = "按*号键，开启黄门";
                break;

            case 14://黄门
                hintText = "按*号键，开启黄门";
                break;

            case 8:
                hintText = "按0号键，开启蓝门";
                break;

            case 15:
                hintText = "按0号键，开启蓝门";
                break;

            case 23:
                hintText = "按0号键，开启蓝门";
                break;

            case 30:
                hintText = "按0号键，开启蓝门";
                break;

            case 33:
                hintText = "按0号键，开启蓝门";
                break;

            case 38:
                hintText = "按0号键，开启蓝门";
                break;

            default:

                break;
        }
        icon = ImageCache.getImage((byte) 5, (short) 1);
        animation = new ActorSprite(ImageCache.getAnimation(DataTables.objectTypes[typeId].animationId), this);
        setState((byte) 0);
    }

    /**
     * 设置动画状态，并切换到对应的动画<br>
     * @param subState 动画状态
     */
    private void setSubState(final byte subState)
    {

        // subState doubles as the sequence index; 0 and 2 use loopTarget 0, while 1 uses -1 and is
        // the only one acted on in onSequenceEnd.
        this.subState = subState;
        switch (this.subState)
        {
            case 0:
                animation.loopTarget = 0;
                break;
            case 1:
                animation.loopTarget = -1;
                break;
            case 2:
                animation.loopTarget = 0;
                break;
            default:
                break;
        }

        animation.setSequence(this.subState);
    }

    /**
     * 设置状态<br>
     * @param state 状态
     */
    public final void setState(final byte state)
    {
        // States 4, 5 and 6 only record the value and keep the current animation; states 0 to 3
        // also choose a subState.
        this.state = state;
        switch (this.state)
        {
            case 0:
                setSubState((byte) 0);
                return;

            case 1:
                // The item is made before the release sequence starts, so its box comes from the
                // idle sequence's current frame.
                showHint = false;
                makeItem();
                setSubState((byte) 1);
                return;

            case 2:
                // Coming back from state 5 keeps the existing carried object instead of creating a
                // second one.
                if (carried == null)
                {
                    makeItem();
                }

                setSubState((byte) 2);
                return;

            case 3:
                setSubState((byte) 2);
                break;

            default:

                break;
        }
    }

    private void makeItem()
    {
        // Takes only the width and height of marker box 0, not its offsets.
        width = (short) animation.getMarkerData(0)[2];
        height = (short) animation.getMarkerData(0)[3];

        carried = new Pickup(speed, layer);

        // The item sits at the box's horizontal centre and bottom edge: x 100 with width 32 gives
        // 116, y 50 with height 40 gives 90.
        carried.x = (short) (x + width / 2);
        carried.y = (short) (y + height);
    }

    /**
     * 绘制自身和放出的物品
     */
    private void paintCarried(final Graphics g)
    {
        animation.drawAll(g);

        // The item is drawn after the container so it appears on top.
        if (carried != null)
        {
            carried.render(g);
        }
    }

    /**
     * 绘制自身和放出的物品
     */
    private void paintWithIcon(final Graphics g)
    {
        animation.drawAll(g);

        if (carried != null)
        {
            carried.render(g);
        }
    }

    /**
     * 绘制碰到物品时的信息提示<br>
     */
    private void paintHint(final Graphics g)
    {
        animation.drawAll(g);

        if (showHint)
        {
            // The hint box is centred horizontally on the screen and placed vertically at this
            // actor's screen y, with the same 3-pixel margin as the text.
            GameUtil.drawScalableFrame(
                    icon, g,
                    (Screen.screenWidth >> 1) - Screen.font.stringWidth(hintText) / 2 - 3,
                    getScreenY() - 3,
                    Screen.font.stringWidth(hintText) + 6,
                    Screen.font.getHeight() + 6,
                    3, 3);

            g.setColor(12618307);
            g.drawString(
                    hintText,
                    (Screen.screenWidth >> 1) - Screen.font.stringWidth(hintText) / 2,
                    getScreenY(),
                    20);
        }

    }

    /**
     * 玩家接触到放出的物品时，按物品类型拾取
     */
    private void takeItem()
    {

        // Nothing happens until the released item touches the player; carried.type 0 is filed by
        // kind, 1 is handled by kind as a slot-type-1 item, 2 starts a script.
        if (carried.isTouchingPlayer())
        {
            switch (carried.type)
            {
                case 0:
                    switch (carried.kind)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 9:
                        case 17:
                        case 18:
                            // These kinds take a general slot marked 2; success goes to state 4
                            // for registration, a full inventory to state 5.
                            if (placeInSlot((short) 2, carried.kind))
                            {
                                setState((byte) 4);
                            }
                            else
                            {
                                setState((byte) 5);
                            }
                            break;

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // Kinds 4 to 8 use the first free flags entry and finish directly in
                            // state 3; if none is free the state stays 2 and the check repeats
                            // each frame.
                            for (int i = 0; i < SaveManager.player.flags.length; i++)
                            {
                                if (SaveManager.player.flags[i] == -1)
                                {
                                    SaveManager.player.flags[i] = carried.kind;

                                    SaveManager.bannerQueue.add(carried);

                                    SaveManager.slotItems.add(new SlotItem(carried.type, i));

                                    SaveManager.pickups.remove(carried);

                                    setState((byte) 3);

                                    return;
                                }
                            }
                            break;

                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                            if (placeInSlot((short) 2, carried.kind))
                            {
                                // A key also needs a general slot and then fills the first free
                                // key slot; showTabletQuestTip becomes true only when that is slot
                                // 0. With no free key slot the general slot stays taken.
                                for (int i = 0; i < SaveManager.player.keySlots.length; i++)
                                {
                                    if (SaveManager.player.keySlots[i] == -1)
                                    {
                                        SaveManager.player.keySlots[i] = carried.kind;
                                        SaveManager.player.showTabletQuestTip = i == 0;
                                        break;
                                    }
                                }

                                SaveManager.player.checkKeys();
                                setState((byte) 4);
                            }
                            else
                            {
                                setState((byte) 5);
                            }
                            break;

                        case 16:
                            SaveManager.pickups.remove(carried);

                            SaveManager.bannerQueue.add(carried);
                            SaveManager.player.lives++;
                            SaveManager.pickups.remove(carried);

                            setState((byte) 3);
                            break;

                        default:
                            break;
                    }
                    break;

                case 1:

                    if (carried.kind == 1)
                    {
                        // Kind 1 also sets characterStatsDone and gives 20 arrows; kinds other
                        // than 1 and 2 do nothing, so the check repeats next frame.
                        if (placeInSlot((short) 1, carried.kind))
                        {
                            setState((byte) 4);
                            SaveManager.player.characterStatsDone = true;
                            SaveManager.player.arrowCount = 20;
                        }
                        else
                        {
                            setState((byte) 5);
                        }
                    }

                    if (carried.kind == 2)
                    {
                        if (placeInSlot((short) 1, carried.kind))
                        {
                            setState((byte) 4);
                        }
                        else
                        {
                            setState((byte) 5);
                        }
                    }

                    break;

                case 2:
                    // The container itself is passed as the script's scene; the item is stored
                    // only after the script finishes in state 6.
                    controller.start(this);
                    setState((byte) 6);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * @param type 空缺或者其他
     * @param kind 类型，决定图像
     */
    private static boolean placeInSlot(final short type, final short kind)
    {
        // A slot counts as free when its entry 0 is 0; callers pass 1 or 2 there, so a filled slot
        // never looks free. Returns false and changes nothing when all slots are filled.
        for (int i = 0; i < SaveManager.player.slots.length; i++)
        {
            if (SaveManager.player.slots[i][0] == 0)
            {
                SaveManager.player.slots[i][0] = type;
                SaveManager.player.slots[i][1] = kind;
                SaveManager.player.countItems();
                return true;
            }
        }

        return false;
    }

    /**
     * 是否触发alert
     */
    private void checkOverlap()
    {
        // With no marker box on the current frame the hint is hidden.
        if (animation.countMarkers() > 0)
        {
            final int[] markerData = animation.getMarkerData(0);
            final int[] playerData = SaveManager.player.animation.getMarkerData(0);

            if (x + markerData[0] + markerData[2] >= SaveManager.player.x + playerData[0]
                    && x + markerData[0] <= SaveManager.player.x + playerData[0] + playerData[2]
                    && y + markerData[1] + markerData[3] >= SaveManager.player.y + playerData[1]
                    && y + markerData[1] <= SaveManager.player.y + playerData[1] + playerData[3])
            {
                showHint = true;
                return;
            }
        }

        showHint = false;
    }

    /**
     * 放出的物品离开玩家范围时回到状态2
     */
    private void waitForPlayerToLeave()
    {
        final int[] target = SaveManager.player.animation.getMarkerData(0);

        // The item's icon box is centred on carried.x with its bottom at carried.y; separation
        // from the player's box on any one side counts as having left.
        if (carried.x + carried.icon.getWidth() / 2 < SaveManager.player.x + target[0]
                || carried.x - carried.icon.getWidth() / 2 > SaveManager.player.x + target[0] + target[2]
                || carried.y < SaveManager.player.y + target[1]
                || carried.y - carried.icon.getHeight() > SaveManager.player.y + target[1] + target[3])
        {
            setState((byte) 2);
        }
    }

    /**
     * 登记放出的物品<br>
     */
    private void registerItem()
    {
        // Removed from the world pickup list and queued for the banner, then parked in the idle
        // state 3, which draws only the container.
        SaveManager.pickups.remove(carried);
        SaveManager.bannerQueue.add(carried);
        setState((byte) 3);

    }
}
