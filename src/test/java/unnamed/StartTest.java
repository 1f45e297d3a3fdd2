/*
 * Walks the start-up screens: the sound question on SplashScreen, then LogoScreen, LoadingScreen
 * and the main menu. Each screen is stepped frame by frame until its phase is reached or stepUntil
 * returns the next screen.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.InMidlet.*;

import org.junit.Test;

public class StartTest {

    @Test
    public void soundQuestionLeadsToLogo() throws Throwable {
        if (delegate(this, "soundQuestionLeadsToLogo")) return;
        assertEquals(SplashScreen.class, firstScreen);
        SplashScreen splash = new SplashScreen();
        // After 21 frames the question is shown in state 1; key -7 turns sound off, and key -6 on
        // a fresh splash turns it on.
        step(splash, 21);
        assertEquals(1, splash.state);
        press(-7);
        assertTrue(stepUntil(splash, LogoScreen.class, 1) instanceof LogoScreen);
        assertFalse(SaveManager.soundOn);
        splash = new SplashScreen();
        step(splash, 21);
        press(-6);
        assertTrue(stepUntil(splash, LogoScreen.class, 1) instanceof LogoScreen);
        assertTrue(SaveManager.soundOn);
    }

    @Test
    public void logoAndLoadingReachTheMainMenu() throws Throwable {
        if (delegate(this, "logoAndLoadingReachTheMainMenu")) return;
        LogoScreen logo = new LogoScreen();
        // Steps at most 200 frames until phase 2, the outro.
        for (int i = 0; i < 200 && logo.phase != 2; i++) {
            step(logo, 1);
        }
        // the three logos have settled before the outro
        assertArrayEquals(new byte[3], logo.settleIndex);
        Screen s = stepUntil(logo, LoadingScreen.class, 400);
        assertTrue(s instanceof LoadingScreen);
        LoadingScreen loading = (LoadingScreen) s;
        // Loading gets up to 2000 frames to reach phase 3, when the weapons table holds 3 entries.
        for (int i = 0; i < 2000 && loading.phase != 3; i++) {
            step(loading, 1);
        }
        assertEquals(3, loading.phase);
        assertEquals(3, DataTables.weapons.length);
        // FIRE is held to leave loading and released afterwards, so no key stays down for later
        // tests.
        hold(-5);
        assertTrue(stepUntil(loading, MainScreen.class, 2) instanceof MainScreen);
        release(-5);
    }
}
