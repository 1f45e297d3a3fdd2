package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Runs test methods inside MicroEmulator: the MIDlet is started once, headless, as its launcher does,
 * and each test method runs again in an instance loaded by the MIDlet's class loader, where the game's
 * resource calls find the jar's files. The game loop is then parked in an idle screen, and the tests step
 * the screens themselves.
 */
public class InMidlet {
    static Class firstScreen;
    static ClassLoader loader;

    /** True when the caller ran the test in the MIDlet and should return. */
    public static boolean delegate(Object test, String method) throws Throwable {
        // Inside the MIDlet's loader this is false and the test body runs there.
        if (test.getClass().getClassLoader().getClass().getName().equals(MIDletClassLoader.class.getName())) {
            return false;
        }
        if (loader == null) {
            // Started once per JVM; later tests reuse the loader.
            Headless.main(new String[] { "selvatro.game.ClientMIDlet" });
            loader = MIDletResourceLoader.classLoader;
            // Called through the MIDlet's loader so it touches that loader's SceneManager statics,
            // not the test loader's copies.
            Class.forName(InMidlet.class.getName(), true, loader).getMethod("idle").invoke(null);
        }
        Class c = Class.forName(test.getClass().getName(), true, loader);
        try {
            c.getMethod(method).invoke(c.newInstance());
        } catch (InvocationTargetException e) {
            // Rethrows the cause so an assertion failure shows as the test's own.
            throw e.getCause();
        }
        return true;
    }

    public static void idle() throws InterruptedException {
        // The canvas constructor sets the first screen; until then there is nothing to park.
        while (SceneManager.currentScreen == null) {
            Thread.sleep(10);
        }
        firstScreen = SceneManager.currentScreen.getClass();
        g = Image.createImage(240, 320).getGraphics();
        SceneManager.setScreen(new Screen() {
            public void render(Graphics g) {
            }

            // parks the game loop for good: the tests step the screens
            public void update() {
                // The loop thread stays blocked here, so it never updates or draws the screens the
                // tests step.
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        // Gives the loop thread time to take up the idle screen.
        Thread.sleep(200);
    }

    static Graphics g;

    /** Updates the screen and draws the current one, n frames, as the game loop does. */
    public static void step(Screen s, int n) {
        for (int i = 0; i < n; i++) {
            // Set before update so a screen sees itself as current. The render afterwards uses
            // currentScreen, since update may have switched it.
            SceneManager.setScreen(s);
            s.update();
            SceneManager.currentScreen.render(g);
        }
    }

    /** Runs the screen that the game loop would run, until it is of the class c. */
    public static Screen stepUntil(Screen s, Class c, int max) {
        // Returns the last screen reached even when max runs out; callers check its class.
        for (int i = 0; i < max && !c.isInstance(s); i++) {
            step(s, 1);
            s = SceneManager.currentScreen;
        }
        return s;
    }

    /** A new game as the main menu starts it (the tables loaded as at start), in play in the first scene. */
    public static SceneLoader newGame() {
        DataTables.load();
        SaveManager.resetAll();
        SaveManager.clearScenes();
        SaveManager.currentScene = -1;
        // a talk's scene change that a test cut short leaves it set
        SaveManager.hasSave = false;
        SceneLoader game = new SceneLoader(false);
        playing(game);
        return game;
    }

    public static void playing(SceneLoader game) {
        for (int i = 0; i < 50 && game.phase != 1; i++) {
            step(game, 1);
        }
        // Drops keys that reached KeyState while loading.
        KeyState.clearKeys();
    }

    /** Holds the key for n frames of play. */
    public static void hold(Screen s, int keyCode, int n) {
        hold(keyCode);
        step(s, n);
        release(keyCode);
    }

    /** A key pressed and let go, then a frame. */
    public static void tap(Screen s, int keyCode) {
        // press sends both events, so only pressedKeys stays set for the frame.
        press(keyCode);
        step(s, 1);
    }

    public static void press(int keyCode) {
        selvatro.game.ClientMIDlet.gameCanvas.keyPressed(keyCode);
        selvatro.game.ClientMIDlet.gameCanvas.keyReleased(keyCode);
    }

    public static void hold(int keyCode) {
        selvatro.game.ClientMIDlet.gameCanvas.keyPressed(keyCode);
    }

    public static void release(int keyCode) {
        selvatro.game.ClientMIDlet.gameCanvas.keyReleased(keyCode);
    }
}
