/*
 * Checks the rules beneath the jobs one at a time: each test builds a scene through GameHarness,
 * often by spawning a sprite next to a placed player or by finding one the level already holds,
 * then steps frames and asserts on fields of the player, the sprite, GameData or the record store.
 * Two tests call ResourceLoader and IntroCanvas directly without any frames. All tests share the
 * started canvas and rely on level to load a fresh world first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on: map tiles, the view, the archives, contact with each kind, rankings. */
public class RulesTest extends GameHarness {

    /**
     * Finds a level's own sprite by kind and starting position rather than by list index; startX
     * is used because x changes as the sprite moves, and a difference under 4 px counts as a
     * match. When nothing matches it throws, so the test fails naming the kind and position.
     */
    static Sprite find(EntityList list, int kind, int x) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).type == kind && Math.abs(list.get(i).startX - x) < 4) {
                return list.get(i);
            }
        }
        throw new AssertionError("no kind " + kind + " at " + x);
    }

    @Test
    public void ledgesAreStoodOnFromAboveSpikesHurtLaddersLeadDownAndTheMapEdgesStop() throws Exception {
        GameLevel w = level(1);
        place(776, 68); // under the end of a higher ledge
        // Jumping from under the ledge's end lands on top of it at posY 44, so ledges are stood on
        // from above.
        press(UP);
        assertTrue(until(() -> w.state == 8, 30));
        assertEquals(44, w.posY);

        // hurtTimer 0 ends the blink protection, so the spike contact costs exactly 10 and the
        // player stays at 196.
        int health = w.health;
        w.hurtTimer = 0;
        place(1600, 196);
        frames(2);
        assertEquals(health - 10, w.health);
        assertEquals(196, w.posY);

        place(288, 36); // on top of a ladder
        // Holding DOWN for 40 frames climbs down the ladder to stand at its foot, posY 108.
        hold(DOWN, 40);
        assertEquals(8, w.state);
        assertEquals(108, w.posY);

        // At both map edges, walking on keeps the hitbox inside the 8 px columns of the map.
        place(4, 140);
        hold(LEFT, 10);
        assertTrue(w.posX - w.cameraOffset + w.hitboxOffsetX >= 0);
        place(1980, 196);
        hold(RIGHT, 10);
        assertTrue(w.posX - w.cameraOffset + w.hitboxOffsetX + w.hitboxWidth < GameData.mapCols * 8);
    }

    @Test
    public void theViewScrollsNoFurtherThanTheMap() throws Exception {
        level(1);
        ScrollingMap map = GameCanvas.tileMap;
        // Offsets are never positive: scrolling 8 past the origin clamps to 0. A huge scroll
        // clamps to the map size less the 176 by 220 screen and 2 more pixels: 2000 - 178 gives
        // -1822 across, and 376 - 222 gives -154 down.
        map.reset(0, 0);
        map.scroll(8, 8);
        assertEquals(0, map.offsetX);
        assertEquals(0, map.offsetY);
        map.scroll(-5000, -5000);
        assertEquals(-(250 * 8 - 176 - 2), map.offsetX);
        assertEquals(-(47 * 8 - 220 - 2), map.offsetY);
    }

    @Test
    public void archivesAreFoundByTheirIndexAndMapsReadRowByRow() throws Exception {
        ResourceLoader loader = new ResourceLoader();
        // readInt is big-endian, so 0, 0, 1, 44 gives 256 + 44 = 300; readShort is little-endian,
        // so 0x34, 0x12 gives 0x1234.
        assertEquals(300, loader.readInt(new ByteArrayInputStream(new byte[] {0, 0, 1, 44})));
        assertEquals(0x1234, loader.readShort(new ByteArrayInputStream(new byte[] {0x34, 0x12})));

        loader.loadIndex((byte) 1);
        Image logo = loader.loadImage("logo40.png");
        assertEquals(176, logo.getWidth());
        assertEquals(220, logo.getHeight());
        // A name missing from the index still yields an image, that of the first entry.
        assertEquals(36, loader.loadImage("no such entry").getHeight()); // the first entry, menu.png

        // Index 2 reads the map of the current levelNumber; loadMap fills mapRows, mapCols and
        // tiles, indexed [row][column] as the sample cells show.
        GameData.levelNumber = 1;
        loader.loadIndex((byte) 2);
        loader.loadMap();
        assertEquals(47, GameData.mapRows);
        assertEquals(250, GameData.mapCols);
        assertEquals(1, GameData.tiles[20][0]);
        assertEquals(4, GameData.tiles[7][36]);
        assertEquals(2, GameData.tiles[27][200]);
        assertEquals(64, loader.loadImage("map.png").getWidth());
    }

    @Test
    public void preyIsHuntedByAttacksAndDartsForScoreAndCount() throws Exception {
        GameLevel w = level(1);
        int score = GameData.score;
        place(60, 140);
        // A pig starts with health 20, so the first attack leaves 10 and state 2. Once the struck
        // pause of six updates is over and it is back in state 1, a second attack from 8 px behind
        // finishes it for its 2000 points and one prey.
        Sprite pig = spawn(GameCanvas.enemySprites, GameData.KIND_PIG, 68, 146, 0, 0, 0);
        press(KEY5);
        assertTrue(until(() -> pig.state == 2, 8));
        assertEquals(10, pig.health);
        assertTrue(until(() -> w.state == 8 && pig.state == 1, 20));
        place(pig.x - 8, 140);
        press(KEY5);
        assertTrue(until(() -> !pig.active, 20));
        assertEquals(score + 2000, GameData.score);
        assertEquals(1, w.preyCount);

        place(60, 140);
        // A beetle is worth 1000 and a dart from KEY7 ends it, so the score has gained 3000 in all
        // and preyCount is 2.
        Sprite beetle = spawn(GameCanvas.enemySprites, GameData.KIND_BEETLE, 120, 140, 0, 0, 0);
        press(KEY7);
        assertTrue(until(() -> !beetle.active, 30));
        assertEquals(score + 3000, GameData.score);
        assertEquals(2, w.preyCount);
    }

    @Test
    public void harmfulCreaturesHurtOnContactAndTheBlinkAfterwardsProtects() throws Exception {
        GameLevel w = level(1);
        place(60, 140);
        // The lizard's contact costs 10; the blink afterwards keeps health at 90 for the next 10
        // frames.
        Sprite lizard = spawn(GameCanvas.enemySprites, GameData.KIND_LIZARD, 58, 150, 0, 0, 0);
        frames(1);
        assertEquals(90, w.health);
        frames(10);
        assertEquals(90, w.health);
        lizard.active = false;

        // A fish hurts whatever its state.
        w.hurtTimer = 0;
        place(60, 140);
        // The fish is in state 0 yet costs 10, because update passes the fish kind to
        // updateSpriteCollisions among the harmful kinds.
        Sprite fish = spawn(GameCanvas.enemySprites, GameData.KIND_FISH, 60, 150, 0, 0, 0);
        frames(1);
        assertEquals(0, fish.state);
        assertEquals(80, w.health);
        fish.active = false;

        // Mud only on its cells 2 and 3; a spear trap only while up.
        w.hurtTimer = 0;
        place(100, 140);
        // Mud holds each of its cells 0 to 3 for four updates of its 16-entry frame list, so
        // health holds on the first frame and the hurting cells come round within 16.
        Sprite mud = spawn(GameCanvas.enemySprites, GameData.KIND_MUD, 96, 152, 0, 0, 0);
        frames(1);
        assertEquals(80, w.health);
        assertTrue(until(() -> w.health < 80, 16));
        assertTrue(mud.frames[mud.frameIndex] >= 2);
        mud.active = false;

        w.hurtTimer = 0;
        place(100, 140);
        // The spear's timer runs modulo 60 and its state is 1 from count 30 on, so 29 frames do no
        // harm and the 30th brings it up.
        Sprite spear = spawn(GameCanvas.enemySprites, GameData.KIND_JAVELIN, 100, 136, 0, 0, 0);
        frames(29);
        assertEquals(70, w.health);
        assertTrue(until(() -> w.health < 70, 3));
        assertEquals(1, spear.state);
    }

    @Test
    public void meatHealsBelowFullHealthAndScoresAtFullHealth() throws Exception {
        GameLevel w = level(1);
        place(60, 140);
        // At 99 health meat adds 20, to 119, past 100; at 119 a second meat leaves health alone
        // and adds 100 points.
        w.health = 99;
        spawn(GameCanvas.enemySprites, GameData.KIND_MEAT, 60, 145, 0, 0, 0);
        frames(1);
        assertEquals(119, w.health);
        int score = GameData.score;
        spawn(GameCanvas.enemySprites, GameData.KIND_MEAT, 60, 145, 0, 0, 0);
        frames(1);
        assertEquals(119, w.health);
        assertEquals(score + 100, GameData.score);
    }

    @Test
    public void aMovingPlatformCarriesThePlayerStandingOnIt() throws Exception {
        GameLevel w = level(1);
        // Mode 1 makes update move the platform 1 px right per frame and, while holdingPlayer is
        // set, the player with it, so ten frames add 10 to posX.
        Sprite cloud = spawn(GameCanvas.npcSprites, GameData.KIND_PLATFORM, 60, 120, 1, 0, 0);
        place(62, 101);
        frames(1);
        int x = w.posX;
        frames(10);
        assertTrue(cloud.holdingPlayer);
        assertEquals(x + 10, w.posX);
        assertEquals(101, w.posY); // held above the floor
    }

    @Test
    public void aWaitingJumpPadLaunchesOnlyAfterItsTotemIsHit() throws Exception {
        GameLevel w = level(1);
        // The pad starts in state 0 and does not launch the player standing on it. Hitting the
        // totem triggers both, after which standing on the pad reaches state 14 and lifts the
        // player above y 60.
        Sprite pad = find(GameCanvas.npcSprites, GameData.KIND_JUMP_PAD, 1064);
        Sprite totem = find(GameCanvas.npcSprites, GameData.KIND_TOTEM, 1174);
        place(1066, 125);
        frames(10);
        assertEquals(8, w.state);
        assertEquals(0, pad.state);

        place(1160, 156);
        press(KEY5);
        assertTrue(until(() -> totem.triggered, 10));
        assertTrue(pad.triggered);

        place(1066, 125);
        assertTrue(until(() -> w.state == 14, 10));
        assertTrue(until(() -> w.posY < 60, 15));
    }

    @Test
    public void onLevelTwoTouchingALitFireCountsIt() throws Exception {
        GameLevel w = level(2);
        // Touching the fire at 116 counts it and deactivates it within one frame.
        Sprite fire = find(GameCanvas.npcSprites, GameData.KIND_FIRE, 116);
        place(110, 36);
        frames(1);
        assertEquals(1, w.fireCount);
        assertFalse(fire.active);
    }

    @Test
    public void onLevelThreeHittingAFishCountsItAndThreeStartTheRaft() throws Exception {
        GameLevel w = level(3);
        // The attack starts before the fish is spawned, so the fish meets an attack already under
        // way; two frames later it is counted in fishCount and removed.
        place(40, 52);
        press(KEY5);
        frames(3);
        Sprite fish = spawn(GameCanvas.enemySprites, GameData.KIND_FISH, 50, 62, 0, 0, 0);
        frames(2);
        assertEquals(1, w.fishCount);
        assertFalse(fish.active);

        Sprite raft = find(GameCanvas.npcSprites, GameData.KIND_RAFT, 785);
        // The raft moves only while canMove holds: phase 1 and no wall ahead. The test expects
        // three counted fish to start it, after which twenty frames move it from 785 to 805 and
        // carry the player the same 20 px.
        place(790, 135);
        frames(10);
        assertEquals(785, raft.x); // fewer than three fish: it waits
        w.fishCount = 3;
        frames(1);
        int x = w.posX;
        frames(20);
        assertEquals(805, raft.x);
        assertEquals(x + 20, w.posX);
    }

    @Test
    public void aCaymanHurtsThoseStandingOnItUntilAnAttackCalmsIt() throws Exception {
        GameLevel w = level(3);
        // Standing on the cayman sets holdingPlayer and costs health. An attack sets triggered,
        // which each update turns into state 0, so standing on it again costs nothing over 20
        // frames.
        Sprite cayman = find(GameCanvas.enemySprites, GameData.KIND_CAYMAN, 168);
        place(176, 132);
        assertTrue(until(() -> w.health < 100, 20));
        assertTrue(cayman.holdingPlayer);
        assertTrue(until(() -> w.state == 8, 10));
        press(KEY5);
        assertTrue(until(() -> cayman.triggered, 10));
        w.health = 100;
        w.hurtTimer = 0;
        place(176, 132);
        frames(20);
        assertEquals(0, cayman.state);
        assertEquals(100, w.health);
    }

    @Test
    public void onLevelFourAnAttackTurnsTheBoxAndTouchingItCollectsTheCertificate() throws Exception {
        GameLevel w = level(4);
        // The attack sets the box's turned flag but leaves it active; touching the turned box then
        // adds a certificate and deactivates it.
        Sprite box = find(GameCanvas.npcSprites, GameData.KIND_BOX, 1100);
        place(1086, 44);
        press(KEY5);
        assertTrue(until(() -> box.turned, 10));
        assertTrue(box.active);
        place(1095, 44);
        frames(1);
        assertEquals(1, w.certificateCount);
        assertFalse(box.active);
    }

    @Test
    public void theRollingHeadCatchesThePlayerWhoBreaksFreeWithFive() throws Exception {
        GameLevel w = level(2);
        // The head rolls toward the player once within a screen width, and catching the player
        // freezes the world, state 13. KEY5 frees the player into state 4, and because
        // holdingPlayer needs frozen, it clears too.
        Sprite head = find(GameCanvas.enemySprites, GameData.KIND_HEAD, 1087);
        place(1000, 156);
        assertTrue(until(() -> w.frozen, 200));
        assertEquals(13, w.state);
        assertTrue(head.holdingPlayer);
        press(KEY5);
        assertFalse(w.frozen);
        assertEquals(4, w.state);
        assertFalse(head.holdingPlayer);
    }

    @Test
    public void aScoreEntersTheRankingsBelowEqualScoresAndTheLowestDropsOut() throws Exception {
        // The first call seeds a fresh store and a zero score enters nothing. A 50000 score goes
        // below the equal seed at index 5, to index 6, pushing the 10000 seed out so 20000 is
        // last. A 5000 score then enters nowhere and leaves the last place unchanged.
        deleteStore("bigu");
        IntroCanvas.updateRankings(0, "AAA");
        String[] ranks = IntroCanvas.updateRankings(50000, "BOB");
        assertEquals("AAA050000", ranks[5]);
        assertEquals("BOB050000", ranks[6]);
        assertEquals("AAA020000", ranks[9]);
        assertNotEquals("AAA010000", ranks[9]);
        assertEquals("AAA020000", IntroCanvas.updateRankings(5000, "LOW")[9]);
    }
}
