/*
 * A two-phase start screen. In state 0 it draws two logos on black, and once frameCount passes 20
 * it clears key state and switches to state 1. State 1 adds a sound prompt and waits for one of
 * two keys, which sets SaveManager.soundOn and replaces this screen with a LogoScreen through
 * SceneManager. Both render and update dispatch on state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen
        extends Screen {
    /**
     * All three images are loaded from resources when the screen is constructed.
     */
    public Image hengLogo = GameUtil.loadImage("/logo/heng.png");

    public Image soundAskLogo = GameUtil.loadImage("/logo/soundAsk.png");

    public Image titleLogo = GameUtil.loadImage("/logo/logo2.png");

    public byte state;

    /**
     * This counts state 0 updates only.
     */
    private int frameCount;

    public final void render(Graphics g) {
        switch (this.state) {
            case 0: // 一开始的画面
            {
                this.drawSplashScreen(g);
            }
            break;
            case 1: // Logo部分
            {
                this.drawLogoScreen(g);
            }
        }
    }

    public final void update() {
        switch (this.state) {
            // 一开始的画面
            case 0:
                this.advance();
                break;
            case 1:// Logo部分
                checkKeys();
                break;
        }
    }

    private void drawLogoScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        // The bottom of the top logo sits at mid-screen, and the title starts 5 pixels below it.
        g.drawImage(this.hengLogo, Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.HCENTER
                | Graphics.BOTTOM);
        g.drawImage(this.titleLogo, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 5, Graphics.HCENTER
                | Graphics.TOP);
        // The sound prompt is anchored at the bottom centre of the screen.
        g.drawImage(this.soundAskLogo, Screen.screenWidth >> 1, Screen.screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
    }

    private void drawSplashScreen(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.drawImage(this.hengLogo, Screen.screenWidth >> 1, Screen.screenHeight >> 1, Graphics.HCENTER
                | Graphics.BOTTOM);
        g.drawImage(this.titleLogo, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 5, Graphics.HCENTER
                | Graphics.TOP);
    }

    private static void checkKeys() {
        // 按键选择后进入下一界面
        if (KeyState.consumeKey(32768)) {
            SaveManager.soundOn = true;
            SceneManager.setScreen(new LogoScreen());
        }
        if (KeyState.consumeKey(65536)) {
            SaveManager.soundOn = false;
            SceneManager.setScreen(new LogoScreen());
        }
    }

    private void advance() {
        // 移到下一帧
        this.frameCount++;
        // 等待20帧
        if (this.frameCount > 20) {
            // 清空所有键位
            KeyState.clearKeys();
            // 转换状态
            this.state = 1;
        }
    }
}
