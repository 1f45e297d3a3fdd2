/*
 * Tests rules beneath play one at a time: tile queries on a SceneMap built from a hand-made byte
 * array, checkpoint lookup, camera clamping and moves, EntityList removal, paging in the text box,
 * text wrapping, a two-step script branch and key masks. map builds the small map used by the
 * first two tests, and orBranchRuns builds and runs a script on the player. Tests that touch
 * SaveManager call newGame first, since it holds the static stage, player, camera and switches.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.InMidlet.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class RulesTest {

    /** A 6x6 map of 10x10 tiles: a floor, a wall, a ladder up to a ledge, a pit and a checkpoint. */
    static SceneMap map() throws Exception {
        // Six rows of six digits, top row first; the asserts below place the floor on the bottom
        // row, a pit at column 4, a ladder at column 3 and the checkpoint at column 0 of row 4.
        String rows = "000000" + "000000" + "100211" + "000200" + "400200" + "111131";
        // Eight header bytes carrying the values 10, 10, 6, 6, -1 and -1, followed by 36 tile
        // bytes that load reads from the stream.
        byte[] data = new byte[8 + 36];
        data[0] = 10;
        data[1] = 10;
        data[3] = 6;
        data[5] = 6;
        data[6] = -1;
        data[7] = -1;
        for (int i = 0; i < 36; i++) {
            // A digit character minus '0' gives its tile value, 0 to 4.
            data[8 + i] = (byte) (rows.charAt(i) - '0');
        }
        SceneMap map = new SceneMap((short) -1);
        map.load(new DataInputStream(new ByteArrayInputStream(data)));
        return map;
    }

    @Test
    public void mapFloorsPitsWallsAndLadders() throws Throwable {
        if (delegate(this, "mapFloorsPitsWallsAndLadders")) return;
        SceneMap map = map();
        // x 15 is column 1, whose floor top is y 50: found when the search reaches 55, -1 when it
        // stops at 49 or 30.
        assertEquals(50, map.findFloor(15, 42, 55));
        assertEquals(-1, map.findFloor(15, 42, 49));
        assertEquals(-1, map.findFloor(15, 42, 30));
        // x 45 is column 4, above the pit, which gives -2; searching from y 12 there finds the
        // row-2 block top at 20.
        assertEquals(-2, map.findFloor(45, 42, 55));
        assertEquals(20, map.findFloor(45, 12, 25));
        assertTrue(map.isSolid(15, 50));
        assertFalse(map.isSolid(45, 45));
        // Walls: searching left from x 5 at y 30 finds 10, the edge of the row-3 wall.
        assertEquals(10, map.findWallLeft(5, 30, 10));
        assertEquals(-1, map.findWallLeft(5, 50, 30));
        assertEquals(0, map.findWallRight(5, 30, 10));
        assertTrue(map.isSolid(35, 20));
        // Column 3 at y 20 is solid yet offers no floor between 25 and 40, since it is ladder;
        // findLadderUp returns the ladder's x centre, 35.
        assertEquals(-1, map.findFloor(35, 25, 40));
        assertEquals(35, map.findLadderUp(35, 20));
        assertEquals(35, map.findLadderDown(39, 49, 10));
        assertEquals(-1, map.findLadderDown(25, 49, 10));
        // From y 25 no ladder lies below column 3, while from 19 it starts at 20.
        assertEquals(-1, map.findLadderBelow(35, 25, 0));
        assertEquals(20, map.findLadderBelow(35, 19, 0));
    }

    @Test
    public void checkpointIsWhereThePlayerStands() throws Throwable {
        if (delegate(this, "checkpointIsWhereThePlayerStands")) return;
        newGame();
        SaveManager.stage = map();
        // x 3 lies in column 0 of the checkpoint tile, giving its centre 5 and y 50; x 13 is
        // column 1, giving null.
        SaveManager.player.x = 3;
        SaveManager.player.y = 50;
        short[] at = SaveManager.stage.getCheckpoint();
        assertEquals(5, at[0]);
        assertEquals(50, at[1]);
        SaveManager.player.x = 13;
        assertNull(SaveManager.stage.getCheckpoint());
    }

    @Test
    public void cameraKeepsToTheMapAndEndsAScriptMove() throws Throwable {
        if (delegate(this, "cameraKeepsToTheMapAndEndsAScriptMove")) return;
        newGame();
        ColorBlend camera = SaveManager.camera;
        Player p = SaveManager.player;
        // The scroll is clamped at both ends: 0 for x 20, and 960 - 240 = 720 for x 959.
        p.x = 20;
        camera.apply();
        assertEquals(0, SaveManager.stage.scrollX);
        p.x = 959;
        camera.apply();
        assertEquals(960 - 240, SaveManager.stage.scrollX);
        // One step from 100 toward 140 moves the anchor by 8, to 108.
        camera.snapTo((short) 100, (short) 230);
        camera.panTo((short) 140, (short) 230);
        camera.step();
        assertEquals(108, camera.anchorX);
        camera.target = null;
        // Without a target, centerOn 400 must end in following with scroll 400 - 120 = 280, within
        // at most 100 updates.
        camera.setView(ColorBlend.startX, ColorBlend.startY);
        camera.centerOn((short) 400, (short) 200);
        for (int i = 0; i < 100 && !camera.following; i++) {
            camera.update();
        }
        assertTrue(camera.following);
        assertEquals(400 - 120, SaveManager.stage.scrollX);
    }

    @Test
    public void listRemovesInPlaceAndGrows() throws Throwable {
        if (delegate(this, "listRemovesInPlaceAndGrows")) return;
        EntityList list = new EntityList();
        for (int i = 0; i < 40; i++) {
            list.add(new Integer(i));
        }
        // After removing 0 the item at index 38 is 39; a fresh Integer(5) is equal to but not the
        // same object as the stored 5, and the asserts expect it not to be removed, so 38 items
        // remain, from 1 to 38.
        list.remove(list.get(0));
        list.remove(list.get(38));
        list.remove(new Integer(5));
        assertEquals(38, list.size);
        assertEquals(new Integer(1), list.get(0));
        assertEquals(new Integer(38), list.get(37));
    }

    @Test
    public void textBoxPagesOnConfirmAndCloses() throws Throwable {
        if (delegate(this, "textBoxPagesOnConfirmAndCloses")) return;
        ImageCache.initialize();
        Dialog box = new Dialog(20, 220, 200, 70);
        box.setIcon(ImageCache.getImage((byte) 5, (short) 1), 4, 5);
        // lines of their own: as many in any font, more than a page holds
        String text = "一二三四五";
        for (int i = 0; i < 15; i++) {
            text += "\n一二三四五";
        }
        box.setText(text);
        assertFalse(box.closed);
        assertEquals(16, box.lines.length);
        // Rendering once and updating must not close the box without a key.
        box.render(g);
        box.update();
        assertFalse(box.closed);
        int pages = 0;
        // Each round holds -1, presses -5 and updates; closing must take more than one page and at
        // most 20 rounds.
        while (!box.closed && pages < 20) {
            hold(-1);
            press(-5);
            box.update();
            pages++;
        }
        assertTrue(box.closed);
        assertTrue(pages > 1);
        // a key pressed while the text was shown is not left for play
        release(-1);
        assertEquals(0, KeyState.pressedKeys);
    }

    @Test
    public void textWrapKeepsBlankLinesAndAOneCharacterLastLine() throws Throwable {
        if (delegate(this, "textWrapKeepsBlankLinesAndAOneCharacterLastLine")) return;
        String[] expected = { "一", "", "二", "三" };
        // Both wrappers must keep the blank line and the last single-character line.
        assertArrayEquals(expected, GameUtil.wrapText("一\n\n二\n三", 200));
        ScrollText help = new ScrollText(156, 150, "/doc/help.javatxt");
        // ScrollText's wrapText is not public, so it is reached by reflection and its result is
        // read from help.lines.
        java.lang.reflect.Method wrap = ScrollText.class.getDeclaredMethod("wrapText", String.class);
        wrap.setAccessible(true);
        wrap.invoke(help, "一\n\n二\n三");
        assertArrayEquals(expected, help.lines);
    }

    /** Runs a script of a branch on one condition, in the "or" mode, that sets switch 8. */
    static boolean orBranchRuns(boolean switch7) {
        // The condition checks switch 7 against true; the branch values hold this condition among
        // its fields.
        PacketHeader condition = new PacketHeader();
        condition.index = 7;
        condition.expected = true;
        PacketData branch = new PacketData();
        branch.type = 2;
        branch.values = new Object[] { new Byte((byte) 1), condition, Boolean.FALSE, new Short((short) 1),
                new Short((short) 1), new Short((short) 0), new Short((short) 0) };
        PacketData set = new PacketData();
        set.type = 6;
        set.values = new Object[] { new Short((short) 8), Boolean.TRUE };
        // Switch 8 starts off, so a true result can come only from the set step running.
        SaveManager.switches[7] = switch7;
        SaveManager.switches[8] = false;
        Location owner = SaveManager.player;
        // The script is attached to the player, and the runner gets at most 5 runs to finish.
        owner.script = new PacketData[] { branch, set };
        ScriptRunner runner = new ScriptRunner();
        runner.start(owner);
        for (int i = 0; i < 5 && runner.isActive(); i++) {
            runner.run();
        }
        return SaveManager.switches[8];
    }

    @Test
    public void scriptBranchOnAnOrConditionFollowsTheSwitch() throws Throwable {
        if (delegate(this, "scriptBranchOnAnOrConditionFollowsTheSwitch")) return;
        newGame();
        assertTrue(orBranchRuns(true));
        assertFalse(orBranchRuns(false));
    }

    @Test
    public void keysGiveTheirOwnAndTheirGameActionMask() throws Throwable {
        if (delegate(this, "keysGiveTheirOwnAndTheirGameActionMask")) return;
        KeyState.clearKeys();
        // Key '2' gives mask 4; after release nothing is held, yet consumeKey(1028) = 1024 + 4
        // still finds the press.
        hold('2');
        assertTrue(KeyState.isPressed(4));
        release('2');
        assertEquals(0, KeyState.heldKeys);
        assertTrue(KeyState.consumeKey(1028));
        // Key -1 gives mask 1024, also matched by 1028.
        press(-1);
        assertTrue(KeyState.isPressed(1024));
        assertTrue(KeyState.consumeKey(1028));
        hold(-4);
        // While -4 is held, consumePress(8256) = 8192 + 64 succeeds on repeated calls; after
        // release it fails.
        assertTrue(KeyState.consumePress(8256));
        assertTrue(KeyState.consumePress(8256));
        release(-4);
        assertFalse(KeyState.consumePress(8256));
        press(-6);
        // Key -6 must match 49184 = 32768 + 16384 + 32.
        assertTrue(KeyState.consumeKey(49184));
    }
}
