/*
 * Exercises scene objects of the first two scenes: hazards and shots, platforms, a lever, doors,
 * pickups, companions and game over. Each test builds a scene, places the one shared player with
 * at, advances frames with step, hold or press, then asserts on health, switches, actor states and
 * slots. Because at moves and refills the same SaveManager.player every time, each new placement
 * overwrites the last one. Actors are found through PlayTest.actor by kind and type id.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.InMidlet.*;
import static unnamed.PlayTest.actor;

import org.junit.Test;

public class ObjectsTest {
    /**
     * Key codes for the input helpers; HASH 35 and ZERO 48 are the character codes of '#' and '0'.
     */
    static final int UP = -1, RIGHT = -4, HASH = 35, ZERO = 48;

    /**
     * Places the shared player at (x, y), refills health to 100 and sets state 6 when y is below
     * 272, otherwise 0; for example at(504, 200) gives state 6 and at(270, 272) gives state 0. It
     * returns SaveManager.player itself, so a reference kept from an earlier call sees the new
     * position too.
     */
    static Player at(int x, int y) {
        Player p = SaveManager.player;
        p.x = (short) x;
        p.y = (short) y;
        p.health = 100;
        p.setState((byte) (y < 272 ? 6 : 0));
        return p;
    }

    @Test
    public void hazardsAndShotsHurt() throws Throwable {
        // The body runs only when delegate returns false; otherwise the test ends here.
        if (delegate(this, "hazardsAndShotsHurt")) return;
        SceneLoader game = newGame();
        Player p = at(270, 272);
        // Eight frames of walking right from x 270 must cost health and must still leave x below
        // 290.
        hold(game, RIGHT, 8);
        assertTrue(p.health < 100);
        assertTrue(p.x < 290);
        p = at(740, 272);
        // Standing idle near x 740 for 15 frames must leave at least one shot in SaveManager.shots
        // and the player hurt.
        step(game, 15);
        assertTrue(SaveManager.shots.size > 0);
        assertTrue(p.health < 100);
        p = at(700, 272);
        step(game, 60);
        assertTrue(p.health < 100);
        p = at(820, 272);
        step(game, 60);
        assertTrue(p.health < 100);
    }

    @Test
    public void platformsCarryFallAndFollowTheirPath() throws Throwable {
        if (delegate(this, "platformsCarryFallAndFollowTheirPath")) return;
        SceneLoader game = newGame();
        MovingPlatform moving = (MovingPlatform) actor(2, 0);
        Player p = at(504, 200);
        step(game, 20);
        // After 20 frames on the moving platform the player shares its y and stands 8 pixels right
        // of its x, showing he is carried.
        assertEquals(moving.y, p.y);
        assertEquals(moving.x + 8, p.x);
        Chaser chaser = (Chaser) actor(2, 1);
        p = at(600, 180);
        // Placed at x 600, the player must be moved along with the chaser past x 600, ending at
        // the same x.
        step(game, 40);
        assertTrue(chaser.x > 600);
        assertEquals(chaser.x, p.x);
        Projectile falling = (Projectile) actor(2, 2);
        p = at(700, 190);
        step(game, 30);
        // The falling projectile must have dropped below y 222 within 30 frames of the player
        // standing near it.
        assertTrue(falling.y > 222);
    }

    @Test
    public void leverSetsItsSwitchAndThePersonSpeaksOfIt() throws Throwable {
        if (delegate(this, "leverSetsItsSwitchAndThePersonSpeaksOfIt")) return;
        SceneLoader game = newGame();
        at(118, 272);
        // Two idle frames first show switch 1 is still off before the lever is reached.
        step(game, 2);
        assertFalse(SaveManager.switches[1]);
        hold(game, RIGHT, 2);
        assertTrue(SaveManager.switches[1]);
        at(100, 272);
        // Talking to the person after the lever is pulled must show the text that mentions it.
        press(UP);
        step(game, 15);
        assertEquals("你拉下了拉杆，机关打开了！我送你去下一个场景。", PlayTest.shown());
    }

    @Test
    public void redDoorOpensWithItsKeyAndLeadsOn() throws Throwable {
        if (delegate(this, "redDoorOpensWithItsKeyAndLeadsOn")) return;
        SceneLoader game = newGame();
        HintScreen red = (HintScreen) actor(2, 9);
        at(232, 272);
        step(game, 2);
        // Pressing '#' near x 232 must bring the red door to state 2 within 40 frames; UP then
        // puts the player in state 17 and sets nextScene to 1.
        press(HASH);
        step(game, 40);
        assertEquals(2, red.state);
        press(UP);
        step(game, 5);
        assertEquals(17, SaveManager.player.state);
        assertEquals(1, SaveManager.nextScene);
    }

    @Test
    public void weaponAndCompanionPickups() throws Throwable {
        if (delegate(this, "weaponAndCompanionPickups")) return;
        SceneLoader game = newGame();
        Player p = at(186, 272);
        // Pressing '0' at x 186 must fill slot 1 with 1 and 1, give 20 arrows and set
        // characterStatsDone.
        press(ZERO);
        step(game, 40);
        assertEquals(1, p.slots[1][0]);
        assertEquals(1, p.slots[1][1]);
        assertEquals(20, p.arrowCount);
        assertTrue(p.characterStatsDone);
        // nextScene must be set before PlayTest.nextScene plays on, or the scene is not left.
        SaveManager.nextScene = 1;
        game = PlayTest.nextScene(game);
        p = at(96, 272);
        // Slot 5 is preset to 2 and 2 before pressing '0'; the pickup must then leave itemSlots[0]
        // at 0.
        p.slots[5][0] = 2;
        p.slots[5][1] = 2;
        press(ZERO);
        step(game, 60);
        assertEquals(0, p.itemSlots[0]);
    }

    @Test
    public void aCompanionDroppedByAMonsterJoinsTheHero() throws Throwable {
        if (delegate(this, "aCompanionDroppedByAMonsterJoinsTheHero")) return;
        SceneLoader game = PlayTest.secondScene();
        Monster walker = (Monster) actor(1, 2);
        // The walker's fields are overwritten before the fight; the asserts then expect
        // itemSlots[0] to be 1 with no pickup left on the ground.
        walker.speed = 2;
        walker.layer = 1;
        walker.extra = 101;
        PlayTest.beat(game, walker);
        assertEquals(1, SaveManager.player.itemSlots[0]);
        assertEquals(0, SaveManager.pickups.size);
    }

    @Test
    public void aTabletFromADoorWaitsWhileTheBagIsFull() throws Throwable {
        if (delegate(this, "aTabletFromADoorWaitsWhileTheBagIsFull")) return;
        SceneLoader game = PlayTest.secondScene();
        Player p = SaveManager.player;
        PickupItem door = null;
        // Keeps the last PickupItem on layer 14, scanning in list order.
        for (int i = 0; i < SaveManager.entities.size; i++) {
            if (SaveManager.entities.get(i) instanceof PickupItem && ((PickupItem) SaveManager.entities.get(i)).layer == 14) {
                door = (PickupItem) SaveManager.entities.get(i);
            }
        }
        at(door.x - 4, 272);
        SaveManager.camera.apply();
        // Setting every slot to 2 and 1 fills the bag before the door is opened.
        for (int i = 0; i < p.slots.length; i++) {
            p.slots[i][0] = 2;
            p.slots[i][1] = 1;
        }
        step(game, 2);
        press(PlayTest.STAR);
        step(game, 1);
        // With slot 0 still taken the door must wait in state 5 and keySlots[0] stays -1; after
        // slot 0 is cleared it reaches state 3 and the tablet lands in keySlots[0] as 14.
        p.slots[0][0] = 2;
        step(game, 60);
        assertEquals(5, door.state);
        assertEquals(-1, p.keySlots[0]);
        p.slots[0][0] = 0;
        step(game, 60);
        assertEquals(3, door.state);
        assertEquals(14, p.keySlots[0]);
        assertEquals(-1, p.keySlots[1]);
    }

    @Test
    public void gameOverLeadsToTheMainMenu() throws Throwable {
        if (delegate(this, "gameOverLeadsToTheMainMenu")) return;
        SceneLoader game = newGame();
        Player p = at(460, 272);
        // With no lives left, walking into the pit at x 460 must put the game in phase 3, and
        // within 40 more frames the main menu must appear.
        p.lives = 0;
        hold(game, RIGHT, 20);
        step(game, 60);
        assertEquals(3, game.phase);
        assertTrue(stepUntil(game, MainScreen.class, 40) instanceof MainScreen);
    }
}
