/*
 * Shows queued pickup notices one at a time as a bar that slides in from the right edge, pauses,
 * then slides on out to the left. update() runs a four-state machine: 0 reads the head of
 * SaveManager.bannerQueue, 1 slides until slideOffset reaches targetX, 2 waits 40 ticks, and 3
 * slides until slideOffset reaches twice targetX, then removes that head entry and returns to 0.
 * paint() draws only in states 1 to 3, placing bar, icon and text at screenX minus slideOffset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Banner {
    public Image spriteSheet = ImageCache.getImage((byte) 5, (short) 10);
    public String message;//显示数据序列
    //状态定义---空状态表示没任务
    public byte state;
    //奖励图标
    public Image icon;
    public short screenX;
    public short centerY;
    public short textWidth;
    public byte slideSpeed = 30;
    public short slideOffset;
    public byte waitTimer;
    //状态空闲不做任何程序
    //开始状态---将标识数据传递给变量
    //入场状态---将值与屏幕的中间值进行比较
    //等待状态---当计时器转变为结出状态
    //出场状态---移除当前条目,转为空闲状态
    public short targetX;
    private void start() {
        if (SaveManager.bannerQueue.size > 0) {
            // The entry stays at the head of the queue while it is shown, so slideOut can remove
            // the same entry later with get(0).
            message = ((Pickup) SaveManager.bannerQueue.get(0)).itemName;
            icon = ((Pickup) SaveManager.bannerQueue.get(0)).icon;
            textWidth = (short) Screen.font.stringWidth(message);
            // targetX is the slide distance that centres the text. With a screen width of 240 and
            // a text width of 60, targetX is 150, so the text's left edge stops at 240 - 150 = 90.
            targetX = (short) ((Screen.screenWidth + textWidth) / 2);
            screenX = Screen.screenWidth;
            centerY = (short) (Screen.screenHeight / 2);
            slideOffset = 0;
            waitTimer = 0;
            state = 1;
        }
    }
    private void waitTick() {//等待一段时间
        waitTimer++;
        // At one update() per tick, the banner stays still for 40 ticks before it leaves.
        if (waitTimer >= 40) {
            state = 3;
        }
    }
    private void slideIn() {//入场的数据
        slideOffset += slideSpeed;
        // The offset is clamped before the test, so state 2 starts exactly at targetX. With speed
        // 30 and targetX 150 that takes five ticks: 30, 60, 90, 120, 150.
        if (slideOffset >= targetX) {
            slideOffset = targetX;
        }
        if (slideOffset >= targetX) {
            state = 2;
        }
    }


    private void slideOut() {//出场的数据
        slideOffset += slideSpeed;
        // At twice targetX the text's left edge is at screenWidth - 2*targetX = -textWidth, for
        // example 240 - 300 = -60.
        if (slideOffset > targetX * 2) {
            slideOffset = (short) (targetX * 2);
        }
        if (slideOffset >= targetX * 2) {
            // After the removal, state 0 makes the next update() start the following queued entry,
            // if there is one.
            SaveManager.bannerQueue.remove(SaveManager.bannerQueue.get(0));
            state = 0;
        }
    }


    //绘制平铺
    private void drawBar(Graphics g, int x, int y) {
        // The middle strip of the sheet, between the two 25-pixel end caps, is what gets tiled.
        int drawWidth = spriteSheet.getWidth() - 50;//图片减两端
        // The bar covers the icon, the text and 50 pixels of end caps.
        int barWidth = textWidth + 50 + icon.getWidth();//理论组件条件
        int drawNumber = 0;
        //实际绘制两端图片
        g.drawRegion(spriteSheet, 0, 0, 25, 26, 0, x, y, Graphics.TOP | Graphics.LEFT);
        g.drawRegion(spriteSheet, spriteSheet.getWidth() - 25, 0, 25, 26, 0, x + (barWidth - 25), y, Graphics.TOP | Graphics.LEFT);
        // Each pass draws either a full middle strip or just the part that is left, then takes
        // drawWidth off the remaining width. With a sheet width of 80 (drawWidth 30) and a
        // barWidth of 120, the 70-pixel interior is drawn as 30, 30 and 10 at x+25, x+55 and x+85,
        // and the right cap sits at x+95.
        while (barWidth - 50 > 0) {
            if (barWidth - 50 > drawWidth) {
                g.drawRegion(spriteSheet, 25, 0, drawWidth, 26, 0, x + 25 + (drawNumber * drawWidth), y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawRegion(spriteSheet, 25, 0, barWidth - 50, 26, 0, x + 25 + (drawNumber * drawWidth), y, Graphics.TOP | Graphics.LEFT);
            }
            drawNumber++;
            barWidth -= drawWidth;
        }
    }

    public void paint(Graphics g) {
        switch (state) {
            case 1:
            case 2:
            case 3: {
                // The bar starts 25 pixels left of the icon, so the icon sits just past the left
                // cap.
                drawBar(g, screenX - slideOffset - 25, centerY);
                g.drawImage(icon, screenX - slideOffset, centerY + 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xC08A43);
                // The text begins 2 pixels right of the icon, with its baseline 18 pixels below
                // the bar top.
                g.drawString(message, screenX - slideOffset + icon.getWidth() + 2, centerY + 18, Graphics.LEFT | Graphics.BASELINE);
            }
            break;
        }
    }

    public void update() {
        switch (state) {
            case 0:
                start();
                break;
            case 1:
                slideIn();
                break;
            case 2:
                waitTick();
                break;
            case 3:
                slideOut();
                break;
        }
    }

    public Banner() {
        // With state 0, the first update() already tries to take an entry from the queue.
        state = 0;
    }
}
