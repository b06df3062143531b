/*
 * MIDlet entry point: the constructor builds the canvas, which starts its threads and loading at
 * once. startApp shows the canvas, and quitApp passes the MIDlet to a utility's gotoURL.
 */
import com.vellavik.utils.KUtils;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    public GameCanvas canvas;
    public Display display;

    public GameMIDlet() {
        this.display = Display.getDisplay(this);
        this.canvas = new GameCanvas(this);
    }

    @Override
    public void startApp() {
        this.display.setCurrent(this.canvas);
    }

    @Override
    public void pauseApp() {
    }

    @Override
    public void destroyApp(boolean unconditional) {
    }

    public void quitApp() {
        KUtils.gotoURL(this);
    }
}
