/*
 * Runs the game screen on two threads: a render thread calls the current scene's update and then
 * repaints, keeping frames near 100 ms, while the GameLoop thread loads the scene that setScene
 * picked. setScene sets loading and clears ready. The loader sets ready when it finishes, and the
 * next paint then clears loading. Until that happens, paint shows a loading picture and key events
 * are dropped. The canvas also holds the shared images, the MIDI byte buffers and the single music
 * Player, plus helpers for spaced or vertical text, outlined glyphs and a border cut from slices
 * of one image.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class GameCanvas extends Canvas implements Runnable, PlayerListener {

    public GameMIDlet midlet;
    public Scene currentScene;
    public GameLoop loop;
    public MenuScene titleScene;
    public PlayScene gameScene;
    public Thread thread;
    public static Random random;
    /**
     * Static and fixed at 176×208 in the constructor; repaint and every clip reset use these
     * values, while paint's white fill uses getWidth and getHeight.
     */
    public static short screenWidth;
    public static short screenHeight;
    /**
     * Target frame length in milliseconds; run sleeps for whatever part of it the frame did not
     * use.
     */
    public static int frameDelay = 100; // 100ms / frame
    public byte sceneId;
    /**
     * While true, paint draws only the loading screen and key events are ignored, but updateScene
     * still runs every frame.
     */
    public boolean loading = true;
    public boolean ready = false;
    public boolean running = true;
    public Image frameImage;
    public Image[] headImages;
    public Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Each buffer's length must equal its MIDI resource's size, because readFully fills the buffer
     * exactly and throws at end of stream when the file is shorter.
     */
    public byte[] titleMidi = new byte[1138];
    public byte[] stageMidi = new byte[1936];
    public byte[] chasedMidi = new byte[1096];
    public byte[] overMidi = new byte[542];
    public boolean soundEnabled = false;
    /**
     * The one active music player; cleanup closes it and playMidi replaces it.
     */
    public Player player;
    public boolean dirty = false;
    /**
     * Wall-clock milliseconds cast to int, so the stored value wraps around.
     */
    public int lastPaintTime = 0;

    public GameCanvas(GameMIDlet midlet) {
        this.midlet = midlet;
        this.titleScene = new MenuScene(this);
        this.gameScene = new PlayScene(this);
        // GameLoop starts its own thread here, but that thread stays paused until setScene below
        // calls resume.
        this.loop = new GameLoop(this);
        screenWidth = 176;
        screenHeight = 208;
        this.thread = new Thread(this);
        random = new Random();
        setFullScreenMode(true);
        // Begins loading the title scene with mode 1 on the GameLoop thread while the rest of this
        // constructor keeps running.
        setScene((byte) 0, (byte) 1);
        this.frameImage = loadImage("/frame.png");
        // Loads /head0.png to /head8.png; the loading screen picks one of them at random.
        this.headImages = loadImages("/head", 0, 9);
        // One try covers all four reads, so the first missing or short file leaves its buffer
        // partly or wholly unfilled and skips every later read.
        try {
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream("/mid/titlebg.mid"));
            dis.readFully(this.titleMidi);
            dis.close();
            dis = new DataInputStream(getClass().getResourceAsStream("/mid/2.mid"));
            dis.readFully(this.stageMidi);
            dis.close();
            dis = new DataInputStream(getClass().getResourceAsStream("/mid/chased.mid"));
            dis.readFully(this.chasedMidi);
            dis.close();
            dis = new DataInputStream(getClass().getResourceAsStream("/mid/over.mid"));
            dis.readFully(this.overMidi);
            dis.close();
        } catch (Exception e) {
            System.out.println("load mid failed");
        }
        // The render thread starts only after the images and MIDI data above have been loaded.
        this.thread.start();
    }

    public void run() {
        while (this.running) {
            long t = 0;
            long now = System.currentTimeMillis();
            updateScene();
            repaint(0, 0, screenWidth, screenHeight);
            // serviceRepaints blocks until paint has finished, so elapsed below measures both the
            // update and the drawing.
            serviceRepaints();
            long elapsed = System.currentTimeMillis() - now;
            // Sleeps for the rest of the frame: 30 ms of work gives a 70 ms sleep, and at 100 ms
            // or more it still sleeps 50 ms, so the loop always pauses between frames.
            if (elapsed < frameDelay) {
                t = frameDelay - elapsed;
            } else {
                t = 50;
            }
            // The canvas monitor is held for the whole sleep, so other code that synchronizes on
            // this canvas waits until the sleep ends.
            synchronized (this) {
                try {
                    Thread.sleep(t);
                } catch (Exception e) {
                }
            }
        }
    }

    public void paint(Graphics g) {
        this.lastPaintTime = (int) System.currentTimeMillis();
        g.setFont(this.font);
        // ready is set by the loader thread, and loading is cleared only here, on the first paint
        // after the load has finished.
        if (this.ready) {
            this.loading = false;
        }
        if (this.loading) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // A new head is picked on every paint, so the picture changes each frame while
            // loading; the x position centres on the width of head 0 for every head.
            g.drawImage(this.headImages[randomInt(9)], (screenWidth - this.headImages[0].getWidth()) / 2, 70, 0);
            g.setColor(16777215);
            g.drawString("加   载   中", 60, 140, 0);
            return;
        }
        g.setColor(16777215);
        g.fillRect(0, 0, getWidth(), getHeight());
        this.currentScene.render(g);
    }

    public void handleEvent(int eventType, int extra) {
    }

    public void setScene(byte id, byte level) {
        this.sceneId = id;
        // The flags are set before the loader resumes, so paint and the key handlers treat the
        // screen as loading until GameLoop marks it ready.
        this.loading = true;
        this.ready = false;
        reset();
        this.loop.resume();
        // Title mode is a static field of MenuScene, while play mode is set on the instance; ids
        // other than 0 and 1 leave currentScene unchanged.
        switch (id) {
            case 0:
                MenuScene.mode = level;
                this.currentScene = this.titleScene;
                return;
            case 1:
                this.gameScene.mode = level;
                this.currentScene = this.gameScene;
                return;
            default:
                return;
        }
    }

    public void updateScene() {
        this.currentScene.update();
    }

    public void keyPressed(int keyCode) {
        // Dropping keys while loading means a scene gets no input before its load has finished.
        if (!this.loading) {
            this.currentScene.onKeyPressed(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        if (!this.loading) {
            this.currentScene.onKeyReleased(keyCode);
        }
    }

    public void cleanup() {
        // Setting the field to null after close lets later calls to cleanup and playMidi skip the
        // closed player.
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

    /**
     * Closes the current music and, when sound is on, plays midi loopCount times (-1 for ever).
     */
    public void playMidi(byte[] midi, int loopCount) {
        // Stops the previous track first, so at most one player exists, and the track stops even
        // when sound is off.
        cleanup();
        if (this.soundEnabled) {
            try {
                // If creation throws, player stays null; if a later step throws, the created
                // player is kept and the next cleanup closes it.
                this.player = Manager.createPlayer(new ByteArrayInputStream(midi), "audio/midi");
                this.player.addPlayerListener(this);
                this.player.setLoopCount(loopCount);
                this.player.start();
            } catch (Exception e) {
                System.out.println("play midi failed!");
            }
        }
    }

    public void reset() {
        // Called by setScene before each load: it resets both scenes, stops the music and asks the
        // VM to collect garbage.
        this.titleScene.reset();
        this.gameScene.reset();
        cleanup();
        System.gc();
    }

    public void showNotify() {
        // Nothing changes on level 1 in mode 0, on a level above 1 in mode 7, or while the title
        // scene is shown; in every other case the play scene's counter and press count are
        // cleared, needsReset is set and idleFlag is cleared.
        if (this.gameScene.level != 1 || this.gameScene.mode != 0) {
            if (this.gameScene.level <= 1 || this.gameScene.mode != 7) {
                switch (this.sceneId) {
                    case 0:
                        return;
                    default:
                        PlayScene.counter = 0;
                        this.gameScene.pressCount = 0;
                        this.gameScene.needsReset = true;
                        this.gameScene.idleFlag = false;
                        return;
                }
            }
        }
    }

    public void hideNotify() {
    }

    /**
     * Draws one character at a time, charsPerLine per line, and charsPerLine must be above 0.
     * outlined applies only in mode 1.
     */
    public void drawWrappedText(Graphics g, int mode, boolean outlined, String text, int startX, int startY, int letterGap, int lineGap, int charsPerLine, int color) {
        // Makes len / charsPerLine + 1 passes. With 10 chars at 4 per line the passes cover [0,4),
        // [4,8) and [8,10). With 8 chars there are also 3 passes, and the last one, on an empty
        // substring, draws nothing but still moves the row or column. Empty text gives a single
        // empty pass.
        int len = text.length();
        int baselineY = startY;
        int begin = 0;
        int end = charsPerLine;
        if (end > len) {
            end = len;
        }
        int lines = len / charsPerLine;
        g.setColor(color);
        for (int p = 0; p <= lines; p++) {
            char[] chars = text.substring(begin, end).toCharArray();
            if (mode == 0) {
                // horizontal: one row per line, rows go downwards
                for (int i = 0; i < chars.length; i++) {
                    // Each character is drawn on its own, so letterGap sets a fixed step whatever
                    // the width of the glyph.
                    g.drawString(String.valueOf(chars[i]), startX + (i * letterGap), baselineY, Graphics.TOP | Graphics.LEFT);
                }
                baselineY += lineGap;
            } else if (mode == 1) {
                // vertical: one column per line, columns go leftwards
                for (int i = 0; i < chars.length; i++) {
                    // In vertical mode lineGap is the step between characters and letterGap the
                    // step between columns, the reverse of mode 0; outlined glyphs get a red
                    // outline.
                    if (outlined) {
                        drawOutlinedString(g, String.valueOf(chars[i]), startX, startY + (i * lineGap), 16711680, 102);
                    } else {
                        g.drawString(String.valueOf(chars[i]), startX, startY + (i * lineGap), 0);
                    }
                }
                startX -= letterGap;
            }
            begin += charsPerLine;
            end += charsPerLine;
            // Clamps the last substring to the end of the text; inside the loop begin never passes
            // len, because p stays at or below len / charsPerLine.
            if (end >= len) {
                end = len;
            }
        }
    }

    public void drawOutlinedString(Graphics g, String str, int x, int y, int outlineColor, int fillColor) {
        // Draws the outline copies one pixel below, to the right and diagonally below-right, then
        // draws the fill at (x, y) last so it sits on top, which gives an edge only on the lower
        // and right sides.
        g.setColor(outlineColor);
        g.drawString(str, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(str, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(str, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(fillColor);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawFrame(Graphics g, int x, int y, int w, int h, int innerColor) {
        // frameImage serves as a source sheet at least 26 pixels square: its four 11×11 corners
        // become the frame corners, edge slices are cut from offset 11, and the interior is filled
        // with innerColor inset by 2 pixels.
        g.setColor(innerColor);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        // Top edge: each tile is a 6×5 clip window that moves 4 px per step, so neighbouring tiles
        // overlap by 2. Drawing the image at x + 4i makes the window show its columns 11–16. For w
        // = 60 there are 10 tiles, spanning x+11 to x+53.
        for (int i = 0; i < (w - 20) / 4; i++) {
            g.setClip((x + 11) + (i * 4), y, 6, 5);
            g.drawImage(this.frameImage, x + (i * 4), y, 0);
            // Each clip is reset to the whole screen, so any clip the caller had set is gone after
            // this method returns.
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        for (int i = 0; i < (w - 20) / 4; i++) {
            g.setClip((x + 11) + (i * 4), (y + h) - 5, 6, 5);
            // The bottom edge shows image rows 21–25 by drawing the image 21 px above the clip
            // window.
            g.drawImage(this.frameImage, x + (i * 4), ((y + h) - 5) - 21, 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        for (int i = 0; i < (h - 20) / 4; i++) {
            g.setClip(x, (y + 11) + (i * 4), 6, 6);
            g.drawImage(this.frameImage, x, y + (i * 4), 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        for (int i = 0; i < (h - 20) / 4; i++) {
            g.setClip((x + w) - 6, (y + 11) + (i * 4), 6, 6);
            // The right edge shows image columns 20–25 by drawing the image 20 px left of the clip
            // window.
            g.drawImage(this.frameImage, ((x + w) - 6) - 20, y + (i * 4), 0);
            g.setClip(0, 0, screenWidth, screenHeight);
        }
        g.setClip(x, y, 11, 11);
        g.drawImage(this.frameImage, x, y, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setClip((x + w) - 11, y, 11, 11);
        // The corners other than top-left shift the image by 15 px, so each window shows the
        // image's last 11 columns or rows.
        g.drawImage(this.frameImage, ((x + w) - 11) - 15, y, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setClip(x, (y + h) - 11, 11, 11);
        g.drawImage(this.frameImage, x, ((y + h) - 11) - 15, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setClip((x + w) - 11, (y + h) - 11, 11, 11);
        g.drawImage(this.frameImage, ((x + w) - 11) - 15, ((y + h) - 11) - 15, 0);
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    public Image loadImage(String path) {
        Image img = null;
        try {
            img = Image.createImage(path);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load image ").append(path).append(" failed!").toString());
        }
        return img;
    }

    public Image[] loadImages(String base, int offset, int count) {
        Image[] arr = new Image[count];
        // One try surrounds the whole loop: the first failure stops loading and leaves that entry
        // and all later ones null. Names are built as base + number + ".png", for example
        // /head0.png.
        try {
            for (int i = 0; i < count; i++) {
                arr[i] = Image.createImage(new StringBuffer().append(base).append(offset + i).append(".png").toString());
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load image[] ").append(base).append(" failed!").toString());
        }
        return arr;
    }

    public int randomInt(int limit) {
        // % keeps the sign of nextInt, giving -(limit-1) to limit-1, and negating maps this to 0
        // to limit-1; for example, -7 % 9 = -7 becomes 7. limit must not be zero, or % throws
        // ArithmeticException.
        int rnd = random.nextInt() % limit;
        if (rnd < 0) {
            rnd = -rnd;
        }
        return rnd;
    }

    public void playerUpdate(Player player, String event, Object data) {
    }
}
