/*
 * Base for the canvas screens: per-frame update, render and key hooks, each an empty default.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Scene {

    public void update() {
    }

    public void render(Graphics g) {
    }

    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }
}
