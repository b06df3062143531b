/*
 * Runs one level. load builds the player and, through startPlay, the monster for the current
 * level. update runs each frame and ends the level in one of two ways: the player is not idle
 * while the monster is in state 9, or pressCount reaches goal(). The monster's end states then set
 * countdown, which update spends before switching to the next level's page or back to the title
 * menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game scene, one of five levels. mode 0 (level 1) and mode 7 (later levels) show the
 * level's opening page; any key there starts play, mode 1. Each press of FIRE or 5 fills the
 * progress; a press while the monster looks around loses the level.
 */
public class PlayScene extends Scene {

    public static final String RULES = "趁怪物不注意时按5键行动，它停下张望时千万别动，被看见就输了！进度满了就过关。";
    // {tileX, tileY, moveType} of each level's monster, so that its first target lies ahead.
    public static final byte[][] STARTS = {{18, 2, 1}, {5, 2, 3}, {2, 2, 3}, {2, 2, 3}, {3, 17, 4}};
    // How many dieFrames each level's fall animation reads.
    public static final byte[] FALL_FRAMES = {3, 2, 3, 2, 2};
    // The player's tile, off every level's path.
    public static final byte PLAYER_TILE_X = 12;
    public static final byte PLAYER_TILE_Y = 12;
    /**
     * Tiles are 7 pixels, offset by 4 and 30, so the player's tile 12,12 lands at pixel 88,114.
     */
    public static final int TILE = 7;
    /**
     * Counts updates since the last counted press. It is static, so reset clears it along with the
     * instance fields.
     */
    public static int counter;
    public GameCanvas game;
    public Monster monster;
    public Sprite player;
    public byte mode;
    public byte level;
    /**
     * A value of 9 marks a won level; update and render compare it only with 9, and startPlay
     * clears it.
     */
    public byte trigger;
    public int pressCount;
    /**
     * Frames left before leaving the level. While it is above 0, play is frozen and the outcome
     * message shows.
     */
    public int countdown;
    public boolean needsReset;
    public boolean idleFlag;
    public boolean active;
    public boolean paused;

    public PlayScene(GameCanvas game) {
        this.game = game;
    }

    public void load() {
        Image[] images = this.game.loadImages("/player", 0, 3);
        this.player = new Sprite(this.game, PLAYER_TILE_X, (byte) 0, PLAYER_TILE_Y, (byte) 0, (byte) 0,
                images[0], images[1], images[2], null, null, null,
                screenX(PLAYER_TILE_X), screenY(PLAYER_TILE_Y), 0, 0, 0, 0);
        startPlay();
    }

    /**
     * Puts the monster back at the level's start and clears the outcome.
     */
    public void startPlay() {
        // level must be 1 to 5. player must already exist, so load has to run first after reset.
        byte[] start = STARTS[this.level - 1];
        this.monster = new Monster(this.game, this.game.loadImages("/monster", 0, 8), start[2], start[0], start[1]);
        this.monster.hitImage = this.game.loadImage("/hit.png");
        this.player.kind = 0;
        this.trigger = 0;
        this.countdown = 0;
    }

    public void reset() {
        this.monster = null;
        this.player = null;
        counter = 0;
        this.pressCount = 0;
        this.trigger = 0;
        this.countdown = 0;
        this.needsReset = false;
        this.idleFlag = false;
        this.active = false;
        this.paused = false;
    }

    public int goal() {
        // Level 1 needs 30 presses and level 5 needs 70.
        return 20 + (10 * this.level);
    }

    public int screenX(int tileX) {
        return 4 + (tileX * TILE);
    }

    public int screenY(int tileY) {
        return 30 + (tileY * TILE);
    }

    @Override
    public void update() {
        if (this.game.loading) {
            return;
        }
        // Nothing in this class sets the flag, so the request comes from elsewhere. The rebuild
        // runs here on the next frame, and play resumes with a new monster at the level's start.
        if (this.needsReset) {
            startPlay();
            this.active = true;
            this.needsReset = false;
        }
        if (this.countdown > 0) {
            // The losing music plays on the frame where countdown is 60; a won level stays silent
            // here.
            if (this.countdown == 60 && this.trigger != 9) {
                this.game.playMidi(this.game.overMidi, 1);
            }
            this.countdown--;
            if (this.countdown == 0) {
                // A win below level 5 opens the next level's page (mode 7). A loss, or a win on
                // level 5, returns to the title menu.
                if (this.trigger == 9 && this.level < 5) {
                    this.level++;
                    this.game.setScene((byte) 1, (byte) 7);
                } else {
                    this.game.setScene((byte) 0, (byte) 0);
                }
            }
        } else if (this.active && !this.paused) {
            counter++;
            // A press sets counter to 0, and the next updates raise it to 1, 2, then 3. So the
            // player counts as moving for two updates after a press and as idle from the third.
            if (counter >= 3) {
                this.idleFlag = true;
            }
            this.player.kind = this.idleFlag ? (byte) 0 : (byte) 4;
            // The loss is checked before the goal. A level-winning press made while the monster
            // looks around still loses.
            if (this.monster.state == 9 && !this.idleFlag) {
                // Seen: the monster shows hitImage, then gets angry and sets countdown.
                this.active = false;
                this.player.kind = 3;
                this.monster.state = 11;
                this.monster.stateTime = 0;
                this.game.playMidi(this.game.chasedMidi, 1);
            } else if (this.pressCount >= goal()) {
                // Done: the fall animation sets trigger 9, then the angry state sets countdown.
                this.active = false;
                // For level 2, the last two arguments are 20 and 2.
                this.monster.dieFrames = this.game.loadImages("/fall", this.level * 10, FALL_FRAMES[this.level - 1]);
                this.monster.state = 12;
                this.monster.stateTime = 0;
            }
        }
    }

    @Override
    public void render(Graphics g) {
        this.player.draw(g, this.player.posX, this.player.posY);
        this.monster.draw(g, screenX(this.monster.posX) + this.monster.shiftX, screenY(this.monster.posY) + this.monster.shiftY);
        g.setColor(0);
        g.drawString(new StringBuffer().append("第").append(this.level).append("关  进度 ").append(this.pressCount).append('/').append(goal()).toString(), 4, 190, 0);
        if (this.mode != 1) {
            String text = this.level == 1 ? RULES : new StringBuffer().append("第").append(this.level).append("关").toString();
            this.game.drawWrappedText(g, 1, true, text, 150, 20, 16, 14, 10, 0);
        } else if (this.countdown > 0) {
            drawMessage(g, this.trigger != 9 ? "游戏结束" : this.level < 5 ? "过关！" : "全部通关！");
        } else if (this.paused) {
            drawMessage(g, "暂停");
        }
    }

    public void drawMessage(Graphics g, String text) {
        this.game.drawFrame(g, 38, 84, 100, 40, 16777164);
        g.setColor(0);
        g.drawString(text, 88, 98, Graphics.TOP | Graphics.HCENTER);
    }

    @Override
    public void onKeyPressed(int keyCode) {
        // Any key leaves the opening page and is not counted as a press.
        if (this.mode != 1) {
            this.mode = 1;
            this.active = true;
            this.game.playMidi(this.game.stageMidi, -1);
        } else if (this.paused) {
            this.paused = false;
        } else if (this.active) {
            if (keyCode == -6 || keyCode == -7) {
                this.paused = true;
            } else if ((this.game.getGameAction(keyCode) == Canvas.FIRE || keyCode == Canvas.KEY_NUM5) && this.pressCount < goal()) {
                this.pressCount++;
                // Clearing idleFlag at once, not only through counter, makes the very next update
                // treat the player as moving.
                counter = 0;
                this.idleFlag = false;
            }
        }
    }
}
