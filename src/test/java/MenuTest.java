/*
 * Drives the title scene in the shared Phone canvas. Each test first opens the page it needs
 * through menu(), which waits for the scene to load and draws one frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Phone.start();
    }

    static void menu(int mode) throws InterruptedException {
        game.setScene((byte) 0, (byte) mode);
        Phone.waitLoaded();
    }

    @Test
    public void soundQuestionSetsSoundBothWaysAndPlaysTheTitleMusic() throws Exception {
        menu(1);
        // Key 8 moves to 否, so sound turns off and the title music leaves game.player null.
        game.keyPressed(Canvas.KEY_NUM8);
        game.keyPressed(Canvas.KEY_NUM5);
        assertFalse(game.soundEnabled);
        assertNull(game.player);
        assertEquals(0, MenuScene.mode);

        // The first answer reset choice to 0, so key 5 now takes 是, and the title music leaves
        // game.player set.
        menu(1);
        game.keyPressed(Canvas.KEY_NUM5);
        assertTrue(game.soundEnabled);
        assertNotNull(game.player);
        assertEquals(0, MenuScene.mode);
    }

    @Test
    public void startGameOpensLevelOnesPage() throws Exception {
        menu(0);
        game.keyPressed(Canvas.KEY_NUM5);
        Phone.waitLoaded();
        assertSame(game.gameScene, game.currentScene);
        assertEquals(1, game.gameScene.level);
        // Starting lands on level 1's opening page (mode 0), and play waits for a key.
        assertEquals(0, game.gameScene.mode);
        assertFalse(game.gameScene.active);
    }

    @Test
    public void helpOpensAndAnyKeyCloses() throws Exception {
        menu(0);
        game.keyPressed(game.getKeyCode(Canvas.DOWN));
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        assertEquals(2, MenuScene.mode);
        // A frame is drawn so the help page renders before it closes.
        Phone.frames(1);
        // Key 1 moves nothing in the menu, yet it still closes help.
        game.keyPressed(Canvas.KEY_NUM1);
        assertEquals(0, MenuScene.mode);
        assertSame(game.titleScene, game.currentScene);
    }
}
