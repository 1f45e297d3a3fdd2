/*
 * Runs one game screen through numbered phases: phase 0 loads a scene across several frames, phase
 * 1 runs play, and phases 2 to 6 show a continue prompt, game over, the ending animation, a
 * fade-out and quest panels. update and render both switch on phase, and setPhase changes it and
 * builds the objects a phase needs. Loading reads a scene resource stream in a fixed order (map
 * id, music, backdrop, triggers, actors). In restore mode it also reads a save record whose fields
 * must be read in exactly the order they were written, with loadStep holding the position between
 * frames. Most state sits in SaveManager statics, so loading, drawing and updating all share the
 * same player, camera, entity lists and switches.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 场景加载与游戏运行屏幕。
 * <p>
 * 本类继承 {@link Screen}，承担以下职责：
 * <ul>
 *   <li>从存档记录或场景资源文件中分步加载场景地图、触发器、Actor 和玩家状态</li>
 *   <li>管理游戏运行中的渲染和更新</li>
 *   <li>处理游戏结束、结算动画、淡出转场和任务提示等阶段</li>
 * </ul></p>
 *
 * <p>场景加载器有两种启动模式：</p>
 * <ul>
 *   <li><b>恢复模式 (restoring=true)：</b>从存档记录恢复场景状态</li>
 *   <li><b>新场景模式 (restoring=false)：</b>按场景编号加载新场景，
 *       主要在场景切换时使用</li>
 * </ul>
 *
 * <p>加载分为多个步骤，每帧执行一步，以避免单帧阻塞：</p>
 * <ol>
 *   <li>场景地图 → 背景音乐 → 场景背景 → 触发器 → Actor → 玩家 → 素材</li>
 * </ol>
 *
 * @see SceneManager
 * @see Screen
 */
public final class SceneLoader extends Screen {

    public SceneRenderer backdrop;      // 当前场景背景渲染器
    public Image slotFrame;             // 物品栏格子边框图像
    public Image bottomFrame;           // 底部状态栏边框
    public Image bottomFrameAlt;        // 底部状态栏备选边框
    public Image bottomBar;             // 底部状态栏背景图
    public AnimSprite healthBar;        // 血量数字精灵
    public AnimSprite expBar;           // 倒计时数字精灵
    public AnimSprite skillIcons;       // 物品计数数字精灵
    public AnimSprite stateWords;       // 区域名称文字精灵
    public Image sceneImage;            // 当前场景小地图图像
    public Image panelBackground;       // 提示面板背景图
    public AnimSprite textWords;        // 任务标题文字精灵
    public ScreenBuffer fader;          // 淡出转场缓冲
    /**
     * Stays open across loadRecord steps because each step reads the next part of the save record;
     * it is closed only in the final step.
     */
    public DataInputStream dataStream;  // 存档数据输入流
    /**
     * Opened in the first load step and read in order by the later steps; a step that reads out of
     * order would misread every field after it.
     */
    public DataInputStream sceneStream; // 场景数据输入流
    public Image gameOverImage;         // 结束画面图像
    public Image renImage;              // 小地图上的角色标记图像
    public Image smallMapFrame;         // 小地图边框
    public AnimSprite smallMapWords;    // 小地图标题
    public Cursor animation;            // 结算动画光标
    public Banner overlay;              // 场景顶部的信息横幅
    public byte phase;      	         // 当前页面阶段
    public byte nextPhase;              // 按键继续后切换到的阶段
    public byte messageTimer;           // 任务说明面板显示计时器
    public byte blinkTimer;             // 任务激活提示显示计时器
    /**
     * Shared by two phases: updateSplash clamps it at 20 and sets it back to 0 before moving to
     * the fade, and updateEndDelay counts it past 30.
     */
    public byte animTimer;              // 动画计时器
    /**
     * Counts up from 0 in fadeOut; the fade ends once it reaches Screen.rowCount.
     */
    public byte fadeStep;               // 淡出步进进度
    public Cursor bannerAnimation;      // 场景背景动画光标
    /**
     * Chooses between loadRecord and readScene while phase is 0; the last restore step clears it.
     */
    public boolean restoring;           // 是否从存档恢复模式

    /**
     * 构造函数 — 创建场景加载器。
     * <p>非恢复模式下重置当前场景，并把初始场景与起始位置写入全局状态。</p>
     *
     * @param restoring 是否从存档恢复场景
     */
    public SceneLoader(boolean restoring) {
        this.restoring = restoring;

        // 加载基本资源
        InitLoader.load();
        ImageCache.initialize();

        // 新游戏时设置初始场景和起始位置
        if (!this.restoring) {
            SaveManager.currentScene = -1;
            SaveManager.nextScene = (short) InitLoader.firstScene;
            SaveManager.startTileX = InitLoader.startX;
            SaveManager.startTileY = InitLoader.startY;
        }
        // Loaded before setPhase so the phase-0 loading bar has its image on the first frame.
        loadingBar = ImageLoader.loadPng("/img/loadingBar.png");

        // 从第一阶段开始加载
        setPhase((byte) 0);
    }

    /**
     * 构造函数 — 以新场景模式创建场景加载器，
     * 用于切换到全局状态中记录的下一个场景。
     * <p>加载过程分多次进行，每帧执行一个步骤，
     * 避免单帧阻塞导致画面卡顿。</p>
     */
    public SceneLoader() {
        // 加载加载进度条图像
        loadingBar = ImageLoader.loadPng("/img/loadingBar.png");
        // readBackdrop creates a fresh renderer for the new scene, so none is kept from an earlier
        // loader.
        backdrop = null;
        restoring = false;

        // 从第一阶段开始加载
        setPhase((byte) 0);
    }

    /**
     * 渲染当前页面内容。
     * <p>根据当前页面调用对应的渲染方法：</p>
     * <ul>
     *   <li>页面 0：加载进度条</li>
     *   <li>页面 1：游戏画面</li>
     *   <li>页面 2：游戏画面 + 按任意键继续</li>
     *   <li>页面 3：游戏画面 + 游戏结束图</li>
     *   <li>页面 4：结算动画</li>
     *   <li>页面 5：淡出转场</li>
     *   <li>页面 6：游戏画面 + 任务说明面板</li>
     * </ul>
     */
    public final void render(Graphics g) {
        // 清屏为黑色
        g.setColor(0x0000);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setFont(Screen.font);

        // A phase outside 0..6 draws nothing beyond the black clear above.
        switch (phase) {
            case 0:
                drawLoadingBar(g);
                break;

            case 1:
                drawGame(g);
                break;

            case 2:
                drawPressAnyKey(g);
                break;

            case 3:
                drawGameOver(g);
                break;

            case 4:
                drawSpriteScene(g);
                break;

            case 5:
                drawPlaying(g);
                break;

            case 6:
                drawQuestPanels(g);
                break;
        }
    }

    /**
     * 更新当前页面的逻辑。
     * <p>根据当前页面调用对应的更新方法：</p>
     * <ul>
     *   <li>页面 0：分步加载（恢复模式读取存档，否则读取新场景）</li>
     *   <li>页面 1：游戏主逻辑</li>
     *   <li>页面 2：等待按键继续</li>
     *   <li>页面 3：游戏结束，按键或超时后返回主屏幕</li>
     *   <li>页面 4：结算动画</li>
     *   <li>页面 5：淡出转场</li>
     *   <li>页面 6：任务说明面板计时</li>
     * </ul>
     */
    public final void update() {
        switch (phase) {
            case 0:
                // 恢复模式读取存档，否则加载新场景
                if (restoring)
                    loadRecord();
                else
                    readScene();
                break;

            case 1:
                // 更新游戏主逻辑
                updateGame();
                break;

            case 2:
                // 等待按键继续
                updateContinue();
                break;

            case 3:
                // 游戏结束延迟
                updateEndDelay();
                break;

            case 4:
                // 更新结算动画
                updateSplash();
                break;

            case 5:
                // 淡出场景
                fadeOut();
                break;

            case 6:
                // 更新任务面板
                updateQuestFlags();
                break;

        }
    }

    /**
     * 重启加载器 — 当场景编号变化时重新创建加载屏幕，
     * 清理当前缓存并加载新场景。
     */
    private static void restartLoader() {
        // Runs only when play has set a different next scene. The new loader's readScene first
        // saves the scene being left and then loads nextScene. The cache is cleared and gc
        // requested before the new loader exists, so the old scene's images can be freed first.
        if (SaveManager.currentScene != SaveManager.nextScene) {
            ImageCache.initialize();
            System.gc();
            SceneManager.setScreen(new SceneLoader());
        }
    }

    /**
     * 设置当前页面，并根据新页面进行初始化。
     *
     * @param identifier 新页面的标识符
     */
    public final void setPhase(byte identifier) {
        phase = identifier;
        // Every phase change stops the music; updateGame starts it again on each frame while sound
        // is on.
        SaveManager.music.stop();
        switch (phase) {
            case 4:
                // 结算动画
                animation = new Cursor((short) 26, (byte) 1);
                animation.setStatus(0);
                break;

            case 5:
                // 淡出场景初始化
                fader = new ScreenBuffer();
                // Division binds tighter than the shift, so with rowCount 10 the alpha is 255 / 10
                // = 25 placed in the top byte, giving 0x19000000: black at alpha 25 for the first
                // fade frame.
                fader.fill(255 / Screen.rowCount << 24 | 0);
                break;

        }
    }

    /**
     * 绘制可见的 Location 和处于屏幕内的子弹。
     *
     * @param g 渲染绘图上下文
     */
    private static void drawEntities(Graphics g) {
        int i;
        Location actor;
        Bullet trigger;

        // 绘制可见的 Location
        for (i = 0; i < SaveManager.shots.size; i++) {
            actor = (Location) SaveManager.shots.get(i);
            if (actor.isVisible())
                actor.render(g);
        }

        // 绘制屏幕内的子弹
        for (i = 0; i < SaveManager.bullets.size; i++) {
            trigger = (Bullet) SaveManager.bullets.get(i);
            if (trigger.isOnScreen())
                trigger.render(g);
        }
    }

    /**
     * 绘制淡出转场画面（页面 5）。
     * <p>包含场景、玩家、角色头像、HUD 以及淡出遮罩。</p>
     *
     * @param g 渲染绘图上下文
     */
    private void drawPlaying(Graphics g) {
        int i;

        // 渲染场景背景
        SceneRenderer.renderScene(g);

        // 绘制玩家
        SaveManager.player.render(g);

        // Type-43 actors are drawn after the player, so they appear in front of the player.
        drawSprites(g);

        // 绘制角色头像
        for (i = 0; i < DataTables.companions.length; i++) {
            g.drawImage(ImageCache.getImage((byte) 2, (short) DataTables.companions[i].portrait),
                    Screen.spawnPoints[i][0], Screen.spawnPoints[i][1], 33);
        }

        drawHud(g);

        // The fade layer is painted last, so it darkens the HUD as well as the scene.
        fader.paint(g);

    }

    /**
     * 绘制类型为 43 的活跃实体。
     */
    private static void drawSprites(Graphics g) {
        int i;
        SceneActor actor;
        for (i = 0; i < SaveManager.entities.size; i++) {
            actor = (SceneActor) SaveManager.entities.get(i);
            // Only kind-2 actors that are active and have type id 43 are drawn here. Kind-0
            // scenery is handled by drawBackSprites.
            if (actor != null && actor.isActive() && actor.kind == 2) {
                if (actor.typeId == 43) {
                    actor.render(g);
                }
            }
        }
    }

    /**
     * Draws the HUD over the scene: the bottom bar with zone icon, health, lives and key counts;
     * two rows of item slots; markers; and the minimap area with its label and optional map.
     */
    private void drawHud(Graphics g) {
        int i;
        Image itemImg;

        /** 如果有场景动画则先绘制动画 */
        if (bannerAnimation != null)
            bannerAnimation.paint(g);

        /** 绘制底部边框 */
        g.drawImage(bottomFrame, 2, Screen.screenHeight - 3, 36);
        g.drawImage(bottomFrameAlt, Screen.screenWidth - 1, Screen.screenHeight - 2, 40);

        /** 绘制底部状态栏 */
        g.drawImage(bottomBar, 112, 315, 40);

        /** 绘制当前区域的图标 */
        {
            Image zoneIcon;
            zoneIcon = ImageCache.getImage(
                    (byte) 2,
                    (short) DataTables.weapons[SaveManager.player.zone].icon);
            g.drawImage(zoneIcon, 112, 315, 40);
        }

        /** 绘制血量条 — 按已损失血量的比例填充，再绘制血量数字 */
        {
            // Health 100 gives 0 lost, so no overlay is drawn. Health 60 gives 40 * 55 = 2200, a
            // width of 22 and x = 28 + 33 = 61. The dark strip then covers the right 22 pixels of
            // the 55-pixel bar that starts at x 28.
            int lostLen = (100 - SaveManager.player.health) * 55;
            g.setColor(0x51423A);
            g.fillRect(28 + (55 - lostLen / 100), 310, lostLen / 100, 5);
            GameUtil.drawNumberPair(g, healthBar,
                    SaveManager.player.health, 100,
                    75, 308, 40);
        }

        /** 绘制倒计时 */
        GameUtil.drawNumberAligned(g, expBar, SaveManager.player.lives, 30, 300, 36, (byte) 0);

        /** 绘制物品计数（弹药仅在区域 1 时显示） */
        if (SaveManager.player.zone == 1) {
            GameUtil.drawNumberPadded(g, skillIcons, SaveManager.player.arrowCount, 112, 315, 40, (byte) 2);
        }
        // Counters sit 30 pixels apart at x 142, 172 and 202, with 112 reserved for the arrow
        // count. In zones other than 1 that position stays empty.
        GameUtil.drawNumberPadded(g, skillIcons, SaveManager.player.yellowKeys, 112 + 30, 315, 40, (byte) 2);
        GameUtil.drawNumberPadded(g, skillIcons, SaveManager.player.blueKeys, 112 + 60, 315, 40, (byte) 2);
        GameUtil.drawNumberPadded(g, skillIcons, SaveManager.player.redKeys, 112 + 90, 315, 40, (byte) 2);

        /** 绘制主物品槽 */
        for (i = 0; i < SaveManager.player.flags.length; i++) {
            g.drawImage(slotFrame, 0 + 3 + i * 24, 0 + 5, 20);
            if (SaveManager.player.flags[i] != -1) {
                itemImg = ImageCache.getImage(
                        (byte) 2,
                        (short) DataTables.items[SaveManager.player.flags[i]].icon);
                g.drawImage(itemImg, 0 + 3 + i * 24, 0 + 5, 20);
            }
        }

        /** 绘制次级物品槽 */
        for (i = 0; i < SaveManager.player.itemSlots.length; i++) {
            g.drawImage(slotFrame, 27 + i * 24, 28, 20);
            if (SaveManager.player.itemSlots[i] != -1) {
                itemImg = ImageCache.getImage(
                        (byte) 2,
                        (short) DataTables.companions[SaveManager.player.itemSlots[i]].icon);
                g.drawImage(itemImg, 27 + i * 24, 28, 20);
            }
        }

        /** 绘制标记 */
        for (i = 0; i < SaveManager.slotItems.size; i++) {
            SlotItem marker = (SlotItem) SaveManager.slotItems.get(i);
            marker.draw(g);
        }

        /** 绘制小地图边框 */
        g.drawImage(smallMapFrame, Screen.screenWidth, 0, 24);

        /** 绘制区域名称文字 */
        switch (SaveManager.currentScene) {
            case 0:
            case 1:
                stateWords.drawFrame(0, g, 150, 11, 0, 6);
                break;
            case 2:
            case 3:
            case 4:
                stateWords.drawFrame(1, g, 150, 11, 0, 6);
                break;
            case 5:
            case 6:
            case 7:
                stateWords.drawFrame(2, g, 150, 11, 0, 6);
                break;
            case 8:
            case 9:
            case 10:
            case 11:
                stateWords.drawFrame(3, g, 150, 11, 0, 6);
                break;
            case 12:
            case 13:
            case 14:
                stateWords.drawFrame(4, g, 150, 11, 0, 6);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                stateWords.drawFrame(5, g, 150, 11, 0, 6);
                break;
        }


        /** 绘制小地图 */
        if (SaveManager.mapShown) {
            smallMapWords.drawFrame(1,g, 180 + 9, 23 + 4, 0, 6);
            drawSceneTitle(g);
        } else {
            smallMapWords.drawFrame(0,g, 180 + 9, 23 + 4, 0, 6);
        }

    }

    /**
     * 绘制游戏主画面：场景、玩家、各类实体、任务提示、HUD、横幅和菜单。
     */
    private void drawGame(Graphics g) {
        // The call order sets the layering: map, level-1 scenery, player, type-43 actors, quest
        // tips, pickups, shots and bullets, HUD, the top banner, and the dialog last so it covers
        // everything.
        SceneRenderer.renderScene(g);
        drawBackSprites(g);
        SaveManager.player.render(g);
        drawSprites(g);
        drawQuestBanners(g);
        drawObjects(g);
        drawEntities(g);
        drawHud(g);
        overlay.paint(g);
        // The dialog is drawn only while open. updateGame also pauses world updates while it is
        // open.
        if (!SaveManager.dialog.closed) {
            SaveManager.dialog.render(g);
        }
    }

    /**
     * 绘制所有可见的拾取物和场景物体。
     */
    private static void drawObjects(Graphics g) {
        int i;
        Pickup faType;

        for (i = 0; i < SaveManager.pickups.size; i++) {
            faType = (Pickup) SaveManager.pickups.get(i);
            if (faType.isVisible())
                faType.render(g);
        }
    }

    private void drawGameOver(Graphics g) {
        drawGame(g);
        // Anchor VCENTER|HCENTER puts the image's centre at the screen centre.
        g.drawImage(gameOverImage, Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
    }

    private void drawPressAnyKey(Graphics g) {
        drawGame(g);
        // The prompt's top edge sits at the vertical centre, so the text hangs just below the
        // middle of the screen.
        GameUtil.drawOutlinedString(g, "按任意键继续游戏", Screen.screenWidth >> 1,
                Screen.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER,
                0xC08A43, 0x0);
    }

    private void drawSpriteScene(Graphics g) {
        int i;
        Image portraitImg;
        SceneRenderer.renderScene(g);
        SaveManager.player.render(g);
        drawSprites(g);

        for (i = 0; i < DataTables.companions.length; i++) {
            portraitImg = ImageCache.getImage((byte) 2, (short) DataTables.companions[i].portrait);

            g.drawImage(portraitImg, Screen.spawnPoints[i][0], Screen.spawnPoints[i][1], 33);
            // A single cursor is moved over each portrait in turn and painted, so it appears on
            // every portrait once the timer reaches 20. The y offset is half the portrait height
            // above its bottom-centre anchor, which places the cursor at the portrait's vertical
            // middle.
            if (animTimer >= 20) {
                animation.offsetX = Screen.spawnPoints[i][0];
                animation.offsetY = (short) (Screen.spawnPoints[i][1] - portraitImg.getHeight() / 2);
                animation.paint(g);
            }
        }

        drawHud(g);
    }

    private void drawSceneTitle(Graphics g){
        // Anchor 17 is TOP|HCENTER, so the minimap hangs from y 50, centred horizontally.
        g.drawImage(sceneImage, Screen.screenWidth>>1, 50, 17);
        short xp, yp;
        // Scenes up to 18 map world coordinates at 1/5 and later scenes at 2/5. A player at x 250
        // is placed 50 or 100 pixels into the map.
        if(SaveManager.currentScene<=18){
            xp = (short) (SaveManager.player.x/5);
            yp = (short) (SaveManager.player.y/5);
        }else {
            xp = (short) (SaveManager.player.x*2/5);
            yp = (short) (SaveManager.player.y*2/5);
        }
        // The map's left edge is (screenWidth - mapWidth) / 2, so adding xp puts the marker on the
        // player's map position. Anchor 33 puts the marker's bottom centre on that point.
        g.drawImage(renImage, (Screen.screenWidth-sceneImage.getWidth())/2+xp, 48+yp, 33);
    }

    private static void drawBackSprites(Graphics g) {
        int i;
        SceneActor actor;
        for (i = 0; i < SaveManager.entities.size; i++) {
            actor = (SceneActor) SaveManager.entities.get(i);

            if (actor != null && actor.isVisible() && actor.isActive() && actor.kind == 0) {
                // The type id indexes DataTables.scenery. Only level-1 scenery is drawn here,
                // before the player, so it stays behind the player.
                if (DataTables.scenery[actor.typeId].level == 1) {
                    actor.render(g);
                }
            }

        }
    }

    private void drawQuestBanners(Graphics g) {

        String tipString;

        if (SaveManager.player.showRescueQuestTip) {

            tipString = "激活救人任务！";
            // The frame is 3 pixels of border on each side of the text. With text 100 wide on a
            // 240-wide screen, x = 140 / 2 - 3 = 67 and width = 106, so the frame spans 67..173
            // and is centred on 120.
            GameUtil.drawScalableFrame(panelBackground, g, (Screen.screenWidth - Screen.font.stringWidth(tipString)) / 2 - 3, 120,
                    Screen.font.stringWidth(tipString) + ((2 + 1) * 2), Screen.font.getHeight() + ((2 + 1) * 2),
                    2 + 1, 2 + 1);
            g.setColor(0xC08A43);
            g.drawString(tipString, Screen.screenWidth >> 1, 123, Graphics.TOP | Graphics.HCENTER);

            // The timer advances in render, so the tip lasts a number of drawn frames: 61 draws,
            // since it clears when the count exceeds 60. Both tips share blinkTimer, so while both
            // show it advances two per frame.
            blinkTimer++;
            // (1 + 1 + 1) * 20 is 60, the same limit as the tablet tip below.
            if (blinkTimer > (byte) ((1 + 1 + 1) * 20)) {
                blinkTimer = 0;
                SaveManager.player.showRescueQuestTip = false;
            }
        }

        if (SaveManager.player.showTabletQuestTip) {

            tipString = "激活收集碑文任务！";
            GameUtil.drawScalableFrame(panelBackground, g, (Screen.screenWidth - Screen.font.stringWidth(tipString)) / 2 - 3, 120,
                    Screen.font.stringWidth(tipString) + (2 + 1) * 2, Screen.font.getHeight() + (2 + 1) * 2,
                    2 + 1, 2 + 1);
            g.setColor(0xC08A43);
            g.drawString(tipString, Screen.screenWidth >> 1, 123, Graphics.TOP | Graphics.HCENTER);

            blinkTimer++;
            if (blinkTimer > 60) {
                blinkTimer = 0;
                SaveManager.player.showTabletQuestTip = false;
            }
        }

    }

    private void drawQuestPanels(Graphics g) {
        drawGame(g);

        // Shown while phase 6 lasts. Both quest panels use the same rectangle, so if both are
        // pending the tablet panel is drawn over the rescue panel. The panel is six font lines
        // tall plus the 3-pixel borders.
        if (SaveManager.rescueQuestShown==false&&SaveManager.switches[4]) {
            GameUtil.drawScalableFrame(panelBackground, g, (Screen.screenWidth - 200) / 2 - 3, 120,
                    200 + ((2 + 1) * 2), Screen.font.getHeight() * 6 + ((2 + 1) * 2),
                    2 + 1, 2 + 1);
            textWords.drawFrame(0,g, Screen.screenWidth>>1, 120+3, 0, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xC08A43);

            String text = "拯救伙伴任务：游戏中有数位探险家被关押在蓝色门中，你需要救出他们！";
            // The text is wrapped to 200 pixels, starts just below the title frame, and is
            // anchored TOP|LEFT (20) at the panel's inner left edge.
            GameUtil.drawWrappedString(g,text,  (((Screen.screenWidth - 200) / 2)) , 120 + (2 + 1) + textWords.frameHeight, 20, 200);

        }

        if (SaveManager.tabletQuestShown==false&&SaveManager.switches[9]) {
            GameUtil.drawScalableFrame(panelBackground, g, (Screen.screenWidth - 200) / 2 - 3, 120,
                    200 + ((2 + 1) * 2), Screen.font.getHeight() * 6 + ((2 + 1) * 2),
                    2 + 1, 2 + 1);
            textWords.drawFrame(1,g, Screen.screenWidth>>1, 120+3, 0, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xC08A43);
            String text;
            text = "收集碑文任务：游戏中有破碎的碑文碎片，你需要集齐它们，开启这未解之谜！";
            GameUtil.drawWrappedString(g,text,  (((Screen.screenWidth - 200) / 2)) , 120 + (2 + 1) + textWords.frameHeight, 20, 200);

        }


    }

    /**
     * 加载必需的资源图像。
     * <p>除场景图外，所有图像仅加载一次，之后重复使用。</p>
     */
    private void loadAssets() {
        // Each image or sprite is built only while its field is null, so later scene loads reuse
        // it.
        if (this.slotFrame == null)
            this.slotFrame = ImageCache.getImage((byte) 5, (short) 9);

        if (bottomFrame == null)
            bottomFrame = ImageLoader.loadPng("/img/gamebottomFrame.png");

        if (bottomFrameAlt == null)
            bottomFrameAlt = ImageLoader.loadPng("/img/gamebottomFrame1.png");

        if (bottomBar == null)
            bottomBar = ImageLoader.loadPng("/img/gamebottom2.png");

        if (this.gameOverImage == null)
            this.gameOverImage = ImageLoader.loadPng("/img/gameOver.png");

        if (this.healthBar == null) {
            this.healthBar = new AnimSprite(
                    ImageCache.getImage((byte) 5, (short) 5),
                    (byte) 12, (byte) 1, 0, 0);
        }

        if (this.expBar == null) {
            this.expBar = new AnimSprite(
                    ImageCache.getImage((byte) 5, (short) 6),
                    (byte) 11, (byte) 1, 0, 0);
        }
        if (this.skillIcons == null) {
            this.skillIcons = new AnimSprite(
                    ImageCache.getImage((byte) 5, (short) 7),
                    (byte) 10, (byte) 1, 0, 0);
        }
        if (this.stateWords == null) {
            this.stateWords = new AnimSprite(
                    ImageCache.getImage((byte) 5, (short) 12),
                    (byte) 1, (byte) 7, 0, 0);
        }
        if (renImage == null) {
            renImage = ImageLoader.loadPng("/img/ren.png");
        }
        if (smallMapFrame == null) {
            smallMapFrame = ImageLoader.loadPng("/img/smallmapframe.png");
        }
        if (smallMapWords == null) {
            smallMapWords = new AnimSprite("/img/smallmapwords.png", (byte) 1, (byte) 2, 0, 0);
        }
        // The scene image is reloaded on every call because it depends on the current scene
        // number.
        sceneImage = ImageLoader.loadPng("/img/scene/scene" + SaveManager.currentScene + ".png");

        if (panelBackground == null) {
            panelBackground = ImageCache.getImage((byte) 5, (short) 1);
        }
        if (textWords == null) {
            textWords = new AnimSprite("/img/gmworldsY.png", (byte) 1, (byte) 2, 0, 0);
        }

    }

    /**
     * 读取场景中的音乐配置。
     * <p>停止并关闭当前音乐；编号不为负数时加载对应的音乐。</p>
     *
     * @param in 场景数据输入流
     * @throws IOException 如果读取流失败
     */
    private static void readSprite(DataInputStream in) throws IOException {
        short val;
        // A negative music id means the scene has no music. In both branches the current track is
        // stopped and closed first.
        val = in.readShort();
        if (val >= 0) {
            SaveManager.music.stop();
            SaveManager.music.close();
            SaveManager.music.loadSound(val);
        } else {
            SaveManager.music.stop();
            SaveManager.music.close();
        }
    }

    /**
     * 读取场景参数、背景动画编号和地图数据。
     *
     * @param in 场景数据输入流
     * @throws IOException 如果读取流失败
     */
    private void readBackdrop(DataInputStream in) throws IOException {
        // Scene stream order here: one byte for the player offset, a short for the backdrop
        // animation, then the map data read by SaceneMap.load.
        SaveManager.playerOffsetY = in.readByte();

        // 设置背景渲染器
        backdrop = new SceneRenderer();

        // 读取背景动画编号，负数表示无动画
        backdrop.state = in.readShort();
        // A non-negative id creates and starts a looping backdrop cursor that updateGame advances
        // and drawHud paints. A negative id removes any earlier one.
        if (backdrop.state >= 0) {
            bannerAnimation = new Cursor(backdrop.state, (byte) 2);
            bannerAnimation.setStatus(0);
        } else {
            bannerAnimation = null;
        }

        // 读取地图数据
        SaveManager.stage.load(in);
    }

    /**
     * 读取玩家状态数据。
     * <p>从存档数据中读取玩家的当前状态。</p>
     *
     * @param in 存档数据输入流
     * @throws IOException 如果读取流失败
     */
    private static void readPlayerState(DataInputStream in) throws IOException {

        // 倒计时
        SaveManager.player.lives = in.readByte();

        // The record gives the number of slot rows, followed by two shorts per row.
        SaveManager.player.slots = new short[in.readByte()][2];
        int i, j;
        for (i = 0; i < SaveManager.player.slots.length; i++)
            for (j = 0; j < SaveManager.player.slots[i].length; j++)
                SaveManager.player.slots[i][j] = in.readShort();

        // 物品槽
        for (i = 0; i < SaveManager.player.flags.length; i++) {
            SaveManager.player.flags[i] = in.readShort();
        }
        for (i = 0; i < SaveManager.player.itemSlots.length; i++) {
            SaveManager.player.itemSlots[i] = in.readShort();
        }
        for (i = 0; i < SaveManager.player.keySlots.length; i++) {
            SaveManager.player.keySlots[i] = in.readShort();
        }

        // 区域、伤害、生命值、面向方向
        SaveManager.player.zone = in.readByte();
        SaveManager.player.attackPower = in.readByte();
        // Health is stored as a signed byte, so a saved value lies in -128..127 before the
        // widening to short.
        SaveManager.player.health = (short) in.readByte();
        SaveManager.player.facing = in.readByte();

        // 位置偏移
        SaveManager.player.x = in.readShort();
        SaveManager.player.y = in.readShort();

        // 根据方向设置摄像机范围
        if (SaveManager.player.facing == 0)
            SaveManager.camera.snapTo(ColorBlend.cameraX, ColorBlend.cameraY);
        else
            SaveManager.camera.snapTo(ColorBlend.altCameraX, ColorBlend.altCameraY);

        // 状态标志
        SaveManager.player.itemsComplete = in.readBoolean();
        SaveManager.player.keysComplete = in.readBoolean();
        SaveManager.player.characterStatsDone = in.readBoolean();

        // 弹药
        SaveManager.player.arrowCount = in.readByte();
    }

    /**
     * 读取当前场景中 Actor 实体的状态。
     * <p>包括拾取物、提示屏幕、追逐者和 Enemy3 的状态。</p>
     *
     * @param in 存档数据输入流
     * @throws IOException 如果读取流失败
     */
    private static void readEntityStates(DataInputStream in) throws IOException {
        // 拾取物和提示屏幕
        int i, j = 0;
        // First section: a count byte, then (actor index, state) byte pairs for pickup-item and
        // hint-screen actors.
        byte[][] info = new byte[in.readByte()][2];
        boolean[] boolInfo;

        for (i = 0; i < info.length; i++) {
            info[i][0] = in.readByte();
            info[i][1] = in.readByte();
        }

        // Entries are matched in entity-list order with cursor j. For entries (3, a) and (7, b)
        // and kind-2 actors with indices 3, 5 and 7: index 3 matches and j becomes 1, index 5 is
        // skipped, and index 7 matches and j becomes 2. The loop then stops at the next kind-2
        // actor. An entry whose index never matches blocks every entry after it.
        for (i = 0; i < SaveManager.entities.size; i++) {
            SceneActor actor;

            actor = (SceneActor) SaveManager.entities.get(i);
            if (actor != null && actor.kind == 2) {
                if (j >= info.length)
                    break;
                if (info[j][0] == actor.index) {
                    // Only these type ids consume an entry. An actor with a matching index but
                    // another type leaves j unchanged.
                    if (((Actor) actor).typeId == 7 || ((Actor) actor).typeId == 8
                            || ((Actor) actor).typeId == 14 || ((Actor) actor).typeId == 22
                            || ((Actor) actor).typeId == 25 || ((Actor) actor).typeId == 32
                            || ((Actor) actor).typeId == 37 || ((Actor) actor).typeId == 15
                            || ((Actor) actor).typeId == 23 || ((Actor) actor).typeId == 30
                            || ((Actor) actor).typeId == 33 || ((Actor) actor).typeId == 38) {
                        ((PickupItem) actor).setState(info[j][1]);
                        j++;
                    }

                    if (((Actor) actor).typeId == 9 || ((Actor) actor).typeId == 16
                            || ((Actor) actor).typeId == 24 || ((Actor) actor).typeId == 31
                            || ((Actor) actor).typeId == 34 || ((Actor) actor).typeId == 39) {
                        ((HintScreen) actor).setState(info[j][1]);
                        j++;
                    }

                }
            }
        }

        // 移动 Actor
        j = 0;
        // Second section: a count, then 7 bytes per entry (index byte, state byte, altFrame
        // boolean, x short, y short) for type-1 chasers.
        info = new byte[in.readByte()][2];
        boolInfo = new boolean[info.length];
        short[][] info2 = new short[info.length][2];

        for (i = 0; i < info.length; i++) {
            info[i][0] = in.readByte();
            info[i][1] = in.readByte();
            boolInfo[i] = in.readBoolean();
            info2[i][0] = in.readShort();
            info2[i][1] = in.readShort();
        }

        for (i = 0; i < SaveManager.entities.size; i++) {
            SceneActor actor;

            actor = (SceneActor) SaveManager.entities.get(i);
            if (actor != null && actor.kind == 2) {
                if (j >= info.length)
                    break;
                // The target is set to the same point as the position, so a restored chaser starts
                // with no distance left to its target.
                if (info[j][0] == actor.index && ((Actor) actor).typeId == 1) {
                    ((Chaser) actor).x = info2[j][0];
                    ((Chaser) actor).y = info2[j][1];
                    ((Chaser) actor).targetX = info2[j][0];
                    ((Chaser) actor).targetY = info2[j][1];
                    ((Chaser) actor).altFrame = boolInfo[j];
                    ((Chaser) actor).setState(info[j][1]);
                    j++;
                }
            }
        }

        // Enemy3 状态
        j = 0;
        // Third section: a count, then (index, state) pairs applied to kind-1 actors with type id
        // 12.
        info = new byte[in.readByte()][2];
        for (i = 0; i < info.length; i++) {
            info[i][0] = in.readByte();
            info[i][1] = in.readByte();
        }

        for (i = 0; i < SaveManager.entities.size; i++) {
            SceneActor actor;

            actor = (SceneActor) SaveManager.entities.get(i);
            if (actor != null && actor.kind == 1) {
                if (j >= info.length)
                    break;
                if (info[j][0] == actor.index && ((Enemy3) actor).typeId == 12) {
                    // Prints the state value to standard output for each restored entry.
                    System.out.println(new StringBuffer().append("info[index][1]").append(info[j][1]).toString());
                    ((Enemy3) actor).setState(info[j][1]);
                    j++;
                }
            }
        }

    }

    /**
     * 从记录存储读取指定场景已保存的实体状态并恢复。
     * <p>没有记录时不做任何修改。</p>
     *
     * @param s 场景编号
     */
    private static void loadScene(short s) {
        byte[] info;
        // Reads the per-scene record that saveScenes wrote, in the same three-section layout that
        // readEntityStates reads. A missing record returns null and leaves every actor unchanged.
        info = GameUtil.syncRecord(true, null, "scene" + s);
        try {
            if (info != null) {
                // 从字节数组创建输入流
                final ByteArrayInputStream byteStream = new ByteArrayInputStream(info);
                final DataInputStream dataStream = new DataInputStream(byteStream);

                // 恢复拾取物状态
                int i, j = 0;
                byte[][] boolInfo = new byte[dataStream.readByte()][2];
                boolean[] boolInfo2;

                for (i = 0; i < boolInfo.length; i++) {
                    boolInfo[i][0] = dataStream.readByte();
                    boolInfo[i][1] = dataStream.readByte();
                }

                // Same in-order matching as readEntityStates: j only advances on a matching index
                // and type, and the loop stops once all entries are used.
                for (i = 0; i < SaveManager.entities.size; i++) {
                    SceneActor actor;

                    actor = (SceneActor) SaveManager.entities.get(i);
                    if (actor != null && actor.kind == 2) {
                        if (j >= boolInfo.length)
                            break;
                        if (boolInfo[j][0] == actor.index) {
                            if (((Actor) actor).typeId == 7 || ((Actor) actor).typeId == 8
                                    || ((Actor) actor).typeId == 14 || ((Actor) actor).typeId == 22
                                    || ((Actor) actor).typeId == 25 || ((Actor) actor).typeId == 32
                                    || ((Actor) actor).typeId == 37 || ((Actor) actor).typeId == 15
                                    || ((Actor) actor).typeId == 23 || ((Actor) actor).typeId == 30
                                    || ((Actor) actor).typeId == 33 || ((Actor) actor).typeId == 38) {
                                ((PickupItem) actor).setState(boolInfo[j][1]);
                                j++;
                            }
                            // 提示屏幕
                            if (((Actor) actor).typeId == 9 || ((Actor) actor).typeId == 16
                                    || ((Actor) actor).typeId == 24 || ((Actor) actor).typeId == 31
                                    || ((Actor) actor).typeId == 34 || ((Actor) actor).typeId == 39) {
                                ((HintScreen) actor).setState(boolInfo[j][1]);
                                j++;
                            }

                        }
                    }
                }

                // 恢复移动 Actor 状态
                j = 0;
                // Chaser entries carry position, altFrame and state; position and target are both
                // set to the saved point.
                boolInfo = new byte[dataStream.readByte()][2];
                boolInfo2 = new boolean[boolInfo.length];
                short[][] info2 = new short[boolInfo.length][2];

                for (i = 0; i < boolInfo.length; i++) {
                    boolInfo[i][0] = dataStream.readByte();
                    boolInfo[i][1] = dataStream.readByte();
                    boolInfo2[i] = dataStream.readBoolean();
                    info2[i][0] = dataStream.readShort();
                    info2[i][1] = dataStream.readShort();
                }

                for (i = 0; i < SaveManager.entities.size; i++) {
                    SceneActor actor;

                    actor = (SceneActor) SaveManager.entities.get(i);
                    if (actor != null && actor.kind == 2) {
                        if (j >= boolInfo.length)
                            break;
                        if (boolInfo[j][0] == actor.index && ((Actor) actor).typeId == 1) {
                            ((Chaser) actor).x = info2[j][0];
                            ((Chaser) actor).y = info2[j][1];
                            ((Chaser) actor).targetX = info2[j][0];
                            ((Chaser) actor).targetY = info2[j][1];
                            ((Chaser) actor).altFrame = boolInfo2[j];
                            ((Chaser) actor).setState(boolInfo[j][1]);
                            j++;
                        }
                    }
                }

                // 恢复 Enemy3 状态
                j = 0;
                boolInfo = new byte[dataStream.readByte()][2];
                for (i = 0; i < boolInfo.length; i++) {
                    boolInfo[i][0] = dataStream.readByte();
                    boolInfo[i][1] = dataStream.readByte();
                }

                for (i = 0; i < SaveManager.entities.size; i++) {
                    SceneActor actor;

                    actor = (SceneActor) SaveManager.entities.get(i);
                    if (actor != null && actor.kind == 1) {
                        if (j >= boolInfo.length)
                            break;
                        if (boolInfo[j][0] == actor.index && ((Enemy3) actor).typeId == 12) {
                            ((Enemy3) actor).setState(boolInfo[j][1]);
                            j++;
                        }
                    }
                }
                dataStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把存档中各场景的实体状态写入对应的场景记录。
     * <p>逐个场景读取拾取物、移动 Actor 和 Enemy3 的状态，写入 "scene" 记录；
     * 场景无数据时清空该记录。</p>
     *
     * @param in 存档文件中的原始数据
     * @throws IOException 如果读写流失败
     */
    private static void saveScenes(DataInputStream in) throws IOException {
        byte length;
        ByteArrayOutputStream byteStream;
        int i, j;

        // The save record holds one block per scene, in scene order. A length byte of -1 marks a
        // scene with no stored state.
        for (i = 0; i < SaveManager.sceneCount; i++) {
            System.out.println(new StringBuffer().append("cs").append(i).toString());
            length = in.readByte();
            if (length != (byte) -1) {
                byteStream = new ByteArrayOutputStream();
                final DataOutputStream dataStream = new DataOutputStream(byteStream);
                // The count is written back first, so each copied record starts with the same
                // count byte that loadScene reads.
                dataStream.writeByte(length);

                // 拾取物状态
                for (j = 0; j < length; j++) {
                    dataStream.writeByte(in.readByte());
                    dataStream.writeByte(in.readByte());
                }

                // 移动 Actor 状态
                length = in.readByte();
                dataStream.writeByte(length);
                // Each entry is copied field by field with matching types (byte, byte, boolean,
                // short, short), so the record keeps the 7-byte layout loadScene expects.
                for (j = 0; j < length; j++) {

                    dataStream.writeByte(in.readByte());
                    dataStream.writeByte(in.readByte());
                    dataStream.writeBoolean(in.readBoolean());
                    dataStream.writeShort(in.readShort());
                    dataStream.writeShort(in.readShort());
                }

                // Enemy3 状态
                length = in.readByte();
                dataStream.writeByte(length);
                for (j = 0; j < length; j++) {
                    dataStream.writeByte(in.readByte());
                    dataStream.writeByte(in.readByte());
                }

                // Scene i's record is overwritten with the copied bytes, replacing whatever state
                // that scene had before the restore.
                GameUtil.syncRecord(false, byteStream.toByteArray(), "scene" + (i));

                dataStream.close();
            } else {
                // A scene without saved state has its record synced with null data, which the doc
                // above describes as clearing it.
                GameUtil.syncRecord(false, null, "scene" + (i));
            }
        }
        System.out.println("num3");
    }

    /**
     * 更新所有 Location 和子弹。
     */
    private static void updateSprites() {
        int i;
        Location actor;
        Bullet trigger;

        for (i = 0; i < SaveManager.shots.size; i++) {
            actor = (Location) SaveManager.shots.get(i);
            actor.update();
        }

        for (i = 0; i < SaveManager.bullets.size; i++) {
            trigger = (Bullet) SaveManager.bullets.get(i);
            trigger.update();
        }
    }

    /**
     * 淡出场景转场 — 逐帧加深遮罩。
     * <p>淡出完成后重置会话数据并切换到文字介绍屏幕。</p>
     */
    private void fadeOut() {
        // The world keeps animating under the fade, but without pickup, bullet or banner updates.
        SceneRenderer.actObjects();
        SaveManager.player.update();
        SaveManager.camera.step();
        updateAnimations();

        fadeStep++;
        // With rowCount 10, steps 1 to 9 give alpha 25, 51 and so on up to 229. Step 10 takes the
        // else branch, resets all session data and opens the text intro.
        if (fadeStep < Screen.rowCount) {
            int elapsed = fadeStep > Screen.rowCount ? Screen.rowCount : fadeStep;
            fader.fill(255 * elapsed / Screen.rowCount << 24 | 0x000000);
        } else {
            SaveManager.resetAll();
            ImageCache.initialize();
            SceneManager.setScreen(new TextIntro((byte) 1));
        }

    }

    /**
     * 恢复模式下分步读取存档记录和场景资源。
     * <p>每次调用执行一步，由 loadStep 记录进度；完成后进入游戏阶段。</p>
     */
    private void loadRecord() {
        try {
            // Step values jump in gaps and each case sets the next value itself. An exception
            // leaves loadStep unchanged, so the same step runs again on the next frame.
            switch (loadStep) {
                case 0:

                    // 打开存档记录
                    byte[] b = GameUtil.syncRecord(true, null, "record" + SaveManager.loadSlot);
                    final ByteArrayInputStream byteStream = new ByteArrayInputStream(b);
                    dataStream = new DataInputStream(byteStream);

                    // 清除会话数据
                    SaveManager.resetSession();

                    // 恢复场景相关的数据
                    SaveManager.currentScene = dataStream.readShort();
                    // Setting nextScene to match keeps restartLoader from firing on the first
                    // frame of play.
                    SaveManager.nextScene = SaveManager.currentScene;
                    SaveManager.rescueQuestShown = dataStream.readBoolean();
                    SaveManager.tabletQuestShown = dataStream.readBoolean();

                    // The scene resource is read from the classpath by absolute path, for example
                    // /scene/scene3.bin for scene 3.
                    sceneStream = new DataInputStream(new Object().getClass()
                            .getResourceAsStream(
                                    "/scene/scene" + SaveManager.currentScene + ".bin"));

                    // 创建摄像机
                    if (SaveManager.camera == null)
                        SaveManager.camera = new ColorBlend();

                    loadStep = 5;
                    break;


                // This step has no counterpart in readScene: scene variables, switches and
                // unlocked flags come only from the save record, and their counts come from the
                // existing array lengths.
                case 5:
                    // 场景变量
                    for (int i = 0; i < SaveManager.sceneVars.length; i++) {
                        SaveManager.sceneVars[i] = dataStream.readShort();
                    }
                    // 开关
                    for (int i = 0; i < SaveManager.switches.length; i++) {
                        SaveManager.switches[i] = dataStream.readBoolean();
                    }
                    for (int i = 0; i < SaveManager.unlockedFlags.length; i++) {
                        SaveManager.unlockedFlags[i] = dataStream.readBoolean();
                    }

                    loadStep = 10;
                    break;
                case 10:
                    // 创建地图
                    SaveManager.stage = new SceneMap(sceneStream.readShort());

                    loadStep = 15;
                    break;

                case 15:
                    // 背景音乐
                    readSprite(sceneStream);
                    loadStep = 20;
                    break;

                case 20:
                    // 背景图
                    readBackdrop(sceneStream);
                    loadStep = 35;
                    break;
                case 35:
                    // 触发器
                    SceneRenderer.loadTriggers(sceneStream);
                    loadStep = 50;
                    break;
                case 50:
                    // 敌人
                    SceneRenderer.loadActors(sceneStream);
                    loadStep = 70;
                    break;

                case 70:
                    // 玩家
                    if (SaveManager.player == null)
                        SaveManager.player = new Player(InitLoader.heroType);
                    readPlayerState(dataStream);

                    // The camera is reset, pointed at the player and applied after the player
                    // position is restored, so the first frame already centres on the loaded
                    // position.
                    SaveManager.camera.reset();
                    SaveManager.camera.target = SaveManager.player;
                    SaveManager.camera.apply();

                    loadStep = 85;
                    break;

                case 85:
                    // 加载界面图像
                    loadAssets();

                    loadStep = 90;
                    break;

                case 90:
                    // 创建故事序列器
                    if (SaveManager.cameraMove == null)
                        SaveManager.cameraMove = new MoveController();

                    if (SaveManager.dialog == null) {
                        Image menuBg;

                        SaveManager.dialog = new Dialog(20, 220, 200, 70);

                        menuBg = ImageCache.getImage((byte) 5, (short) 1);
                        SaveManager.dialog.setIcon(menuBg, 4, 5);


                    }

                    // 创建顶层横幅
                    if (this.overlay == null)
                        this.overlay = new Banner();

                    // 写入各场景的实体状态记录
                    saveScenes(dataStream);

                    // 当前场景的实体状态
                    readEntityStates(dataStream);

                    // 从槽中统计库存物品
                    SaveManager.player.countItems();

                    loadStep = 100;
                    break;

                case 100:

                    // 清除过渡中标志
                    SceneManager.switching = false;

                    // 恢复完成，退出恢复模式
                    this.restoring = false;

                    // 关闭流
                    sceneStream.close();
                    // Both streams close here, which is why the step after loading only switches
                    // phase.
                    dataStream.close();

                    // 清除按键
                    KeyState.clearKeys();

                    // 切换到游戏阶段
                    setPhase((byte) 1);

                    return;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新所有标记。
     */
    private static void updateAnimations() {
        int i;
        SlotItem marker;

        for (i = 0; i < SaveManager.slotItems.size; i++) {
            marker = (SlotItem) SaveManager.slotItems.get(i);
            marker.update();
        }
    }

    /**
     * 更新游戏主逻辑（页面 1）。
     * <p>包括：</p>
     * <ol>
     *   <li>背景音乐播放或停止</li>
     *   <li>菜单、故事序列器与场景对象更新</li>
     *   <li>按键处理（切换小地图显示、打开游戏菜单）</li>
     *   <li>游戏结束、结算和任务提示条件检测</li>
     * </ol>
     */
    private void updateGame() {

        if (SaveManager.soundOn) {
            SaveManager.music.play();
        } else {
            SaveManager.music.stop();
        }


        // While the dialog is open, only the dialog updates. World updates and map toggling wait
        // until it closes.
        if (SaveManager.dialog.closed) {


            if (SaveManager.cameraMove.ready) {
                // 更新游戏
                if (!SceneRenderer.actObjects()) {
                    // 更新玩家
                    SaveManager.player.update();
                    SaveManager.camera.step();
                    updateObjects();
                    updateSprites();
                    updateAnimations();
                    // 在需要时重启加载器
                    if (!SaveManager.hasSave)
                        restartLoader();

                    // 更新顶层横幅
                    overlay.update();
                }

                // 切换小地图显示
                if (KeyState.consumeKey(128)) {
                    SaveManager.mapShown = !SaveManager.mapShown;
                }

            } else {
                // 更新故事序列器
                SaveManager.cameraMove.update();
            }

        } else {
            SaveManager.dialog.update();
        }


        // 更新背景动画
        if (bannerAnimation != null)
            bannerAnimation.update();

        // 游戏控制菜单
        if (SaveManager.controlsEnabled) {
            // The game menu receives this screen so it can return to it, which keeps the loaded
            // scene intact.
            if (KeyState.consumeKey(65536)) {
                SceneManager.setScreen(new GameMenuScreen(this));
            }
        }

        // 检查游戏结束条件
        if (SaveManager.player.deathSequenceDone) {
            setPhase((byte) 3);
        }

        // 检查完成条件
        if (SaveManager.endingStarted) {
            setPhase((byte) 4);
        }

        // Phase 6 is re-entered on every frame until updateQuestFlags marks the quest as shown.
        if (SaveManager.rescueQuestShown==false&&SaveManager.switches[4]) {
            setPhase((byte) 6);
        }

        if (SaveManager.tabletQuestShown==false&&SaveManager.switches[9]) {
            setPhase((byte) 6);
        }

    }

    /**
     * 更新所有拾取物和场景物体的状态。
     * <p>遍历 buildings 列表中的所有拾取物，
     * 调用各自的 update() 方法更新状态。</p>
     */
    private static void updateObjects() {
        int i;
        Pickup faType;

        for (i = 0; i < SaveManager.pickups.size; i++) {
            faType = (Pickup) SaveManager.pickups.get(i);

            faType.update();
        }
    }

    /**
     * 等待按键继续（页面 2）。
     * <p>有按键按下时切换到 nextPhase 并清除按键。</p>
     */
    private void updateContinue() {

        // 停止场景音乐
        SaveManager.music.stop();
        // Any held key moves on to nextPhase, unless consumeKey(1048576) returns true, in which
        // case the screen keeps waiting.
        if (KeyState.heldKeys != 0 &&
                !KeyState.consumeKey(1048576)) {
            setPhase(nextPhase);
            KeyState.clearKeys();
            SceneManager.switching = false;
        }
    }

    /**
     * 更新结算动画（页面 4）。
     * <p>继续更新场景，20 帧后开始播放光标动画；
     * 结算条件解除后切换到淡出阶段。</p>
     */
    private void updateSplash() {
        SceneRenderer.actObjects();
        SaveManager.player.update();
        SaveManager.camera.step();
        updateAnimations();

        // 动画计时器
        animTimer++;
        // Clamping at 20 keeps the byte timer from overflowing. The value 20 is also the threshold
        // drawSpriteScene checks before painting the cursor.
        if (animTimer >= 20)
        {
            animTimer = 20;
            animation.update();
        }

        // The ending phase lasts until SaveManager.endingStarted is cleared. The timer is then
        // zeroed and the fade begins.
        if (!SaveManager.endingStarted) {
            animTimer = 0;
            setPhase((byte) 5);
        }

    }

    /**
     * 更新游戏结束延迟（页面 3）。
     * <p>按下确认类按键或超过 30 帧后：
     * <ul>
     *   <li>重置所有会话数据</li>
     *   <li>切换回主屏幕</li>
     * </ul></p>
     */
    private void updateEndDelay() {
        animTimer++;
        // Without the key, the screen returns after 31 frames, when animTimer first exceeds 30.
        if (KeyState.consumeKey(49184)
                || animTimer > 30) {

            // 重置会话数据
            SaveManager.resetAll();
            ImageCache.initialize();

            // 加载主屏幕
            SceneManager.setScreen(new MainScreen());
        }
    }

    /**
     * 新场景模式下分步读取场景数据。
     * <p>先保存当前场景的状态，再加载下一个场景；每次调用执行一步，
     * 由 loadStep 记录进度。</p>
     */
    private void readScene() {
        try {
            switch (loadStep) {
                case 0:
                    // A current scene of -1, set by the new-game constructor, means there is
                    // nothing to save before switching.
                    if (SaveManager.currentScene != -1) {
                        SaveManager.saveScene(SaveManager.currentScene);

                    }
                    // 清除会话数据
                    SaveManager.resetSession();

                    // Becomes the new current scene before anything is read, so loadAssets and the
                    // HUD use the new number.
                    SaveManager.currentScene = SaveManager.nextScene;

                    sceneStream = new DataInputStream(new Object().getClass()
                            .getResourceAsStream(
                                    "/scene/scene" + SaveManager.nextScene + ".bin"));

                    // 创建摄像机
                    if (SaveManager.camera == null)
                        SaveManager.camera = new ColorBlend();

                    loadStep = 5;
                    break;

                case 5:
                    // 创建地图
                    SaveManager.stage = new SceneMap(sceneStream.readShort());
                    loadStep = 15;
                    break;

                case 15:
                    // 背景音乐
                    readSprite(sceneStream);
                    loadStep = 20;
                    break;

                case 20:
                    // 背景图
                    readBackdrop(sceneStream);
                    loadStep = 35;
                    break;

                case 35:
                    // 触发器
                    SceneRenderer.loadTriggers(sceneStream);
                    loadStep = 50;
                    break;

                case 50:
                    // 敌人
                    SceneRenderer.loadActors(sceneStream);
                    loadStep = 70;

                    break;

                case 70:
                    // 玩家
                    if (SaveManager.player == null)
                        SaveManager.player = new Player(InitLoader.heroType);
                    else
                        SaveManager.player.restart();
                    // While paused, the player is put into state 18 right after being placed.
                    if (SaveManager.paused) {
                        SaveManager.player.setState((byte) 18);
                    }
                    SaveManager.camera.reset();
                    SaveManager.camera.target = SaveManager.player;
                    SaveManager.camera.apply();

                    loadStep = 85;
                    break;

                case 85:
                    // 加载界面图像
                    loadAssets();
                    loadStep = 90;
                    break;

                case 90:
                    // 创建故事序列器
                    if (SaveManager.cameraMove == null)
                        SaveManager.cameraMove = new MoveController();

                    if (SaveManager.dialog == null) {
                        Image menuBg;

                        SaveManager.dialog = new Dialog(20, 220, 200, 70);

                        menuBg = ImageCache.getImage((byte) 5, (short) 1);
                        SaveManager.dialog.setIcon(menuBg, 4, 5);

                    }

                    // 创建顶层横幅
                    if (this.overlay == null)
                        this.overlay = new Banner();

                    // Applies any state stored for the scene being entered. nextScene equals
                    // currentScene at this point.
                    loadScene(SaveManager.nextScene);


                    loadStep = 100;
                    break;

                case 100:
                    // Clearing switching here, before the first play frame, releases the scene
                    // transition.
                    SceneManager.switching = false;
                    // 关闭流
                    sceneStream.close();
                    // 清除按键
                    KeyState.clearKeys();
                    // 切换到游戏阶段
                    setPhase((byte) 1);

                    return;
            }
        } catch (Exception e) {
            // Errors are printed and loadStep stays put, so the failed step is tried again next
            // frame.
            System.out.println("readScene exception");
            e.printStackTrace();
        }
    }

    private void updateQuestFlags() {

        // The panel stays for 101 frames, until the byte timer exceeds 100, and the timer then
        // starts over at 0.
        messageTimer++;
        if (messageTimer > 100) {
            messageTimer = 0;
            // Marking the quest as shown stops updateGame from sending play back to phase 6. If
            // both switches are on, both quests are marked at once.
            if (SaveManager.rescueQuestShown == false&&SaveManager.switches[4]) {
                SaveManager.rescueQuestShown = true;

            }

            if(SaveManager.tabletQuestShown==false&&SaveManager.switches[9]){
                SaveManager.tabletQuestShown = true;
            }
            setPhase((byte) 1);
        }

    }


}
