/*
 * JUnit tests of the main and in-game menus. Each test first hands itself to InMidlet.delegate so
 * that it runs again inside the emulated MIDlet. There it feeds key codes to the canvas, steps
 * screens a few frames at a time, and checks screen states, save slots, player data and the texts
 * the menus show.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.InMidlet.*;

import org.junit.Test;

public class MenuTest {
    static final int UP = -1, DOWN = -2, RIGHT = -4, FIRE = -5, BACK = -7;

    /**
     * Steps the new menu at most 10 frames toward state 0 and returns it either way; the callers
     * assert the state where it matters.
     */
    static MainScreen mainMenu() {
        DataTables.load();
        MainScreen menu = new MainScreen();
        for (int i = 0; i < 10 && menu.screenState != 0; i++) {
            step(menu, 1);
        }
        return menu;
    }

    /** The right soft key in play opens the in-game menu, loaded and on its tab bar. */
    static GameMenuScreen gameMenu(SceneLoader game) {
        press(BACK);
        // Only 2 frames are allowed for the switch, and any other screen makes the cast fail; then
        // up to 20 frames wait for the tab bar state -1.
        GameMenuScreen menu = (GameMenuScreen) stepUntil(game, GameMenuScreen.class, 2);
        for (int i = 0; i < 20 && menu.state != -1; i++) {
            step(menu, 1);
        }
        return menu;
    }

    @Test
    public void mainMenuOpensItsPagesAndComesBack() throws Throwable {
        if (delegate(this, "mainMenuOpensItsPagesAndComesBack")) return;
        MainScreen menu = mainMenu();
        assertEquals(0, menu.screenState);
        for (int item = 1; item <= 6; item++) {
            // There is one RIGHT per round, so the cursor is expected to stay put after BACK: by
            // round 3, RIGHT has been pressed three times in all, and page 3 is expected.
            press(RIGHT);
            press(FIRE);
            step(menu, 2);
            assertEquals(item, menu.screenState);
            press(BACK);
            step(menu, 2);
            assertEquals(0, menu.screenState);
        }
    }

    @Test
    public void soundPageTogglesTheSound() throws Throwable {
        if (delegate(this, "soundPageTogglesTheSound")) return;
        MainScreen menu = mainMenu();
        // Sound starts off, so that UP on page 3 turns it on and DOWN turns it off again.
        SaveManager.soundOn = false;
        for (int i = 0; i < 3; i++) {
            tap(menu, RIGHT);
        }
        press(FIRE);
        step(menu, 2);
        press(UP);
        step(menu, 2);
        assertTrue(SaveManager.soundOn);
        press(DOWN);
        step(menu, 2);
        assertFalse(SaveManager.soundOn);
    }

    @Test
    public void newGameTellsTheStoryThenPlays() throws Throwable {
        if (delegate(this, "newGameTellsTheStoryThenPlays")) return;
        SaveManager.resetAll();
        MainScreen menu = mainMenu();
        press(FIRE);
        Screen s = stepUntil(menu, TextIntro.class, 2);
        assertTrue(s instanceof TextIntro);
        step(s, 20);
        press(BACK);
        s = stepUntil(s, SceneLoader.class, 2);
        playing((SceneLoader) s);
        assertEquals(1, ((SceneLoader) s).phase);
        assertEquals(0, SaveManager.currentScene);
    }

    @Test
    public void gameMenuShowsTheBagByNameAndUsesAnItem() throws Throwable {
        if (delegate(this, "gameMenuShowsTheBagByNameAndUsesAnItem")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        // After one use, health is expected to rise from 30 to 80, and slots[3][0] to drop from 2
        // to 0.
        p.slots[3][0] = 2;
        p.slots[3][1] = 17;
        p.health = 30;
        GameMenuScreen menu = gameMenu(game);
        press(RIGHT);
        press(FIRE);
        step(menu, 2);
        assertEquals(1, menu.state);
        press(RIGHT);
        step(menu, 2);
        // One RIGHT shows the first card, and two more taps reach the card that is used next.
        assertEquals("蓝钥匙", menu.cardName);
        tap(menu, RIGHT);
        tap(menu, RIGHT);
        assertEquals("草药", menu.cardName);
        press(FIRE);
        step(menu, 2);
        press(FIRE);
        step(menu, 4);
        assertEquals(80, p.health);
        assertEquals(0, p.slots[3][0]);
        press(BACK);
        step(menu, 2);
        press(BACK);
        assertSame(game, stepUntil(menu, SceneLoader.class, 2));
    }

    @Test
    public void savedGameIsLoadedFromTheMainMenu() throws Throwable {
        if (delegate(this, "savedGameIsLoadedFromTheMainMenu")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        p.x = 60;
        p.lives = 3;
        press(FIRE);
        Screen s = stepUntil(game, SaveScreen.class, 2);
        assertTrue(s instanceof SaveScreen);
        press(FIRE);
        step(s, 20);
        assertTrue(SaveManager.saveSlots[0].saved);
        // The slot's day and hour are compared with the clock in the Asia/Shanghai time zone.
        java.util.Calendar beijing = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        assertEquals(beijing.get(java.util.Calendar.DAY_OF_MONTH), SaveManager.saveSlots[0].day);
        assertEquals(beijing.get(java.util.Calendar.HOUR_OF_DAY), SaveManager.saveSlots[0].hour);
        press(BACK);
        assertSame(game, stepUntil(s, SceneLoader.class, 2));

        // Clearing saveSlots and calling loadSlots again makes the main menu work from freshly
        // read slots, not from the objects written above.
        SaveManager.resetAll();
        SaveManager.saveSlots = null;
        SaveManager.loadSlots();
        MainScreen menu = mainMenu();
        press(RIGHT);
        press(FIRE);
        step(menu, 2);
        press(FIRE);
        step(menu, 2);
        // State 8 is the page shown once a saved slot is picked; the next FIRE loads it, and the
        // player's x and lives must come back as set before saving.
        assertEquals(8, menu.screenState);
        press(FIRE);
        s = stepUntil(menu, SceneLoader.class, 2);
        playing((SceneLoader) s);
        assertEquals(1, ((SceneLoader) s).phase);
        assertEquals(0, SaveManager.currentScene);
        assertEquals(60, SaveManager.player.x);
        assertEquals(3, SaveManager.player.lives);
    }

    @Test
    public void gameMenuTabsOpenAndTheLastLeadsToTheMainMenu() throws Throwable {
        if (delegate(this, "gameMenuTabsOpenAndTheLastLeadsToTheMainMenu")) return;
        SceneLoader game = newGame();
        // Tab 4 is expected to stay on the bar (state -1) when chosen, while the others open
        // states 0, 1, 2, 3 and 5.
        SaveManager.unlockedFlags[2] = true;
        GameMenuScreen menu = gameMenu(game);
        int[] states = { 0, 1, 2, 3, -1, 5 };
        for (int tab = 0; tab < 6; tab++) {
            tap(menu, FIRE);
            assertEquals(states[tab], menu.state);
            step(menu, 2);
            tap(menu, BACK);
            assertEquals(-1, menu.state);
            tap(menu, RIGHT);
        }
        // The first FIRE, DOWN, FIRE round must leave the menu on its bar, and the second,
        // identical round must end in the main menu with the player cleared.
        tap(menu, FIRE);
        tap(menu, DOWN);
        tap(menu, FIRE);
        assertEquals(-1, menu.state);
        tap(menu, FIRE);
        tap(menu, DOWN);
        tap(menu, FIRE);
        assertTrue(SceneManager.currentScreen instanceof MainScreen);
        assertNull(SaveManager.player);
    }

    @Test
    public void bestiaryDescribesOnlyTheMonstersMet() throws Throwable {
        if (delegate(this, "bestiaryDescribesOnlyTheMonstersMet")) return;
        SceneLoader game = newGame();
        // Only flag 0 is set: entry 0 must show its name and table text, while entry 1's
        // description must not start with its monster text.
        SaveManager.unlockedFlags[0] = true;
        GameMenuScreen menu = gameMenu(game);
        for (int i = 0; i < 3; i++) {
            tap(menu, RIGHT);
        }
        tap(menu, FIRE);
        step(menu, 2);
        assertEquals("怪物0", menu.skillName);
        assertTrue(menu.skillDesc.startsWith("第0种怪物。攻击力：5"));
        tap(menu, DOWN);
        step(menu, 2);
        assertEquals("怪物1", menu.skillName);
        assertFalse(menu.skillDesc.startsWith("第1种怪物"));
    }
}
