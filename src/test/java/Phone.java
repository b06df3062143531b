import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once per JVM in MicroEmulator's headless device, as a phone would, then stops
 * the canvas's frame loop so that tests step frames themselves.
 */
public final class Phone {

    static GameCanvas game;
    static Image screen;

    static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
            game = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).canvas;
            game.running = false;
            game.thread.join();
            screen = Image.createImage(176, 208);
            waitLoaded();
        }
        return game;
    }

    /** Waits until the loop thread has loaded the scene, then draws one frame, which shows it. */
    static void waitLoaded() throws InterruptedException {
        for (int i = 0; i < 500 && !game.ready; i++) {
            Thread.sleep(10);
        }
        frames(1);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.updateScene();
            paint();
        }
    }

    static void paint() {
        game.paint(screen.getGraphics());
    }

    static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
