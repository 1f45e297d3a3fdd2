/*
 * Runs the in-game pause menu as a small state machine drawn over the parent screen. The state
 * byte picks both the painter in render and the handler in update, and setState changes it and
 * restarts the blink tick. The menu opens in state 11, which loads images over several frames. It
 * then enters state 8, which slides the status page in from the right, and then state -1, where
 * left/right picks one of seven tabs and confirm opens that tab's page. Each page reads and writes
 * shared player data in SaveManager and keeps the texts for its cursor in fields, which the
 * load...Detail helpers refresh when the cursor moves.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameMenuScreen extends Screen {
    /**
     * Current mode. -1 is the tab bar; 0, 1, 2, 3, 5 and 6 are the pages opened from the tab of
     * the same number; 8 is the slide-in; 9 and 10 are the weapon and item dialogs over the bag;
     * 11 is loading.
     */
    public byte state;
    /**
     * Wraps within 0 to 6 in updateMenu and also picks the title frame that every page draws.
     */
    public byte tabIndex; // 当前Tab
    /**
     * Painted first on every frame, and handed back to SceneManager when the menu is left with the
     * back key.
     */
    public Screen parent;
    public Image titleImage;
    public AnimSprite titleSprite;
    public Image frameImage;
    public Image smallImage;
    public Image returnImage; // 返回
    public Image actorFrame;
    public AnimSprite propertySprite; // 属性名称
    public Image actorSelectImage;
    public AnimSprite statSprite;
    public AnimSprite valueSprite;
    public AnimSprite levelSprite;
    public AnimSprite weaponSprite;
    public Spot cursorSlider;
    public Spot skillPortrait;
    public Image bloodImage;
    public Image slotImage;
    public Image bagFrame;
    public Image affirmImage;
    public AnimSprite bagSprite;
    public AnimSprite yesNoSprite;
    public Image taskCompleteImage;
    public AnimSprite noSprite;
    public AnimSprite yesSprite;
    public AnimSprite viewSprite;
    public Image viewFrame;
    public Image viewArrow;
    public Image helpImage;
    public Image soundImage;
    public Image soundFrame;
    public AnimSprite soundOffSprite;
    public AnimSprite soundOnSprite;
    public Image mainImage;
    public AnimSprite mainUnselectedSprite;
    public AnimSprite mainSelectedSprite;
    /**
     * Blink clock: highlights draw when tick % 8 < 6, which is six of every eight frames. Handlers
     * that count it reset it at 121, so the byte never passes 127. States that never count it keep
     * the 0 that setState gave them, so their highlight stays lit.
     */
    public byte tick; // 闪烁时钟
    /**
     * Pixels the status page moves left per frame during the slide-in.
     */
    public byte scrollSpeed = 50; // 滑入速度
    /**
     * Starts one screen width to the right, so the status page enters from off-screen and settles
     * at 0 in slideOut.
     */
    public short offsetX = Screen.screenWidth; // 屏幕偏移

    /**
     * Index into player.flags on the status page, wrapped within 0 to 4.
     */
    public byte selectedSlot; // 状态页道具槽
    public String slotName;
    public String slotDesc;
    /**
     * Linear index into player.slots; the column is cursor % 7 and the row is cursor / 7.
     */
    public byte cursor; // 背包
    public String cardName;
    public String cardDesc;
    /**
     * Choice in the weapon dialog (state 9): 0 equips, 1 cancels.
     */
    public byte actionIndex; // 卡片确认
    /**
     * Choice in the item dialog (state 10): 0 uses the item, 1 cancels.
     */
    public byte confirmIndex; // 卡片确认
    /**
     * 0 is the five-cell itemSlots row and 1 is the six-cell keySlots row on the carried-items
     * page.
     */
    public byte menuRow; // 菜单行
    public byte menuColumn; // 菜单列
    public String itemName;
    public String itemDesc;
    /**
     * Kept equal to scrollRow + scrollOffset by updateScroll, so it stays in 0 to 12.
     */
    public byte skillIndex; // 技能滚动
    public String skillName;
    public String skillDesc;
    public byte scrollRow; // 可视区内的行
    public byte scrollOffset; // 滚动偏移
    public int scrollTrackHeight = 169; // 滚动条轨道全高
    public int scrollViewHeight = 87; // 滚动条可视范围
    /**
     * 87 * 87 / 169 truncates to 44 pixels, roughly the share of the 13-entry list that is visible
     * at once.
     */
    public int scrollThumbHeight = scrollViewHeight * scrollViewHeight / scrollTrackHeight; // 滚动条拖块高
    /**
     * 0 resets the game and goes to the main screen; 1 returns to the tab bar.
     */
    public byte choiceIndex; // 是否退出游戏

    public GameMenuScreen(Screen parent) {
        this.parent = parent;
        // The bar image must exist before the first render, because state 11 draws it while the
        // other assets are still loading.
        loadingBar = ImageLoader.loadPng("/img/loadingBar.png");
        this.setState((byte) 11); // 跳转到资源加载
    }

    public final void render(Graphics g) {
        // The menu is an overlay: the parent's frame is painted first and the menu goes over it.
        parent.render(g); // 先渲染父画面
        switch (this.state) {
            case -1: // 标签页选择
                this.paintByTab(g);
                break;
            case 6: // 主菜单
                this.paintMainMenu(g);
                break;
            case 5: // 音效选项
                this.paintSoundMenu(g);
                break;
            case 0: // 角色状态
                this.paintStatus(g);
                break;
            case 2: // 可携带道具
                this.paintSkillList(g);
                break;
            case 1: // 背包
                this.paintBag(g);
                break;
            case 3: // 技能列表
                this.paintViewList(g);
                break;
            // States 9 and 10 keep the bag visible and draw their dialog on top of it.
            case 9: // 背包
                this.paintBag(g);
                this.paintConfirmSimple(g);
                break;
            case 10: // 背包
                this.paintBag(g);
                this.paintConfirm(g);
                break;
            // State 8 is the slide-in; paintStatus shifts every element by offsetX.
            case 8: // 角色状态
                this.paintStatusDetail(g);
                break;
            case 11: // 资源加载
                this.drawLoadingBar(g);
                break;
        }
    }

    public final void update() {
        // The sound setting is applied every frame, so a toggle on the sound page takes effect on
        // the next update.
        if (SaveManager.soundOn) {
            SaveManager.music.play();
        } else {
            SaveManager.music.stop();
        }
        switch (this.state) {
            case -1: // 标签页选择
                this.updateMenu();
                break;
            case 6: // 主菜单
                this.updateConfirm();
                break;
            case 5: // 音效选项
                this.updateSound();
                break;
            case 0: // 角色状态
                this.updateSlots();
                break;
            case 4:
                break;
            case 2: // 可携带道具
                this.updateBag();
                break;
            case 1: // 背包
                this.updateCursor();
                break;
            case 8: // 滑入
                this.slideOut();
                break;
            case 9: // 装备武器
                this.updateEquip();
                break;
            case 3: // 技能列表
                this.updateScroll();
                break;
            case 11: // 资源加载
                this.loadAssets();
                break;
            case 10: // 使用道具
                this.updateSkillSelect();
                break;
        }
    }

    /**
     * Restarting tick at 0 makes every new state begin with its highlight visible.
     */
    private void setState(final byte state) {
        this.state = state;
        this.tick = 0;
    }

    // 背包页
    private void paintBag(final Graphics g) {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT and is used for most drawing here; 17 centers
        // horizontally, and 36 places text so that it ends above its y.
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(frameImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 266, 20);
        g.setColor(5321764);
        g.fillRect(1, 76, Screen.screenWidth - 2, 17);
        titleSprite.drawFrame(tabIndex, g, 49, 50, 0, 20);
        cursorSlider.drawAll(g);
        this.propertySprite.drawFrame(5, g, 46, 78, 0, 20);
        this.propertySprite.drawFrame(6, g, 146, 78, 0, 20);
        g.drawImage(bagFrame, 97, 78, 20);
        g.drawImage(bagFrame, 189, 78, 20);
        // Shows the equipped weapon, player.zone, next to the arrow count.
        this.weaponSprite.drawFrame(SaveManager.player.zone, g, 104, 78, 0, 20);
        GameUtil.drawNumber(g, this.levelSprite, SaveManager.player.arrowCount, 199, 81, 20);
        // Grid of seven columns and slots.length / 7 rows; a 21-slot bag draws three rows of cells
        // spaced 25 by 22 pixels.
        for (int i = 0; i < SaveManager.player.slots.length / 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                g.drawImage(slotImage, 61 + j * 25, 97 + i * 22, 20);
                // Slot type 1 takes its icon from the weapons table and type 2 from the items
                // table; type 0 draws only the empty frame.
                if (SaveManager.player.slots[i * 7 + j][0] == 1) {
                    g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.weapons[SaveManager.player.slots[i * 7 + j][1]].icon), 61 + j * 25, 97 + i * 22, 20);
                }
                if (SaveManager.player.slots[i * 7 + j][0] == 2) {
                    g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.items[SaveManager.player.slots[i * 7 + j][1]].icon), 61 + j * 25, 97 + i * 22, 20);
                }
            }
        }

        if (tick % 8 < 6) {
            // The cursor uses the same formula as the grid. For example, cursor 9 is column 2, row
            // 1, drawn at 111, 119.
            g.drawImage(actorSelectImage, 61 + cursor % 7 * 25, 97 + cursor / 7 * 22, 20);
        }
        // The text block depends on the slot type, so cardName and cardDesc left over from an
        // earlier slot are never shown for an empty one.
        if (SaveManager.player.slots[cursor][0] == 0) {
            g.setColor(12618307);
            g.drawString("无信息", 3, 198, 20);
        }
        if (SaveManager.player.slots[cursor][0] == 1) {
            g.setColor(12618307);
            g.drawString(cardName, 3, 193, 36);
            GameUtil.drawWrappedString(g, cardDesc, 3, 198, 20, frameImage.getWidth() - 6);
        }
        if (SaveManager.player.slots[cursor][0] == 2) {
            g.setColor(12618307);
            g.drawString(cardName, 3, 193, 36);
            GameUtil.drawWrappedString(g, cardDesc, 3, 198, 20, frameImage.getWidth() - 6);
        }
    }

    // 属性页
    private void paintStatus(final Graphics g) {
        // Every x on this page adds offsetX, which is what moves the whole page during the
        // slide-in.
        g.drawImage(titleImage, offsetX + 0, 48, 20);
        g.drawImage(frameImage, offsetX + 0, 69, 20);
        g.drawImage(returnImage, offsetX + 0, 266, 20);
        g.setColor(5321764);
        g.fillRect(offsetX + 0 + 1, 78, Screen.screenWidth - 2, 36);
        titleSprite.drawFrame(tabIndex, g, offsetX + 0 + 23, 50, 0, 20);
        cursorSlider.drawAll(g);
        for (int i = 0; i < 5; ++i) {
            propertySprite.drawFrame(i, g, offsetX + 0 + 57, 81 + i * 16, 0, 20);
        }
        GameUtil.drawNumberAligned(g, valueSprite, SaveManager.player.lives, offsetX + 0 + 113, 80, 20, (byte) 0);
        g.drawImage(bloodImage, offsetX + 0 + 110, 102, 20);
        g.setColor(5325370);
        // This covers the missing part of the 55-pixel bar from the right. At health 60 the width
        // is 40 * 55 / 100 = 22 and it starts at 111 + 33 = 144, so 33 pixels stay visible.
        g.fillRect(offsetX + 0 + 111 + (55 - (100 - SaveManager.player.health) * 55 / 100), 102, (100 - SaveManager.player.health) * 55 / 100, 5);
        GameUtil.drawNumberPair(g, statSprite, SaveManager.player.health, 100, offsetX + 0 + 160, 102, 40);
        g.drawImage(actorFrame, offsetX + 0 + 104, 115, 20);
        weaponSprite.drawFrame(SaveManager.player.zone, g, offsetX + 0 + 114, 115, 0, 20);
        g.drawImage(actorFrame, offsetX + 0 + 104, 131, 20);
        GameUtil.drawNumber(g, levelSprite, SaveManager.player.attackPower, offsetX + 0 + 114, 132, 20);
        Object image = null;
        // One cell 24 pixels apart for each flag entry; -1 means empty, and any other value is an
        // item index.
        for (int j = 0; j < SaveManager.player.flags.length; ++j) {
            g.drawImage(this.slotImage, offsetX + 0 + 106 + j * 24, 145, 20);
            if (SaveManager.player.flags[j] != -1) {
                g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.items[SaveManager.player.flags[j]].icon), offsetX + 0 + 106 + j * 24, 145, 20);
            }
        }

        if (tick % 8 < 6) {
            g.drawImage(this.actorSelectImage, offsetX + 0 + 106 + selectedSlot * 24, 145, 20);
        }
        // Returns early for an empty slot, because loadSlotDetail leaves slotName and slotDesc
        // unchanged for -1.
        if (SaveManager.player.flags[selectedSlot] == -1) {
            g.setColor(12618307);
            g.drawString("无信息", offsetX + 0 + 3, 198, 20);
            return;
        }
        g.setColor(12618307);
        g.drawString(slotName, offsetX + 0 + 3, 193, 36);
        GameUtil.drawWrappedString(g, slotDesc, offsetX + 0 + 3, 198, 20, frameImage.getWidth() - 6);
    }

    // 滑入动画
    private void paintStatusDetail(final Graphics g) {
        // Same drawing as the status page; the slide comes from offsetX, which slideOut lowers
        // each frame.
        this.paintStatus(g);
    }

    private void paintByTab(final Graphics g) {
        // In state -1 the page of the current tab is shown as a preview. tick is not counted
        // there, so any cursor on the page stays lit.
        switch (tabIndex) {
            case 0: // 角色状态
                this.paintStatus(g);
                break;
            case 2: // 可携带的道具
                this.paintSkillList(g);
                break;
            case 1: // 背包
                this.paintBag(g);
                break;
            case 4: // 帮助
                this.paintHelp(g);
                break;
            case 3: // 技能列表
                this.paintViewList(g);
                break;
            case 6: // 主菜单
                this.paintMainMenu(g);
                break;
            case 5: // 音效选项
                this.paintSoundMenu(g);
                break;
        }
    }

    // 帮助页
    private void paintHelp(final Graphics g) {
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(frameImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 266, 20);
        titleSprite.drawFrame(tabIndex, g, 127, 50, 0, 20);
        g.drawImage(helpImage, 2, 90, 20);
    }

    // 主菜单
    private void paintMainMenu(final Graphics g) {
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(smallImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 167, 20);
        titleSprite.drawFrame(tabIndex, g, 179, 50, 0, 20);
        // Anchor 17 centers each element on the screen's middle column.
        g.drawImage(mainImage, Screen.screenWidth >> 1, 76, 17);
        g.drawImage(soundFrame, Screen.screenWidth >> 1, 111, 17);
        mainUnselectedSprite.drawFrame(0, g, Screen.screenWidth >> 1, 117, 0, 17);
        mainUnselectedSprite.drawFrame(1, g, Screen.screenWidth >> 1, 133, 0, 17);

        // Only one highlighted frame is drawn over the unselected pair, on the row of choiceIndex:
        // y 117 for 0, y 133 for 1.
        if (tick % 8 < 6) {
            switch (choiceIndex) {
                case 0:
                    mainSelectedSprite.drawFrame(0, g, Screen.screenWidth >> 1, 117, 0, 17);
                    break;
                case 1:
                    mainSelectedSprite.drawFrame(1, g, Screen.screenWidth >> 1, 133, 0, 17);
                    break;
            }
        }
    }

    // 音效
    private void paintSoundMenu(final Graphics g) {
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(smallImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 167, 20);
        titleSprite.drawFrame(tabIndex, g, 153, 50, 0, 20);
        g.drawImage(soundImage, Screen.screenWidth >> 1, 76, 17);
        g.drawImage(soundFrame, Screen.screenWidth >> 1, 111, 17);
        soundOffSprite.drawFrame(0, g, Screen.screenWidth >> 1, 117, 0, 17);
        soundOffSprite.drawFrame(1, g, Screen.screenWidth >> 1, 133, 0, 17);
        // The highlighted row shows the current setting: y 117 when sound is on, y 133 when it is
        // off.
        if (tick % 8 < 6) {
            if (SaveManager.soundOn) {
                soundOnSprite.drawFrame(0, g, Screen.screenWidth >> 1, 117, 0, 17);
            } else {
                soundOnSprite.drawFrame(1, g, Screen.screenWidth >> 1, 133, 0, 17);
            }
        }
    }

    // 道具页
    private void paintSkillList(final Graphics g) {
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(frameImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 266, 20);
        titleSprite.drawFrame(tabIndex, g, 74, 50, 0, 20);
        g.setColor(5321764);
        // Two shaded bands mark the label areas above the companion row (y 97) and the key row (y
        // 141).
        g.fillRect(1, 78, Screen.screenWidth - 2, 14);
        g.fillRect(1, 122, Screen.screenWidth - 2, 14);
        Object image = null;
        for (int i = 0; i < 5; ++i) {
            g.drawImage(this.slotImage, 14 + i * 28, 97, 20);
            if (SaveManager.player.itemSlots[i] != -1) {
                // itemSlots hold companion indices drawn from their portrait, while keySlots below
                // hold item indices drawn from their icon.
                g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.companions[SaveManager.player.itemSlots[i]].portrait), 14 + i * 28, 97, 20);
            }
        }
        // The completion mark is drawn beside each row when its player flag is set.
        if (SaveManager.player.itemsComplete) {
            g.drawImage(this.taskCompleteImage, 154, 92, 20);
        }
        for (int i = 0; i < 6; ++i) {
            g.drawImage(this.slotImage, 14 + i * 28, 141, 20);
            if (SaveManager.player.keySlots[i] != -1) {
                g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.items[SaveManager.player.keySlots[i]].icon), 14 + i * 28, 141, 20);
            }
        }
        if (SaveManager.player.keysComplete) {
            g.drawImage(this.taskCompleteImage, 182, 137, 20);
        }
        // Frame 0 is always the upper label and frame 1 the lower one; yesSprite draws the label
        // of the active row and noSprite the other.
        if (menuRow == 0) {
            this.yesSprite.drawFrame(0, g, 13, 76, 0, 20);
            this.noSprite.drawFrame(1, g, 13, 120, 0, 20);
            if (tick % 8 < 6) {
                g.drawImage(this.actorSelectImage, 14 + menuColumn * 28, 97, 20);
            }
            // The check uses the slot content, since loadItemDetail keeps the old strings when the
            // selected cell is empty.
            if (SaveManager.player.itemSlots[menuColumn] != -1) {
                g.setColor(12618307);
                g.drawString(itemName, 3, 193, 36);
                GameUtil.drawWrappedString(g, itemDesc, 3, 198, 20, frameImage.getWidth() - 6);
                return;
            }
            g.setColor(12618307);
            g.drawString("无信息", 3, 198, 20);
        } else {
            this.noSprite.drawFrame(0, g, 13, 76, 0, 20);
            this.yesSprite.drawFrame(1, g, 13, 120, 0, 20);
            if (tick % 8 < 6) {
                g.drawImage(this.actorSelectImage, 14 + menuColumn * 28, 141, 20);
            }
            if (SaveManager.player.keySlots[menuColumn] != -1) {
                g.setColor(12618307);
                g.drawString(itemName, 3, 193, 36);
                GameUtil.drawWrappedString(g, itemDesc, 3, 198, 20, frameImage.getWidth() - 6);
                return;
            }
            g.setColor(12618307);
            g.drawString("无信息", 3, 198, 20);
        }
    }

    /**
     * Centered dialog (anchor 3) whose message frame depends on the item id under the cursor. Ids
     * 0, 9 and 17 use frame 0, and id 1 uses frame 1. Id 18 uses frame 0 only when
     * characterStatsDone is set. updateCursor lets only these ids reach state 10.
     */
    private void paintConfirm(final Graphics g) {
        g.drawImage(this.affirmImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        switch (SaveManager.player.slots[cursor][1]) {
            case 0:
            case 9:
            case 17:
                this.bagSprite.drawFrame(0, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 0, 33);
                // Only the chosen answer is drawn: 0 right-anchored 17 pixels left of center, 1
                // left-anchored 14 pixels right of it.
                switch (confirmIndex) {
                    case 0:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
                        break;
                    case 1:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
                        break;
                }
                break;
            case 1:
                this.bagSprite.drawFrame(1, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 0, 33);
                switch (confirmIndex) {
                    case 0:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
                        break;
                    case 1:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
                        break;
                }
                break;
            case 18:
                if (SaveManager.player.characterStatsDone) {
                    this.bagSprite.drawFrame(0, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 0, 33);
                } else {
                    this.bagSprite.drawFrame(1, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 0, 33);
                }
                switch (confirmIndex) {
                    case 0:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
                        break;
                    case 1:
                        this.yesNoSprite.drawFrame(confirmIndex, g, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
                        break;
                }
                break;
        }
    }

    /**
     * Weapon dialog with the same layout as paintConfirm, a fixed message frame, and actionIndex
     * as the choice.
     */
    private void paintConfirmSimple(final Graphics g) {
        g.drawImage(this.affirmImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, 3);
        this.bagSprite.drawFrame(0, g, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 3, 0, 33);
        switch (actionIndex) {
            case 0:
                this.yesNoSprite.drawFrame(actionIndex, g, (Screen.screenWidth >> 1) - 17, (Screen.screenHeight >> 1) + 3, 0, 24);
                break;
            case 1:
                this.yesNoSprite.drawFrame(actionIndex, g, (Screen.screenWidth >> 1) + 14, (Screen.screenHeight >> 1) + 3, 0, 20);
                break;
        }
    }

    // 技能详情
    private void paintViewList(final Graphics g) {
        g.drawImage(titleImage, 0, 48, 20);
        g.drawImage(frameImage, 0, 69, 20);
        g.drawImage(returnImage, 0, 266, 20);
        titleSprite.drawFrame(tabIndex, g, 101, 50, 0, 20);
        // List frame 150 by 97 at 74, 69; the scroll track sits just to its right at x 224.
        GameUtil.drawScalableFrame(viewFrame, g, 74, 69, 150, 97, 4, 4);

        g.setColor(1709065);
        g.drawRect(224, 69, 6, 97);
        g.setColor(3677200);
        g.fillRect(225, 70, 5, 95);
        g.drawImage(viewArrow, 225, 71, 20);
        // Transform 1 is Sprite.TRANS_MIRROR_ROT180, a vertical flip, so the same arrow image
        // serves as the down arrow at the bottom of the track.
        g.drawRegion(viewArrow, 0, 0, viewArrow.getWidth(), viewArrow.getHeight(), 1, 225, 161, 20);

        // 滚动 List
        g.setClip(76, 72, 145, 92);
        // The clip set above keeps the highlight bar and the rows inside the frame; it is reset to
        // the full screen after the loop.
        g.setColor(9862501);
        if (tick % 8 < 6) {
            g.fillRect(76, 72 + scrollRow * 13, 146, 13);
        }
        for (int i = 0; i < 7; ++i) {
            // Seven rows of 13 pixels show name frames scrollOffset to scrollOffset + 6; with
            // offset 6 that is frames 6 to 12.
            viewSprite.drawFrame(i + scrollOffset, g, 96, 73 + i * 13, 0, 20);
        }
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

        // 技能详情
        if (SaveManager.unlockedFlags[skillIndex]) {
            // Locked entries still show their name, but the portrait is skipped and the
            // description is replaced by question marks.
            skillPortrait.drawAll(g);
            g.setColor(12618307);
            g.drawString(skillName, 3, 193, 36);
            GameUtil.drawWrappedString(g, skillDesc, 3, 198, 20, frameImage.getWidth() - 6);
        } else {
            g.setColor(12618307);
            g.drawString(skillName, 3, 193, 36);
            GameUtil.drawWrappedString(g, "??????", 3, 198, 20, frameImage.getWidth() - 6);
        }
        // The thumb is drawn last so it sits on top of the track fill.
        paintScrollBar(g, 225, 75);
    }

    private void paintScrollBar(final Graphics g, int x, int y) {
        g.setColor(9928551);
        // The thumb top moves by index * 13 * 43 / 169 pixels. Index 6 gives 19 and index 12 gives
        // 39, so the 47-pixel thumb ends at y 161, where the bottom arrow starts.
        g.fillRect(x, y + (scrollOffset + scrollRow) * 13 * (scrollViewHeight - scrollThumbHeight) / scrollTrackHeight, 5, scrollThumbHeight + 3);
        g.setColor(5322535);
        g.fillRect(x + 1, y + 1 + (scrollOffset + scrollRow) * 13 * (scrollViewHeight - scrollThumbHeight) / scrollTrackHeight, 3, scrollThumbHeight + 1);
    }

    /**
     * Refreshes cardName and cardDesc for the slot under the cursor, and weapons get their attack
     * value appended. An empty slot leaves both strings unchanged, and paintBag handles that by
     * checking the slot type.
     */
    private void loadCardDetail() {
        if (SaveManager.player.slots[cursor][0] == 1) {
            cardName = DataTables.weapons[SaveManager.player.slots[cursor][1]].name;
            cardDesc = DataTables.weapons[SaveManager.player.slots[cursor][1]].description + "攻击力：" + DataTables.weapons[SaveManager.player.slots[cursor][1]].attack;
        }
        if (SaveManager.player.slots[cursor][0] == 2) {
            cardName = DataTables.items[SaveManager.player.slots[cursor][1]].name;
            cardDesc = DataTables.items[SaveManager.player.slots[cursor][1]].description;
        }
    }

    /**
     * Fills slotName and slotDesc from the items table for the selected flag; -1 leaves them as
     * they were.
     */
    private void loadSlotDetail() {
        if (SaveManager.player.flags[selectedSlot] != -1) {
            slotName = DataTables.items[SaveManager.player.flags[selectedSlot]].name;
            slotDesc = DataTables.items[SaveManager.player.flags[selectedSlot]].description;
        }
    }

    /**
     * Companion cells take their name from the companions table and their text from
     * GameTexts.hints at the same index; key cells use the items table.
     */
    private void loadItemDetail() {
        switch (menuRow) {
            case 0:
                if (SaveManager.player.itemSlots[menuColumn] != -1) {
                    itemName = DataTables.companions[SaveManager.player.itemSlots[menuColumn]].name;
                    itemDesc = GameTexts.hints[SaveManager.player.itemSlots[menuColumn]];
                    return;
                }
                break;
            case 1:
                if (SaveManager.player.keySlots[menuColumn] != -1) {
                    itemName = DataTables.items[SaveManager.player.keySlots[menuColumn]].name;
                    itemDesc = DataTables.items[SaveManager.player.keySlots[menuColumn]].description;
                    return;
                }
                break;
        }
    }

    /**
     * List entry 4 shows monster type 13; every other entry uses the monster type with its own
     * number.
     */
    private void loadSkillDetail() {
        if (skillIndex == 4) {
            skillName = DataTables.monsterTypes[13].name;
        } else {
            skillName = DataTables.monsterTypes[skillIndex].name;
        }
        // The portrait is built only for unlocked entries. A locked entry keeps the previous
        // skillPortrait object, which paintViewList then does not draw.
        if (SaveManager.unlockedFlags[skillIndex]) {
            if (skillIndex == 4) {
                skillDesc = DataTables.monsterTypes[13].description + "攻击力：" + DataTables.monsterTypes[13].power + "，" + "防御力：" + DataTables.monsterTypes[13].defence;
                skillPortrait = new Spot(ImageCache.getAnimation(DataTables.monsterTypes[13].animationId), 30, 148);
                skillPortrait.setSequence(0);
                skillPortrait.loopTarget = 0;
            } else {
                skillDesc = DataTables.monsterTypes[skillIndex].description + "攻击力：" + DataTables.monsterTypes[skillIndex].power + "," + "防御力：" + DataTables.monsterTypes[skillIndex].defence;
                skillPortrait = new Spot(ImageCache.getAnimation(DataTables.monsterTypes[skillIndex].animationId), 30, 148);
                skillPortrait.setSequence(0);
                skillPortrait.loopTarget = 0;
            }
        }
    }

    /**
     * One step of the slide-in. With a width of 240, offsetX goes 190, 140, 90, 40, -10, and the
     * last value is clamped to 0, so the page lands after five updates.
     */
    private void slideOut() {
        cursorSlider.advance();
        offsetX -= scrollSpeed; // 左移
        // cursorSlider rides 30 pixels into the page so it moves with the page.
        cursorSlider.posX = offsetX + 0 + 30;
        if (offsetX <= 0) {
            offsetX = 0;
            cursorSlider.posX = offsetX + 0 + 30;
            // Keys are cleared so that a press made during the slide does not act on the tab bar.
            KeyState.clearKeys();
            setState((byte) -1);
        }
    }

    /**
     * Tab bar handler: left/right wraps tabIndex through 0 to 6, confirm opens a page, and back
     * leaves the menu.
     */
    private void updateMenu() {
        cursorSlider.advance();
        if (skillPortrait != null) {
            skillPortrait.advance();
        }
        // 方向：左右
        if (KeyState.consumeKey(8256)) {
            ++tabIndex;
            if (tabIndex >= 7) {
                tabIndex = 0;
            }
        }
        if (KeyState.consumeKey(4112)) {
            --tabIndex;
            if (tabIndex < 0) {
                tabIndex = 6;
            }
        }
        // 菜单：确定
        if (KeyState.consumeKey(49184)) {
            // Each tab opens the state with the same number. Tab 4 has no case, so confirm leaves
            // the tab bar showing its help page.
            switch (tabIndex) {
                case 0: // 角色状态
                    setState((byte) 0);
                    break;
                case 2: // 可携带的道具
                    setState((byte) 2);
                    break;
                case 1: // 背包
                    setState((byte) 1);
                    break;
                case 3: // 技能列表
                    setState((byte) 3);
                    break;
                case 6: // 主菜单
                    setState((byte) 6);
                    break;
                case 5: // 音效选项
                    setState((byte) 5);
                    break;
                case 7: // 返回
                    SceneManager.setScreen(parent);
                    break;
            }
            // Clearing keys here stops the same press from also being read by the page just
            // opened.
            KeyState.clearKeys();
        }
        // 菜单：返回
        if (KeyState.consumeKey(65536)) {
            // Back closes the menu and returns to the screen that opened it.
            SceneManager.setScreen(parent);
            KeyState.clearKeys();
        }
    }

    private void updateSlots() {
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        cursorSlider.advance();
        // 方向：左右
        if (KeyState.consumeKey(8256)) {
            ++selectedSlot;
            if (selectedSlot >= 5) {
                selectedSlot = 0;
            }
        }
        if (KeyState.consumeKey(4112)) {
            --selectedSlot;
            if (selectedSlot < 0) {
                selectedSlot = 4;
            }
        }
        // Unlike the other pages, the status page refreshes its detail text every frame instead of
        // only when the selection moves.
        loadSlotDetail();
        // 菜单：返回
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

    private void updateCursor() {
        cursorSlider.advance();
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        // 方向：上下
        if (KeyState.consumeKey(1028)) {
            // Up moves one row by subtracting 7 and wraps by adding the bag size. With 14 slots,
            // cursor 3 becomes -4 and then 10, the same column in the bottom row.
            cursor = (byte) (cursor - 7);
            if (cursor < 0) {
                cursor = (byte) (cursor + SaveManager.player.slots.length);
            }
            loadCardDetail();
        }
        if (KeyState.consumeKey(2304)) {
            // Down adds 7 and wraps by subtracting the bag size, so with 14 slots cursor 10
            // becomes 17 and then 3.
            cursor = (byte) (cursor + 7);
            if (cursor >= SaveManager.player.slots.length) {
                cursor = (byte) (cursor - SaveManager.player.slots.length);
            }
            loadCardDetail();
        }
        // 方向：左右
        if (KeyState.consumeKey(8256)) {
            // Left/right walk the slots linearly, wrapping from the last slot to 0 and from 0 to
            // the last.
            cursor++;
            if (cursor >= SaveManager.player.slots.length) {
                cursor = 0;
            }
            loadCardDetail();
        }
        if (KeyState.consumeKey(4112)) {
            cursor--;
            if (cursor < 0) {
                cursor = (byte) (SaveManager.player.slots.length - 1);
            }
            loadCardDetail();
        }
        // 菜单：确定
        if (KeyState.consumeKey(49184)) {
            // Confirm does nothing on an empty slot, opens the equip dialog on a weapon, and opens
            // the use dialog only for item ids 0, 1, 9, 17 and 18.
            switch (SaveManager.player.slots[cursor][0]) {
                case 0: // 空
                    break;
                case 1: // 武器
                    setState((byte) 9);
                    break;
                case 2: // 道具
                    if (SaveManager.player.slots[cursor][1] == 0
                            || SaveManager.player.slots[cursor][1] == 1
                            || SaveManager.player.slots[cursor][1] == 9
                            || SaveManager.player.slots[cursor][1] == 17
                            || SaveManager.player.slots[cursor][1] == 18) {
                        setState((byte) 10);
                    }
                    break;
            }
        }
        // 菜单：返回
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

    // 资源加载
    private void loadAssets() {
        // Each call runs one batch and sets loadStep to the next case label, so loading spreads
        // over several frames while the loading bar keeps redrawing. Step 100 clears keys and
        // starts the slide-in.
        switch (loadStep) {
            case 0:
                titleSprite = new AnimSprite("/img/gmtitle.png", (byte) 1, (byte) 7, 0, 0);
                titleImage = ImageLoader.loadPng("/img/gamemenuTitle.png");
                frameImage = ImageLoader.loadPng("/img/gmbigframe.png");
                smallImage = ImageLoader.loadPng("/img/gmsmall.png");
                returnImage = ImageLoader.loadPng("/img/gmreturn.png");
                slotImage = ImageCache.getImage((byte) 5, (short) 9);
                // Built from hero 0's animation at offsetX + 30, so it starts off-screen together
                // with the status page.
                cursorSlider = new Spot(ImageCache.getAnimation(DataTables.heroes[0].code), offsetX + 0 + 30, 148); // 底部光标动画
                // Sequence zone * 14 + 2; for example, zone 1 gives 16. updateEquip uses the same
                // formula after a swap.
                cursorSlider.setSequence(SaveManager.player.zone * 14 + 2); // 按当前武器选动画
                cursorSlider.flip = 1; // 动画
                cursorSlider.loopTarget = 0;
                loadStep = 20;
                break;
            case 20:
                actorFrame = ImageLoader.loadPng("/img/gmactorframe.png");
                actorSelectImage = ImageLoader.loadPng("/img/gmactorselect.png");
                propertySprite = new AnimSprite("/img/gmproperty.png", (byte) 1, (byte) 7, 0, 0);
                weaponSprite = new AnimSprite("/img/gmweapon.png", (byte) 1, (byte) 3, 0, 0);
                bloodImage = ImageLoader.loadPng("/img/blood.png");
                statSprite = new AnimSprite(ImageCache.getImage((byte) 5, (short) 5), (byte) 12, (byte) 1, 0, 0);
                valueSprite = new AnimSprite(ImageCache.getImage((byte) 5, (short) 6), (byte) 11, (byte) 1, 0, 0);
                levelSprite = new AnimSprite(ImageCache.getImage((byte) 5, (short) 8), (byte) 10, (byte) 1, 0, 0);
                // The detail texts are filled during loading so each page has strings for its
                // first selection before it is drawn.
                loadSlotDetail();
                loadStep = 40;
                break;
            case 40:
                bagFrame = ImageLoader.loadPng("/img/gmbagframe.png");
                affirmImage = ImageLoader.loadPng("/img/affirm.png"); // 确定
                bagSprite = new AnimSprite("/img/gmbagw.png", (byte) 1, (byte) 2, 0, 0);
                yesNoSprite = new AnimSprite("/img/yesno.png", (byte) 2, (byte) 1, 0, 0); // 确定/取消
                loadCardDetail();
                loadStep = 45;
                break;
            case 45:
                taskCompleteImage = ImageLoader.loadPng("/img/gmtaskcomple.png"); // 任务完成
                noSprite = new AnimSprite("/img/gmwordsn.png", (byte) 1, (byte) 2, 0, 0);
                yesSprite = new AnimSprite("/img/gmworldsY.png", (byte) 1, (byte) 2, 0, 0);
                loadItemDetail();
                loadStep = 55;
                break;
            case 55:
                viewSprite = new AnimSprite("/img/gmview.png", (byte) 1, (byte) 13, 0, 0);
                viewFrame = ImageLoader.loadPng("/img/gmviewframe.png");
                viewArrow = ImageLoader.loadPng("/img/gmviewarrow.png");
                loadSkillDetail();
                loadStep = 70;
                break;
            case 70:
                helpImage = ImageLoader.loadPng("/img/gmhelp.png");
                loadStep = 80;
                break;
            case 80:
                soundImage = ImageLoader.loadPng("/img/gmsound.png");
                soundFrame = ImageLoader.loadPng("/img/gmsoundframe.png");
                soundOffSprite = new AnimSprite("/img/gmsoundN.png", (byte) 1, (byte) 2, 0, 0);
                soundOnSprite = new AnimSprite("/img/gmselected.png", (byte) 1, (byte) 2, 0, 0);
                loadStep = 90;
                break;
            case 90:
                mainImage = ImageLoader.loadPng("/img/gmmain.png");
                mainSelectedSprite = new AnimSprite("/img/gmmainY.png", (byte) 1, (byte) 2, 0, 0);
                mainUnselectedSprite = new AnimSprite("/img/gmmainu.png", (byte) 1, (byte) 2, 0, 0);
                loadStep = 100;
                break;
            case 100: // 资源加载完成
                KeyState.clearKeys();
                setState((byte) 8); // 进入滑入动画
                break;
        }
    }

    // 回到主菜单
    private void updateConfirm() {
        // Up and down toggle choiceIndex between 0 and 1, and confirm acts on it.
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        if (KeyState.consumeKey(1028)) {
            choiceIndex--;
            if (choiceIndex < 0) {
                choiceIndex = 1;
            }
        }
        if (KeyState.consumeKey(2304)) {
            choiceIndex++;
            if (choiceIndex > 1) {
                choiceIndex = 0;
            }
        }
        if (KeyState.consumeKey(49184)) {
            if (choiceIndex == 0) {
                // Saved state and the image cache are reset before the main screen is built.
                SaveManager.resetAll();
                ImageCache.initialize();
                SceneManager.setScreen(new MainScreen());
            } else {
                setState((byte) -1);
            }
        }
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

    /**
     * Sound page handler; back returns to the tab bar.
     */
    private void updateSound() {
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        // Either vertical key flips the setting, since there are only two options.
        if (KeyState.consumeKey(1028)) {
            SaveManager.soundOn = !SaveManager.soundOn;
        }
        if (KeyState.consumeKey(2304)) {
            SaveManager.soundOn = !SaveManager.soundOn;
        }
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

    /**
     * Carried-items page handler: up/down switch rows, left/right move within the active row.
     */
    private void updateBag() {
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        // 方向：上下
        if (KeyState.consumeKey(1028)) {
            // Switching rows resets the column to 0, so a column of 5 from the key row never lands
            // outside the upper row's 0 to 4.
            menuColumn = 0;
            menuRow--;
            if (menuRow < 0) {
                menuRow = 1;
            }
            loadItemDetail();
        }
        if (KeyState.consumeKey(2304)) {
            menuColumn = 0;
            menuRow++;
            if (menuRow > 1) {
                menuRow = 0;
            }
            loadItemDetail();
        }
        // 方向：左右
        switch (menuRow) {
            // The upper row wraps in 0 to 4 and the lower row in 0 to 5, matching the five and six
            // cells drawn.
            case 0:
                if (KeyState.consumeKey(4112)) {
                    menuColumn--;
                    if (menuColumn < 0) {
                        menuColumn = 4;
                    }
                    loadItemDetail();
                }
                if (KeyState.consumeKey(8256)) {
                    menuColumn++;
                    if (menuColumn > 4) {
                        menuColumn = 0;
                    }
                    loadItemDetail();
                }
                break;
            case 1:
                if (KeyState.consumeKey(4112)) {
                    menuColumn--;
                    if (menuColumn < 0) {
                        menuColumn = 5;
                    }
                    loadItemDetail();
                }
                if (KeyState.consumeKey(8256)) {
                    menuColumn++;
                    if (menuColumn > 5) {
                        menuColumn = 0;
                    }
                    loadItemDetail();
                }
                break;
        }
        // 菜单：返回
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

    /**
     * Item dialog handler; back or cancel return to the bag (state 1) without using the item.
     */
    private void updateSkillSelect() {
        cursorSlider.advance();
        if (KeyState.consumeKey(4112)) {
            confirmIndex--;
            if (confirmIndex < 0) {
                confirmIndex = 1;
            }
        }
        if (KeyState.consumeKey(8256)) {
            confirmIndex++;
            if (confirmIndex > 1) {
                confirmIndex = 0;
            }
        }
        if (KeyState.consumeKey(49184)) {
            switch (confirmIndex) {
                case 0:
                    // The effect depends on the id of the item in the selected slot.
                    switch (SaveManager.player.slots[cursor][1]) {
                        case 0: // 满血
                            SaveManager.player.health = 100;
                            break;
                        case 9: // 扩充背包到 21 格
                            // Every existing entry is copied into a 21-entry array; the added
                            // entries start at 0, the empty type.
                            short[][] temp = new short[21][2];
                            for (int i = 0; i < SaveManager.player.slots.length; i++) {
                                temp[i][0] = SaveManager.player.slots[i][0];
                                temp[i][1] = SaveManager.player.slots[i][1];
                            }
                            SaveManager.player.slots = temp;
                            break;
                        case 17: // 回血
                            // Adds 50 and caps at 100, so 70 becomes 100 and 30 becomes 80.
                            SaveManager.player.health += 50;
                            if (SaveManager.player.health > 100) {
                                SaveManager.player.health = 100;
                            }
                            break;
                        case 18: // 补充弹药
                            // Ammo is added only when characterStatsDone is set: +20, capped at
                            // 99.
                            if (SaveManager.player.characterStatsDone) {
                                SaveManager.player.arrowCount += 20;
                                if (SaveManager.player.arrowCount > 99) {
                                    SaveManager.player.arrowCount = 99;
                                }
                            }
                            break;
                    }
                    // The used slot is emptied whichever case ran. With no break, control then
                    // falls into case 1 and returns to the bag.
                    SaveManager.player.slots[cursor][0] = 0;
                    loadCardDetail();
                case 1:
                    setState((byte) 1);
                    break;
            }
        }
        if (KeyState.consumeKey(65536)) {
            setState((byte) 1);
        }
    }

    // 武器
    private void updateEquip() {
        // Weapon dialog handler; cancel or back return to the bag (state 1) unchanged.
        cursorSlider.advance();
        if (KeyState.consumeKey(4112)) {
            actionIndex--;
            if (actionIndex < 0) {
                actionIndex = 1;
            }
        }
        if (KeyState.consumeKey(8256)) {
            actionIndex++;
            if (actionIndex > 1) {
                actionIndex = 0;
            }
        }
        if (KeyState.consumeKey(49184)) {
            switch (actionIndex) {
                case 0:
                    // Swap: the slot's weapon id becomes player.zone and the old zone goes back
                    // into the same slot, so no weapon is lost or duplicated.
                    byte slotZone = (byte) SaveManager.player.slots[cursor][1]; // 背包内武器
                    byte playerZone = SaveManager.player.zone;
                    SaveManager.player.zone = slotZone; // 装备
                    SaveManager.player.slots[cursor][1] = playerZone; // 卸下
                    cursorSlider.setSequence(SaveManager.player.zone * 14 + 2); // 移动光标索引
                    // The animation switches to the new weapon's sequence but keeps its frame
                    // index, so the player's pose does not restart.
                    int oldIndex = SaveManager.player.animation.frameIndex;
                    SaveManager.player.animation.setSequence(SaveManager.player.zone * 14 + 2); // 玩家换武器动画
                    SaveManager.player.animation.setFrame(oldIndex); // 玩家当前帧重置为之前帧
                    // Stats are recomputed after zone changes so that values tied to the weapon
                    // follow the swap.
                    SaveManager.player.updateStats();
                    loadCardDetail(); // 加载卡片信息
                // Case 0 has no break, so after equipping it falls through here and returns to the
                // bag.
                case 1:
                    setState((byte) 1);
                    break;
            }
        }
        if (KeyState.consumeKey(65536)) {
            setState((byte) 1);
        }
    }

    /**
     * List of 13 entries seen through a 7-row window: scrollRow is the row inside the window (0 to
     * 6) and scrollOffset is the window's start (0 to 6).
     */
    private void updateScroll() {
        if (skillPortrait != null) {
            skillPortrait.advance();
        }
        tick++;
        if (tick > 120) {
            tick = 0;
        }
        if (KeyState.consumeKey(1028)) {
            // Up moves the highlight, and the window scrolls only when it would leave the top row.
            // At row 0, offset 3 it gives row 0, offset 2, index 2; at offset 0 it stays on index
            // 0.
            scrollRow--;
            if (scrollRow < 0) { // 向上滚动
                scrollRow = 0;
                scrollOffset--;
                if (scrollOffset < 0) {
                    scrollOffset = 0; // 最小偏移 0
                }
            }
            skillIndex = (byte) (scrollRow + scrollOffset);
            loadSkillDetail();
        }
        if (KeyState.consumeKey(2304)) {
            // Down scrolls only past row 6. Row 6, offset 5 becomes offset 6 and index 12;
            // pressing again is clamped back to offset 6, so the last index stays 12.
            scrollRow++;
            if (scrollRow > 6) { // 向下滚动
                scrollRow = 6;
                scrollOffset++;
                if (scrollOffset + scrollRow > 12) {
                    scrollOffset = (byte) (12 - scrollRow); // 最大索引 12
                }
            }
            skillIndex = (byte) (scrollRow + scrollOffset);
            loadSkillDetail();

        }
        // Back returns to the tab bar with the scroll position kept for the next visit.
        if (KeyState.consumeKey(65536)) {
            setState((byte) -1);
        }
    }

}
