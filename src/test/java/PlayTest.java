/*
 * Plays levels in the shared Phone canvas by setting level and mode as the game does, pressing
 * keys and stepping frames by hand. It then checks the monster, the progress count, and where the
 * game goes after a win, a loss, a pause or a showNotify.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    static GameCanvas game;
    static PlayScene scene;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
        scene = game.gameScene;
    }

    /** Opens the level's page as the game does, then leaves it with a key. */
    static void play(int level) throws InterruptedException {
        scene.level = (byte) level;
        game.setScene((byte) 1, (byte) (level == 1 ? 0 : 7));
        Phone.waitLoaded();
        // Key 1 is not a press; on the page, any key only starts play.
        game.keyPressed(Canvas.KEY_NUM1);
        assertTrue(scene.active);
    }

    /** Steps frames until the scene changes, then lets the next one load. */
    static void untilNextScene() throws InterruptedException {
        // game.loading turns true once a scene change starts, and 500 frames bound the wait.
        for (int i = 0; i < 500 && !game.loading; i++) {
            Phone.frames(1);
        }
        Phone.waitLoaded();
    }

    static void finishLevel() throws InterruptedException {
        // Progress is set one press short of goal(), so the single key 5 below reaches it and the
        // next update starts the win.
        scene.pressCount = scene.goal() - 1;
        game.keyPressed(Canvas.KEY_NUM5);
        untilNextScene();
    }

    @Test
    public void aFinishedLevelOpensTheNextPageAndLevelFiveReturnsToTheMenu() throws Exception {
        play(1);
        finishLevel();
        assertSame(scene, game.currentScene);
        assertEquals(2, scene.level);
        assertEquals(7, scene.mode);

        play(5);
        finishLevel();
        assertSame(game.titleScene, game.currentScene);
        assertEquals(0, MenuScene.mode);
    }

    @Test
    public void pressingWhileTheMonsterLooksAroundLosesTheLevel() throws Exception {
        play(1);
        for (int i = 0; i < 500 && scene.monster.state != 9; i++) {
            Phone.frames(1);
        }
        game.keyPressed(Canvas.KEY_NUM5);
        // One update right after a press finds the player not idle, so the look costs the level.
        Phone.frames(1);
        assertFalse(scene.active);
        assertEquals(3, scene.player.kind);
        assertEquals(11, scene.monster.state);
        untilNextScene();
        assertSame(game.titleScene, game.currentScene);
        assertEquals(0, MenuScene.mode);
    }

    /** The tiles where the monster stops to look around, while the player stays idle. */
    static String stops(int count) {
        StringBuffer stops = new StringBuffer();
        byte last = 0;
        for (int i = 0; i < 3000 && count > 0; i++) {
            Phone.frames(1);
            // No key is pressed, so the player stays idle and looking never loses; the scene must
            // stay active.
            assertTrue(scene.active);
            // Only the frame that enters state 9 is recorded, so a long look counts once.
            if (scene.monster.state == 9 && last != 9) {
                stops.append(scene.monster.posX).append(',').append(scene.monster.posY).append(' ');
                count--;
            }
            last = scene.monster.state;
        }
        return stops.toString().trim();
    }

    @Test
    public void theMonsterWalksItsPathAndWrapsForOddAndEvenLengths() throws Exception {
        play(1);
        // Level 1 starts at 18,2 and goes back and forth between two tiles.
        assertEquals("5,2 18,2 5,2 18,2 5,2", stops(5));
        play(3);
        // Level 3 starts at 2,2 and circles four corners before wrapping to 21,2.
        assertEquals("21,2 21,16 2,16 2,2 21,2 21,16", stops(6));
    }

    @Test
    public void pauseStopsTheMonsterAndAnyKeyResumes() throws Exception {
        play(1);
        Phone.frames(6);
        game.keyPressed(-6);
        assertTrue(scene.paused);
        int x = scene.monster.posX;
        Phone.frames(30);
        assertEquals(x, scene.monster.posX);
        // Key 1 resumes play without counting as a press.
        game.keyPressed(Canvas.KEY_NUM1);
        assertFalse(scene.paused);
        Phone.frames(6);
        // Level 1's monster heads from x 18 toward 5, so resumed motion lowers posX.
        assertTrue(scene.monster.posX < x);
    }

    @Test
    public void returningMidLevelRestartsItsProgressButLeavesThePagesAlone() throws Exception {
        scene.level = 1;
        game.setScene((byte) 1, (byte) 0);
        Phone.waitLoaded();
        // showNotify on an opening page, in mode 0 or 7, asks for no reset.
        game.showNotify();
        assertFalse(scene.needsReset);
        scene.level = 2;
        game.setScene((byte) 1, (byte) 7);
        Phone.waitLoaded();
        game.showNotify();
        assertFalse(scene.needsReset);

        game.keyPressed(Canvas.KEY_NUM1);
        game.keyPressed(Canvas.KEY_NUM5);
        Phone.frames(10);
        game.keyPressed(Canvas.KEY_NUM5);
        assertEquals(2, scene.pressCount);
        assertTrue(scene.monster.posX > 5);
        // The one frame after a mid-level showNotify restarts the level: progress returns to 0,
        // and the monster goes back to level 2's start x 5 in state 0. Play stays active
        // throughout.
        game.showNotify();
        Phone.frames(1);
        assertEquals(0, scene.pressCount);
        assertEquals(5, scene.monster.posX);
        assertEquals(0, scene.monster.state);
        assertTrue(scene.active);
        assertFalse(scene.needsReset);
    }
}
