package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ProgressScreen {
    public Image icon;
    public int percent;
    public String message = GameTexts.tips[GameUtil.randomRange(0, GameTexts.tips.length - 1)];

    public abstract void render(Graphics g);

    public abstract void update();

    public final void renderProgress(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        g.setColor(0xC08A43);
        GameUtil.drawWrappedString(g, this.message, Screen.screenWidth >> 1, (Screen.screenHeight >> 1) - 50, 17, Screen.screenWidth - 60);
        g.setColor(0xFFFFFF);
        g.drawString(new StringBuffer().append(percent).append("%").toString(), Screen.screenWidth >> 1, Screen.screenHeight - 75, 17);
        g.drawImage(icon, Screen.screenWidth >> 1, Screen.screenHeight - 50, 17);
        g.setColor(0x666666);
        g.fillRect((Screen.screenWidth - 200 >> 1) + percent * 200 / 100, Screen.screenHeight - 48, 200 - percent * 200 / 100, 10);
    }
}
