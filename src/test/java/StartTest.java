/*
 * Checks the first start. Resources load without a failure message, and the title scene opens on
 * the sound question. A new scene change then shows a loading screen until the loop has loaded the
 * scene.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class StartTest {

    @Test
    public void startLoadsResourcesShowsLoadingScreenThenSoundQuestion() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Start-up output is captured so that any line containing "failed" fails the test.
        // System.out is restored in finally, even if start throws.
        System.setOut(new PrintStream(log, true));
        GameCanvas game;
        try {
            game = Phone.start();
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString(), log.toString().contains("failed"));
        assertNotNull(game.frameImage);
        for (int i = 0; i < 9; i++) {
            assertNotNull(game.headImages[i]);
        }
        // Each MIDI file fills its buffer exactly: it starts with its header and ends its track.
        for (byte[] midi : new byte[][] {game.titleMidi, game.stageMidi, game.chasedMidi, game.overMidi}) {
            assertEquals("MThd", new String(midi, 0, 4, "US-ASCII"));
            assertArrayEquals(new byte[] {(byte) 0xFF, 0x2F, 0}, new byte[] {midi[midi.length - 3], midi[midi.length - 2], midi[midi.length - 1]});
        }
        assertSame(game.titleScene, game.currentScene);
        assertEquals(1, MenuScene.mode);
        // A loaded scene leaves the corner pixel at 0xFFFFFF, while the loading screen leaves it
        // at 0.
        assertEquals(0xFFFFFF, Phone.pixel(0, 0));

        // The start's own call again: the loading screen shows until the loop has loaded the scene.
        game.setScene((byte) 0, (byte) 1);
        Phone.paint();
        // setScene sets loading at once, and Phone.paint draws without stepping a frame.
        assertTrue(game.loading);
        assertEquals(0, Phone.pixel(0, 0));
        Phone.waitLoaded();
        assertFalse(game.loading);
        assertEquals(0xFFFFFF, Phone.pixel(0, 0));
    }
}
