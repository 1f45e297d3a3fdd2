/*
 * Full-screen canvas that owns the game loop. One thread, started on the first showNotify, updates
 * the current screen, paints it and sleeps out the rest of an 80 ms frame. Key events become
 * KeyState masks that screens read on their next update, and hideNotify moves a scene in play to
 * its pause phase.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The game's canvas: runs the current screen a frame at a time and turns keys into KeyState masks
public final class SceneManager extends Canvas implements Runnable {
    public static Screen currentScreen;
    // the game was interrupted and waits on "press any key"
    public static boolean switching;
    // milliseconds a frame
    public static final int FRAME = 80;
    private Thread thread;

    public SceneManager() {
        setFullScreenMode(true);
        SaveManager.loadSlots();
        currentScreen = new SplashScreen();
    }

    public static void setScreen(Screen screen) {
        currentScreen = screen;
    }

    public synchronized void showNotify() {
        if (this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    // an interruption pauses play
    public void hideNotify() {
        SaveManager.music.stop();
        // Only phase 1 of a SceneLoader is paused, and the switching flag keeps a second
        // interruption from overwriting the saved nextPhase.
        if (currentScreen instanceof SceneLoader && !switching) {
            SceneLoader loader = (SceneLoader) currentScreen;
            if (loader.phase == 1) {
                loader.nextPhase = loader.phase;
                loader.setPhase((byte) 2);
                switching = true;
                KeyState.clearKeys();
            }
        }
    }

    protected void paint(Graphics g) {
        g.setFont(Screen.font);
        currentScreen.render(g);
    }

    private int mask(int keyCode) {
        int m = KeyState.toKeyMask(keyCode);
        try {
            // getGameAction throws IllegalArgumentException for an invalid key code, in which case
            // the raw key's mask is kept alone.
            m |= KeyState.toKeyMask(getGameAction(keyCode));
        } catch (IllegalArgumentException e) {
        }
        return m;
    }

    protected void keyPressed(int keyCode) {
        int m = mask(keyCode);
        KeyState.pressedKeys |= m;
        KeyState.heldKeys |= m;
    }

    protected void keyReleased(int keyCode) {
        // Release clears only the held bit, so a key released before the next update still shows
        // in pressedKeys.
        KeyState.heldKeys &= ~mask(keyCode);
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            currentScreen.update();
            repaint();
            // serviceRepaints waits for paint, so the measured time covers update and drawing: 30
            // ms of work sleeps 50 ms, and 75 ms sleeps the 10 ms minimum.
            serviceRepaints();
            long rest = FRAME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
            }
        }
    }
}
