/*
 * Plays the first two scenes through the InMidlet helpers and asserts walking, jumping, ladders,
 * pits, doors, talk, scene changes, combat, quests and the ending; it also supplies helpers used
 * by ObjectsTest. actor scans SaveManager.entities, nextScene steps frames until SceneManager's
 * current screen changes, and beat combines placing, striking and picking up. All tests share
 * static state in SaveManager, so each starts from newGame or secondScene and sets
 * SaveManager.nextScene before asking for a scene change.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.InMidlet.*;

import org.junit.Test;

public class PlayTest {
    /**
     * Key codes for the input helpers; STAR 42 is the character code of '*'.
     */
    static final int UP = -1, RIGHT = -4, FIRE = -5, STAR = 42;

    /**
     * Returns the first entity, in list order, whose kind and typeId both match, or null when none
     * does; every entity is cast to SceneActor while scanning.
     */
    public static SceneActor actor(int kind, int typeId) {
        for (int i = 0; i < SaveManager.entities.size; i++) {
            SceneActor a = (SceneActor) SaveManager.entities.get(i);
            if (a.kind == kind && a.typeId == typeId) {
                return a;
            }
        }
        return null;
    }

    /**
     * Joins the class names of all entities in list order, each followed by a space, dropping the
     * first 8 characters, which are the "unnamed." package prefix.
     */
    static String classes() {
        String names = "";
        for (int i = 0; i < SaveManager.entities.size; i++) {
            names += SaveManager.entities.get(i).getClass().getName().substring(8) + " ";
        }
        return names;
    }

    /** Plays until the game goes over to the next scene's loader, and loads it. */
    public static SceneLoader nextScene(SceneLoader game) {
        // The loader must be the current screen before the loop, since the loop stops as soon as
        // currentScreen is no longer game.
        SceneManager.setScreen(game);
        // Gives up after 200 frames; if no change came by then, the cast returns the same loader.
        for (int i = 0; i < 200 && SceneManager.currentScreen == game; i++) {
            step(game, 1);
        }
        SceneLoader next = (SceneLoader) SceneManager.currentScreen;
        playing(next);
        return next;
    }

    static SceneLoader secondScene() {
        SceneLoader game = newGame();
        SaveManager.nextScene = 1;
        return nextScene(game);
    }

    @Test
    public void scenesCreateEveryActorClass() throws Throwable {
        if (delegate(this, "scenesCreateEveryActorClass")) return;
        SceneLoader game = newGame();
        step(game, 5);
        // The expected string fixes both the set of classes and their order in the entity list of
        // scene 0.
        assertEquals("ItemSprite ItemSprite NpcSprite TalkNpc PickupItem PickupItem HintScreen Gate TriggerActor "
                + "MovingPlatform Chaser Projectile Walker Bomb Enemy Npc ", classes());
        SaveManager.nextScene = 1;
        game = nextScene(game);
        step(game, 5);
        assertEquals(1, SaveManager.currentScene);
        assertEquals("Shooter Enemy2 Walker2 Bomb2 Turret Shooter2 Enemy3 PickupItem PickupItem Walker2 PickupItem "
                + "Walker2 Walker2 PickupItem Walker2 Walker2 PickupItem Walker2 Walker2 PickupItem Walker2 Walker2 PickupItem Walker2 ",
                classes());
    }

    @Test
    public void walksScrollsAndStopsAtTheWall() throws Throwable {
        if (delegate(this, "walksScrollsAndStopsAtTheWall")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        assertEquals(32, p.x);
        assertEquals(272, p.y);
        hold(game, RIGHT, 60);
        // Holding right for 60 frames stops the player at 152, and the map scroll equals his x
        // minus ColorBlend.altCameraX.
        assertEquals(160 - 8, p.x);
        assertEquals(p.x - ColorBlend.altCameraX, SaveManager.stage.scrollX);
    }

    @Test
    public void jumpsAndLands() throws Throwable {
        if (delegate(this, "jumpsAndLands")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        press(UP);
        step(game, 3);
        // Three frames after UP the player is above the floor; 30 more frames bring him back to y
        // 272 in state 0.
        assertTrue(p.y < 272);
        step(game, 30);
        assertEquals(272, p.y);
        assertEquals(0, p.state);
    }

    @Test
    public void climbsTheLadderToTheLedge() throws Throwable {
        if (delegate(this, "climbsTheLadderToTheLedge")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        p.x = 330;
        // Holds UP one frame at a time for at most 30 frames, stopping once y reaches the ledge at
        // 176.
        for (int i = 0; i < 30 && p.y > 176; i++) {
            hold(game, UP, 1);
        }
        assertEquals(176, p.y);
        // Starting from x 330, the climb must leave the player lined up at x 328.
        assertEquals(328, p.x);
        // Twenty more idle frames must leave him standing on the ledge, not falling back.
        step(game, 20);
        assertEquals(176, p.y);
    }

    @Test
    public void pitCostsALifeAndReturnsToTheCheckpoint() throws Throwable {
        if (delegate(this, "pitCostsALifeAndReturnsToTheCheckpoint")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        // Two frames first, then the walk into the pit from x 460; the loss must leave 4 lives and
        // a respawn at (40, 272).
        step(game, 2);
        p.x = 460;
        hold(game, RIGHT, 20);
        step(game, 60);
        assertEquals(4, p.lives);
        assertEquals(40, p.x);
        assertEquals(272, p.y);
    }

    @Test
    public void yellowKeyOpensTheDoorAndItsItemGoesToTheBag() throws Throwable {
        if (delegate(this, "yellowKeyOpensTheDoorAndItsItemGoesToTheBag")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        PickupItem door = (PickupItem) actor(2, 7);
        p.x = 120;
        press(STAR);
        // At x 120 the door stays closed in state 0; only from x 136 does '*' open it to state 3,
        // filling slot 0 with 17 and slot 1 with 2.
        step(game, 10);
        assertEquals(0, door.state);
        p.x = 136;
        press(STAR);
        step(game, 30);
        assertEquals(3, door.state);
        assertEquals(17, p.slots[0][1]);
        assertEquals(2, p.slots[1][1]);
    }

    /** The text in the box, its lines joined. */
    static String shown() {
        // Concatenates the lines with no separator, so asserted texts are written without the
        // box's line breaks.
        String text = "";
        for (int i = 0; i < SaveManager.dialog.lines.length; i++) {
            text += SaveManager.dialog.lines[i];
        }
        return text;
    }

    @Test
    public void talkShowsTheTextStartsTheRescueQuestAndChangesScene() throws Throwable {
        if (delegate(this, "talkShowsTheTextStartsTheRescueQuestAndChangesScene")) return;
        SceneLoader game = newGame();
        SaveManager.player.x = 100;
        press(UP);
        // After 15 frames the box must be open with the greeting.
        step(game, 15);
        assertFalse(SaveManager.dialog.closed);
        assertEquals("你好，旅行者！我送你去下一个场景。", shown());
        press(UP);
        step(game, 10);
        assertFalse(SaveManager.dialog.closed);
        // FIRE leads to phase 6 within 4 frames, and 101 more frames return to phase 1 with the
        // rescue quest marked shown.
        press(FIRE);
        step(game, 4);
        assertEquals(6, game.phase);
        step(game, 101);
        assertEquals(1, game.phase);
        assertTrue(SaveManager.rescueQuestShown);
        game = nextScene(game);
        assertTrue(SaveManager.dialog.closed);
        assertEquals(1, SaveManager.currentScene);
        // Arriving in scene 1 places the player at x 64, and 30 frames later he must be in state
        // 0.
        assertEquals(64, SaveManager.player.x);
        step(game, 30);
        assertEquals(0, SaveManager.player.state);
    }

    @Test
    public void triggerAtTheEndChangesScene() throws Throwable {
        if (delegate(this, "triggerAtTheEndChangesScene")) return;
        SceneLoader game = newGame();
        SaveManager.player.x = 900;
        hold(game, RIGHT, 15);
        game = nextScene(game);
        assertEquals(1, SaveManager.currentScene);
        // Key -3 is held to walk left out of scene 1; the return to scene 0 places the player at
        // 57 * 16 = 912.
        hold(game, -3, 30);
        game = nextScene(game);
        assertEquals(0, SaveManager.currentScene);
        assertEquals(57 * 16, SaveManager.player.x);
        // a fall returns the hero where he arrived in this scene
        step(game, 2);
        SaveManager.player.x = 536;
        hold(game, -3, 20);
        step(game, 60);
        assertEquals(4, SaveManager.player.lives);
        // After falling at x 536 the player respawns at 912 + 8 = 920, near where he arrived,
        // rather than at the scene start.
        assertEquals(57 * 16 + 8, SaveManager.player.x);
    }

    @Test
    public void monsterDiesOfBlowsAndDrops() throws Throwable {
        if (delegate(this, "monsterDiesOfBlowsAndDrops")) return;
        SceneLoader game = secondScene();
        Player p = SaveManager.player;
        Monster walker = (Monster) actor(1, 2);
        // Up to 12 blows, each re-placing the player at x 322 facing right so the walker stays in
        // reach; the loop stops once its health is 0.
        for (int i = 0; i < 12 && walker.health > 0; i++) {
            p.x = 322;
            p.facing = 1;
            press(FIRE);
            step(game, 6);
        }
        assertEquals(0, walker.health);
        step(game, 20);
        // Twenty frames after death the walker must be gone from the entities and one pickup of
        // kind 16 must lie on the ground.
        assertNull(actor(1, 2));
        assertEquals(1, SaveManager.pickups.size);
        Pickup drop = (Pickup) SaveManager.pickups.get(0);
        assertEquals(16, drop.kind);
        // Standing on the drop for 10 frames must raise lives to 6 and empty the pickups list.
        p.x = drop.x;
        step(game, 10);
        assertEquals(6, p.lives);
        assertEquals(0, SaveManager.pickups.size);
    }

    @Test
    public void stoneBreaksOnlyUnderTheHammer() throws Throwable {
        if (delegate(this, "stoneBreaksOnlyUnderTheHammer")) return;
        SceneLoader game = secondScene();
        Player p = SaveManager.player;
        Enemy3 stone = (Enemy3) actor(1, 12);
        p.x = 918;
        p.facing = 1;
        // Three blows in the default zone must leave the stone at health 30.
        for (int i = 0; i < 3; i++) {
            press(FIRE);
            step(game, 6);
        }
        assertEquals(30, stone.health);
        // Zone 2 only counts after updateStats; three more blows must then bring the stone to
        // phase 3 and variant 1.
        p.zone = 2;
        p.updateStats();
        for (int i = 0; i < 3; i++) {
            press(FIRE);
            step(game, 6);
        }
        assertEquals(3, stone.phase);
        assertEquals(1, stone.variant);
    }

    @Test
    public void interruptionPausesUntilAKey() throws Throwable {
        if (delegate(this, "interruptionPausesUntilAKey")) return;
        SceneLoader game = newGame();
        SceneManager.setScreen(game);
        // hideNotify must pause at once: phase 2 with SceneManager.switching set.
        selvatro.game.ClientMIDlet.gameCanvas.hideNotify();
        assertEquals(2, game.phase);
        assertTrue(SceneManager.switching);
        // Five frames without keys keep the pause; one frame of FIRE resumes phase 1 and clears
        // switching.
        step(game, 5);
        assertEquals(2, game.phase);
        hold(game, FIRE, 1);
        assertEquals(1, game.phase);
        assertFalse(SceneManager.switching);
    }

    @Test
    public void gunShootsBulletsThatHurt() throws Throwable {
        if (delegate(this, "gunShootsBulletsThatHurt")) return;
        SceneLoader game = secondScene();
        Player p = SaveManager.player;
        Monster walker = (Monster) actor(1, 2);
        // Zone 1 with 5 arrows, applied through updateStats, makes FIRE spend one arrow and put
        // one bullet in SaveManager.bullets.
        p.zone = 1;
        p.arrowCount = 5;
        p.updateStats();
        p.x = 250;
        p.facing = 1;
        press(FIRE);
        step(game, 2);
        assertEquals(4, p.arrowCount);
        assertEquals(1, SaveManager.bullets.size);
        // Within 20 frames the bullet must hit the walker and leave the bullet list empty.
        step(game, 20);
        assertTrue(walker.health < walker.maxHealth);
        assertEquals(0, SaveManager.bullets.size);
    }

    @Test
    public void sceneRemembersItsOpenedDoor() throws Throwable {
        if (delegate(this, "sceneRemembersItsOpenedDoor")) return;
        SceneLoader game = newGame();
        SaveManager.player.x = 136;
        press(STAR);
        step(game, 30);
        // Going to scene 1 and back must keep door 7 in state 3 and door 8 in state 0.
        SaveManager.nextScene = 1;
        game = nextScene(game);
        SaveManager.nextScene = 0;
        game = nextScene(game);
        assertEquals(3, ((PickupItem) actor(2, 7)).state);
        assertEquals(0, ((PickupItem) actor(2, 8)).state);
    }

    /** Beats a monster with the sword, then picks up what it drops. */
    static void beat(SceneLoader game, Monster m) {
        // Up to 20 rounds, each placing the player 28 pixels left of the monster on the floor at y
        // 272, facing right, with the camera re-applied before the blow; a monster at x 300 puts
        // him at 272.
        for (int i = 0; i < 20 && m.health > 0; i++) {
            ObjectsTest.at(m.x - 28, 272).facing = 1;
            SaveManager.camera.apply();
            press(FIRE);
            step(game, 6);
        }
        // Waits 20 frames for the drop, then stands on the last pickup for 10 frames; at least one
        // pickup must exist by then.
        step(game, 20);
        SaveManager.player.x = ((Pickup) SaveManager.pickups.get(SaveManager.pickups.size - 1)).x;
        step(game, 10);
    }

    @Test
    public void tabletQuestStartsOnTheWayAndWithTheFirstTablet() throws Throwable {
        if (delegate(this, "tabletQuestStartsOnTheWayAndWithTheFirstTablet")) return;
        SceneLoader game = secondScene();
        ObjectsTest.at(190, 272);
        // Walking right from x 190 must trigger the quest scene in phase 6, and 101 frames later
        // phase 1 with tabletQuestShown set.
        hold(game, RIGHT, 10);
        assertEquals(6, game.phase);
        step(game, 101);
        assertEquals(1, game.phase);
        assertTrue(SaveManager.tabletQuestShown);
        beat(game, (Monster) actor(1, 3));
        // Beating monster 3 must give the first tablet 10 in keySlots[0] and show the tip, which
        // must be gone after 62 more frames.
        assertEquals(10, SaveManager.player.keySlots[0]);
        assertTrue(SaveManager.player.showTabletQuestTip);
        step(game, 62);
        assertFalse(SaveManager.player.showTabletQuestTip);
    }

    @Test
    public void everyTabletAndCompanionOfTheScenesLeadsToTheEnding() throws Throwable {
        if (delegate(this, "everyTabletAndCompanionOfTheScenesLeadsToTheEnding")) return;
        SceneLoader game = newGame();
        Player p = SaveManager.player;
        p.x = 890;
        // At x 890 the NPC with type id 43 must be talking after 5 frames, while the ending has
        // not started.
        step(game, 5);
        assertTrue(((Npc) actor(2, 43)).talking);
        assertFalse(SaveManager.endingStarted);
        SaveManager.nextScene = 1;
        game = nextScene(game);
        // The entities are copied first because beat removes beaten monsters and drops from the
        // live list during the loop.
        Object[] all = new Object[SaveManager.entities.size];
        for (int i = 0; i < all.length; i++) {
            all[i] = SaveManager.entities.get(i);
        }
        for (int i = 0; i < all.length; i++) {
            // Locked monsters are skipped.
            if (all[i] instanceof Monster && !((Monster) all[i]).isLocked) {
                beat(game, (Monster) all[i]);
            }
            if (all[i] instanceof PickupItem) {
                PickupItem door = (PickupItem) all[i];
                ObjectsTest.at(door.x - 4, 272);
                SaveManager.camera.apply();
                step(game, 2);
                // Doors whose hint has a '*' after its first character are opened with STAR, all
                // others with '0'.
                press(door.hintText.indexOf('*') > 0 ? STAR : ObjectsTest.ZERO);
                step(game, 60);
                assertEquals(3, door.state);
            }
        }
        // Having every tablet and companion must set both completion flags and flags[0] to 4.
        assertTrue(p.keysComplete);
        assertTrue(p.itemsComplete);
        assertEquals(4, p.flags[0]);
        ObjectsTest.at(40, 272);
        // Leaving scene 1 to the left with everything collected must lead to phase 4, then within
        // 400 frames a TextIntro of type 1; key -7 then reaches the main menu.
        hold(game, -3, 30);
        game = nextScene(game);
        step(game, 5);
        assertEquals(4, game.phase);
        Screen s = stepUntil(game, TextIntro.class, 400);
        assertEquals(1, ((TextIntro) s).type);
        press(-7);
        assertTrue(stepUntil(s, MainScreen.class, 40) instanceof MainScreen);
    }
}
