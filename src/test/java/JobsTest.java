import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test for each job the game offers, driven through the canvas's keys. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest extends GameHarness {

    @Test
    public void job01StartShowsSplashThenIntroThenMainMenu() throws Exception {
        // The state the canvas starts in.
        GameCanvas.screenState = 12;
        // Setting loading makes the next frame open the screen for state 12; the second frame
        // paints it again before the pixel is read.
        GameCanvas.loading = true;
        frames(2);
        assertEquals(12, GameCanvas.screenState);
        assertEquals(0x1E783C, pixel(88, 110)); // logo40.png fills the screen
        // Each key is followed by one extra frame, so a load that the key starts gets its run and
        // its paint before the state is checked.
        press(FIRE);
        frames(1);
        assertEquals(14, GameCanvas.screenState);
        press(FIRE);
        frames(2);
        assertEquals(2, GameCanvas.screenState);
        assertEquals(0xC87828, pixel(88, 20)); // menu.png above the labels
    }

    @Test
    public void job02HelpHasFivePagesAndAboutTwoEachBackToTheMenu() throws Exception {
        mainMenu();
        press(DOWN);
        press(FIRE);
        assertEquals(9, GameCanvas.screenState);
        // Six snapshots across five pages: RIGHT on the last page leaves it shown, so snapshots 4
        // and 5 match while every earlier neighbouring pair differs.
        int[][] pages = new int[6][];
        for (int i = 0; i < 6; i++) {
            pages[i] = pixels(0, 220);
            press(RIGHT);
        }
        for (int i = 0; i < 4; i++) {
            assertFalse(Arrays.equals(pages[i], pages[i + 1]));
        }
        assertArrayEquals(pages[4], pages[5]);
        press(SOFT2);
        assertEquals(2, GameCanvas.screenState);

        // Back at the menu the cursor is still on help, so two DOWNs reach the item that opens
        // state 10. That screen has two pages, and a RIGHT past the second leaves it unchanged.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(10, GameCanvas.screenState);
        int[] first = pixels(0, 220);
        press(RIGHT);
        int[] second = pixels(0, 220);
        press(RIGHT);
        assertFalse(Arrays.equals(first, second));
        assertArrayEquals(second, pixels(0, 220));
        press(SOFT2);
        assertEquals(2, GameCanvas.screenState);
    }

    @Test
    public void job03RankingsSeedTenPlacesAndABetterScoreShowsAtItsPlace() throws Exception {
        // With the store deleted, opening the rankings seeds it afresh with ten records, each a
        // three-letter name followed by a six-digit score.
        deleteStore("bigu");
        mainMenu();
        // A zero score enters nothing when the rankings open, so the store holds only the seeds.
        GameData.score = 0;
        press(DOWN);
        press(DOWN);
        press(FIRE);
        assertEquals(7, GameCanvas.screenState);
        String[] seeded = records("bigu");
        assertEquals(10, seeded.length);
        assertEquals("AAA100000", seeded[0]);
        assertEquals("AAA010000", seeded[9]);
        frames(1);
        int[] shown = pixels(30, 90);

        // Place 7 is not among the five shown.
        press(SOFT2);
        // FIRE on the rankings item enters the pending score, and the test expects the score to be
        // reset to 0 afterwards so that a later visit does not enter it twice.
        GameData.score = 45000;
        press(FIRE);
        assertEquals("AAA045000", records("bigu")[6]);
        assertEquals(0, GameData.score);
        frames(1);
        assertArrayEquals(shown, pixels(30, 90));

        press(SOFT2);
        // 150000 beats the top seed, so it takes index 0 and pushes the old first entry to index 1
        // while the count stays ten. Only the first 18 pixel rows of the shown list are compared,
        // and they change.
        GameData.score = 150000;
        press(FIRE);
        String[] after = records("bigu");
        assertEquals(10, after.length);
        assertEquals("AAA150000", after[0]);
        assertEquals("AAA100000", after[1]);
        frames(1);
        assertFalse(Arrays.equals(Arrays.copyOf(shown, 176 * 18), pixels(30, 18)));
    }

    @Test
    public void job04LevelListOffersOnlyTheUnlockedLevelsAndLoadsTheChosenOne() throws Exception {
        mainMenu();
        // With savedLevel 2 the list holds two entries, so the wrap upwards lands on level 2.
        GameData.savedLevel = 2;
        press(FIRE);
        assertEquals(15, GameCanvas.screenState);
        press(UP); // from the first level up wraps to the last unlocked one
        press(FIRE);
        // This frame runs the load: the level screen is state 4, the menu object is dropped and
        // the level-2 map is 340 columns wide.
        frames(1);
        assertEquals(2, GameData.levelNumber);
        assertEquals(4, GameCanvas.screenState);
        assertNull(GameCanvas.menu);
        assertNotNull(GameCanvas.world);
        assertEquals(340, GameData.mapCols);
    }

    @Test
    public void job05PlayBriefingRunJumpClimbAttackThrowAndPickUp() throws Exception {
        mainMenu();
        GameData.savedLevel = 1;
        press(FIRE);
        press(FIRE);
        frames(1);
        GameLevel w = GameCanvas.world;
        assertTrue(w.showingBriefing);
        // While the briefing shows, RIGHT still leaves posX at 43, and only KEY5 closes the
        // briefing.
        press(RIGHT);
        assertEquals(43, w.posX);
        press(KEY5);
        assertFalse(w.showingBriefing);

        hold(RIGHT, 10);
        assertTrue(w.posX >= 63);
        // UP jumps: three frames later posY is above the floor at 140, and within 30 frames the
        // player stands again (state 8, the one place sets) back at 140.
        press(UP);
        frames(3);
        assertTrue(w.posY < 140);
        assertTrue(until(() -> w.state == 8, 30));
        assertEquals(140, w.posY);

        place(288, 108); // at the foot of the ladder
        // Ten frames of UP put the player on the ladder in state 12, where KEY5 leaves that state
        // as it is; 30 more frames climb to the top.
        hold(UP, 10);
        press(KEY5); // no attack on the ladder
        assertEquals(12, w.state);
        hold(UP, 30);
        assertEquals(8, w.state);
        assertEquals(36, w.posY); // on the ledge at its top

        // Off the ladder KEY5 starts the attack, state 1, which returns to standing within 12
        // frames.
        press(KEY5);
        assertEquals(1, w.state);
        assertTrue(until(() -> w.state == 8, 12));

        // KEY7 puts a dart into effectSprites within eight frames and takes ammo from 4 to 3. The
        // dart moves 6 px per update while triggered and stops at a wall or after 100 px; walking
        // onto it for 60 frames deactivates it and gives the dart back.
        place(60, 140);
        press(KEY7);
        assertTrue(until(() -> GameCanvas.effectSprites.size() > 0, 8));
        assertEquals(3, w.ammo);
        Sprite dart = GameCanvas.effectSprites.get(0);
        assertTrue(dart.triggered);
        assertTrue(until(() -> !dart.triggered, 30));
        assertTrue(dart.x > 100);
        hold(RIGHT, 60);
        assertFalse(dart.active);
        assertEquals(4, w.ammo);
    }

    @Test
    public void job06InGameMenuShowsMissionAndHelpEndsTheGameAndHidingPauses() throws Exception {
        GameLevel w = level(1);
        // SOFT1 opens the in-game menu, state 5; its first item shows state 16, the next shows
        // state 11, and two SOFT2s return to play.
        press(SOFT1);
        assertEquals(5, GameCanvas.screenState);
        press(FIRE);
        assertEquals(16, GameCanvas.screenState);
        press(SOFT2);
        press(DOWN);
        press(FIRE);
        assertEquals(11, GameCanvas.screenState);
        press(SOFT2);
        press(SOFT2);
        assertEquals(4, GameCanvas.screenState);

        // Hiding the canvas while a frame thread runs pauses into the in-game menu; showNotify
        // starts a new frame thread, and the first one must have ended within a second.
        canvas.startThread(); // as startApp does
        Thread first = (Thread) field("gameThread").get(null);
        canvas.hideNotify();
        assertEquals(5, GameCanvas.screenState);
        canvas.showNotify(); // its new frame thread replaces the first
        first.join(1000);
        assertFalse(first.isAlive());
        // Clearing running stops the new loop as well, so the presses that follow are stepped only
        // by the harness.
        field("running").setBoolean(null, false);
        ((Thread) field("gameThread").get(null)).join(1000);
        // Two UPs from the top wrap to item 2, which opens the confirm screen, state 8; RIGHT then
        // SOFT2 backs out to the in-game menu.
        press(UP);
        press(UP);
        assertEquals(2, w.menuCursor);
        press(FIRE);
        assertEquals(8, GameCanvas.screenState);
        press(RIGHT);
        press(SOFT2);
        assertEquals(5, GameCanvas.screenState);
        press(FIRE);
        press(RIGHT); // wraps back to "confirm"
        press(FIRE);
        // Ending the game drops the world and builds the main menu one frame later.
        frames(1);
        assertEquals(2, GameCanvas.screenState);
        assertNull(GameCanvas.world);
        assertNotNull(GameCanvas.menu);
    }

    @Test
    public void job07DeathRespawnsBehindWithALifeLessUntilGameOver() throws Exception {
        GameLevel w = level(1);
        // Falling into the pool is death, state 3; the respawn puts posX at 43 and leaves one
        // life.
        place(586, 100); // above a pool
        assertTrue(until(() -> w.state == 3, 200));
        assertTrue(until(() -> w.state != 3, 100));
        assertEquals(43, w.posX);
        assertEquals(1, w.lives);

        // At health 10 one spike contact is fatal; the player then respawns at 1480, before the
        // spikes, with health refilled to 100.
        w.health = 10;
        place(1600, 196); // spikes
        assertTrue(until(() -> w.state == 3, 60)); // once the blink after the respawn ends
        assertTrue(until(() -> w.state != 3, 100));
        assertEquals(1480, w.posX);
        assertEquals(0, w.lives);
        assertEquals(100, w.health);

        // With no lives left the player stays in state 3 for 100 frames, and SOFT1 leads to state
        // 6 with outcome 0 and the menu built.
        place(586, 100);
        assertTrue(until(() -> w.state == 3, 200));
        frames(100);
        assertEquals(3, w.state); // no life left: it stays over
        press(SOFT1);
        frames(1);
        assertEquals(6, GameCanvas.screenState);
        assertEquals(0, GameData.outcome);
        assertNotNull(GameCanvas.menu);
    }

    @Test
    public void job08CompletingALevelLoadsTheNextSavesTheUnlockAndTheLastEndsInVictory() throws Exception {
        GameLevel w = level(1);
        // preyCount 10 at x 1985 meets level 1's goal: two frames load level 2 and save the unlock
        // as the text record "2" in SaveLevel.
        GameData.savedLevel = 1;
        w.preyCount = 10;
        place(1985, 196);
        frames(2);
        assertEquals(2, GameData.levelNumber);
        assertEquals(2, GameData.savedLevel);
        assertEquals("2", records("SaveLevel")[0]);
        assertFalse(GameCanvas.loading);
        assertEquals(340, GameData.mapCols);
        assertEquals(27, GameCanvas.world.posX);

        // On level 4, one certificate at x 2305 ends the game as a victory: outcome 1, state 6,
        // world dropped.
        w = level(4);
        w.certificateCount = 1;
        place(2305, 116);
        frames(2);
        assertEquals(6, GameCanvas.screenState);
        assertEquals(1, GameData.outcome);
        assertNull(GameCanvas.world);
        assertNotNull(GameCanvas.menu);
    }

    @Test
    public void job09NameEntryWrapsLettersAndCursorAndSavesTheName() throws Exception {
        deleteStore("bigu");
        GameCanvas.screenState = 6; // as game over or victory leads here
        GameCanvas.loading = true;
        frames(1);
        // The score is set once the screen is open. Trace of the name: UP turns the first letter A
        // into ':'; LEFT wraps to the third, which DOWN makes B; two RIGHTs wrap to the second,
        // which two DOWNs make C, giving ":CB".
        GameData.score = 120000;
        press(UP); // first letter wraps from A to ':'
        press(LEFT); // cursor wraps to the third letter
        press(DOWN);
        press(RIGHT); // and back to the first
        press(RIGHT);
        press(DOWN);
        press(DOWN);
        press(SOFT2);
        assertEquals(7, GameCanvas.screenState);
        assertEquals(":CB120000", records("bigu")[0]);
    }

    @Test
    public void job10ARestartShowsTheUnlockedLevels() throws Exception {
        // Three fires counted at x 2705 complete level 2, which unlocks level 3 and saves it.
        GameLevel w = level(2);
        GameData.savedLevel = 2;
        w.fireCount = 3;
        place(2705, 404);
        frames(2);
        assertEquals(3, GameData.levelNumber);

        // The 1 set here is overwritten by the saved value that the new canvas reads, so three
        // levels are listed and UP from the first wraps to level 3.
        GameData.savedLevel = 1;
        new GameCanvas(); // what a new start reads
        assertEquals(3, GameData.savedLevel);
        mainMenu();
        press(FIRE);
        press(UP);
        press(FIRE);
        frames(1);
        assertEquals(3, GameData.levelNumber);
    }

    @Test
    public void job11ExitShowsTheExitScreenThenDestroysTheMidlet() throws Exception {
        mainMenu();
        // Four DOWNs reach the last menu item, state 17. The MIDlet is still there after 28 frames
        // and gone three frames later.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        assertEquals(17, GameCanvas.screenState);
        frames(28);
        assertNotNull(midlet());
        frames(3);
        assertNull(midlet());
    }
}
