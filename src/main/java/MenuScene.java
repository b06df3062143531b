/*
 * Draws the title pages and turns key presses into choices. The page is kept in the static mode,
 * so it outlasts any instance and other code can read it. Both render and onKeyPressed take their
 * list from items(), and taking a choice either changes mode or hands control to the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The title scene. mode 1 asks whether sound is on, mode 0 is the main menu and mode 2 the help
 * page. UP and DOWN (or keys 2 and 8) move the choice, FIRE or key 5 takes it.
 */
public class MenuScene extends Scene {

    public static final String[] SOUND_ITEMS = {"是", "否"};
    public static final String[] MENU_ITEMS = {"开始游戏", "游戏帮助", "退出游戏"};
    public static final String HELP = PlayScene.RULES + "共五关，游戏中按软键暂停。";
    public static byte mode;
    public GameCanvas game;
    public byte choice = 0;

    public MenuScene(GameCanvas game) {
        this.game = game;
    }

    /**
     * Plays the title music over and over; playMidi stays silent while sound is off.
     */
    public void load() {
        this.game.playMidi(this.game.titleMidi, -1);
    }

    public void reset() {
        this.choice = 0;
    }

    public String[] items() {
        return mode == 1 ? SOUND_ITEMS : MENU_ITEMS;
    }

    @Override
    public void render(Graphics g) {
        if (mode == 2) {
            this.game.drawFrame(g, 8, 8, 160, 192, 16777164);
            this.game.drawWrappedText(g, 0, false, HELP, 20, 24, 14, 18, 10, 0);
            return;
        }
        String[] items = items();
        // The height grows by 24 per entry, so 3 menu entries give 112 and 2 sound answers give
        // 88. The frame spans x 28 to 148, centred on the x 88 that the text uses.
        this.game.drawFrame(g, 28, 50, 120, 40 + (items.length * 24), 16777164);
        if (mode == 1) {
            g.setColor(0);
            g.drawString("是否开启声音？", 88, 60, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < items.length; i++) {
            g.setColor(i == this.choice ? 16711680 : 0);
            g.drawString(i == this.choice ? "> " + items[i] + " <" : items[i], 88, 84 + (i * 24), Graphics.TOP | Graphics.HCENTER);
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        int action = this.game.getGameAction(keyCode);
        int count = items().length;
        // Any key leaves help. choice stays at 1, so the menu comes back with 游戏帮助 marked.
        if (mode == 2) {
            mode = 0;
        } else if (action == Canvas.UP || keyCode == Canvas.KEY_NUM2) {
            // Adding count before the modulo keeps the result non-negative. From 0 with 3 entries,
            // (0 + 3 - 1) % 3 = 2, so UP wraps to the last entry.
            this.choice = (byte) ((this.choice + count - 1) % count);
        } else if (action == Canvas.DOWN || keyCode == Canvas.KEY_NUM8) {
            this.choice = (byte) ((this.choice + 1) % count);
        } else if (action == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) {
            if (mode == 1) {
                // soundEnabled must be set before load(), so that the title music starts only if
                // the answer was 是.
                this.game.soundEnabled = this.choice == 0;
                mode = 0;
                this.choice = 0;
                load();
            } else if (this.choice == 0) {
                this.game.gameScene.level = 1;
                this.game.setScene((byte) 1, (byte) 0);
            } else if (this.choice == 1) {
                mode = 2;
            } else {
                this.game.midlet.quitApp();
            }
        }
    }
}
