/**
 * Background loader thread, started by its constructor in the paused state. While paused it checks
 * every 50 ms. Once resume clears the flag, it runs load() on the scene picked by the canvas's
 * sceneId, then calls pause, which marks the canvas ready, and idles again.
 */
public class GameLoop implements Runnable {

    public GameCanvas game;
    public boolean paused = true;
    public Thread thread;

    public GameLoop(GameCanvas game) {
        this.game = game;
        this.thread = new Thread(this);
        this.thread.start();
    }

    @Override
    public void run() {
        while (true) {
            if (this.paused) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    System.out.println(e);
                }
            } else {
                switch (this.game.sceneId) {
                    case 0:
                        this.game.titleScene.load();
                        pause();
                        break;
                    case 1:
                        this.game.gameScene.load();
                        pause();
                        break;
                }
            }
        }
    }

    public void resume() {
        this.paused = false;
    }

    public void pause() {
        this.game.ready = true;
        this.paused = true;
    }
}
