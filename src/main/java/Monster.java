/*
 * One patrolling character whose path, reaction images and timings are chosen in the constructor
 * from the play scene's level, 1 to 5. draw() renders the character and advances a state machine
 * on each call. State 0 walks, 9 looks around before switching to nextState, 1–6 show an npcImages
 * entry for maxTime calls, 11 shows hitImage, 10 shows the angry frames and 12 plays dieFrames.
 * Each walking path row holds a target x, a target y, the state after arrival and the new
 * direction. The timed states end by writing countdown or trigger on the play scene.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster {

    public GameCanvas game;
    public byte state;
    /**
     * State entered when the look-around ends, taken from column 2 of the path row just reached; 0
     * resumes walking, and 1 or more shows npcImages[nextState - 1].
     */
    public byte nextState;
    public byte frameIndex = 0;
    /**
     * Walking direction 1–4: 1 decreases posX, 2 increases posY, 3 increases posX and 4 decreases
     * posY; it also picks which pair of idle frames is drawn.
     */
    public byte moveType = 0;
    public int pathIndex = 0;
    /**
     * Cycles 0, 1, 2 over draw calls; walking and the walk animation advance only when it is 0,
     * which is every third call.
     */
    public byte tick = 0;
    /**
     * Number of draw calls, after the first, that a reaction image in states 1–6 stays on screen
     * before the monster returns to state 0.
     */
    public byte maxTime;
    public int[][] pathTable;
    /**
     * Pixel shift {dx, dy} for each npcImages entry, indexed by state - 1; null means no shift.
     */
    public byte[][] offsets;
    public int posX;
    public int posY;
    /**
     * Draw calls spent in the current state; it is reset to 0 on each transition.
     */
    public int stateTime = 0;
    public int shiftX = 0;
    public int shiftY = 0;
    public Image[] idleFrames;
    public Image[] findFrames;
    public Image[] npcImages;
    /**
     * hitImage must be assigned before state 11 starts and dieFrames before state 12; the
     * constructor sets neither, and state 12 sets dieFrames to null when it ends.
     */
    public Image hitImage;
    public Image[] dieFrames;
    public Image[] angryFrames;

    public Monster(GameCanvas game, Image[] idleFrames, byte moveType, int posX, int posY) {
        this.game = game;
        this.idleFrames = idleFrames;
        this.moveType = moveType;
        this.posX = posX;
        this.posY = posY;
        // Loads /find0.png and /find1.png for the look-around, and /angry0.png and /angry1.png for
        // the angry state.
        this.findFrames = this.game.loadImages("/find", 0, 2);
        this.angryFrames = this.game.loadImages("/angry", 0, 2);
        // Each state number that a path row can lead to has a matching npcImages entry. For
        // example, level 2 rows lead to states 3, 1 and 2, and three images are loaded. Level 3
        // loads no images, and all of its rows lead back to 0.
        if (this.game.gameScene.level == 1) {
            this.maxTime = 100;
            // Level 1 has 3 rows, and row 2 repeats row 0, so after wrapping to row 1 the monster
            // goes back and forth between x 5 and x 18 on y 2.
            this.pathTable = new int[][]{new int[]{5, 2, 2, 3}, new int[]{18, 2, 1, 1}, new int[]{5, 2, 2, 3}};
            this.npcImages = new Image[]{this.game.loadImage("/npc/1.png"), this.game.loadImage("/npc/2.png")};
        } else if (this.game.gameScene.level == 2) {
            this.maxTime = 50;
            this.pathTable = new int[][]{new int[]{18, 2, 3, 1}, new int[]{5, 2, 1, 2}, new int[]{5, 19, 2, 4}, new int[]{5, 2, 1, 3}, new int[]{18, 2, 3, 1}};
            this.npcImages = new Image[]{this.game.loadImage("/npc/2.png"), this.game.loadImage("/find0.png"), this.game.loadImage("/npc/1.png")};
        } else if (this.game.gameScene.level == 3) {
            this.maxTime = 40;
            this.pathTable = new int[][]{new int[]{21, 2, 0, 2}, new int[]{21, 16, 0, 1}, new int[]{2, 16, 0, 4}, new int[]{2, 2, 0, 3}};
        } else if (this.game.gameScene.level == 4) {
            this.maxTime = 40;
            this.pathTable = new int[][]{new int[]{21, 2, 0, 2}, new int[]{21, 16, 1, 1}, new int[]{2, 16, 2, 4}, new int[]{2, 2, 0, 3}};
            this.npcImages = new Image[]{this.game.loadImage("/npc/12.png"), this.game.loadImage("/npc/13.png")};
            this.offsets = new byte[][]{new byte[]{0, 0}, new byte[]{0, -15}};
        } else if (this.game.gameScene.level == 5) {
            this.maxTime = 30;
            this.pathTable = new int[][]{new int[]{3, 7, 0, 4}, new int[]{3, 2, 0, 3}, new int[]{14, 2, 0, 2}, new int[]{14, 7, 0, 3}, new int[]{22, 7, 0, 2}, new int[]{22, 15, 1, 1}, new int[]{16, 15, 0, 4}, new int[]{16, 9, 0, 1}, new int[]{3, 9, 0, 2}, new int[]{3, 17, 2, 4}};
            this.offsets = new byte[][]{new byte[]{10, 0}, new byte[]{0, -5}};
            this.npcImages = new Image[]{this.game.loadImage("/npc/18.png"), this.game.loadImage("/npc/12.png")};
        }
    }

    public void draw(Graphics g, int baseX, int baseY) {
        switch (this.state) {
            case 0:
                // idleFrames holds two frames per direction: moveType 3 with frameIndex 1 uses
                // index (3-1)*2+1 = 5.
                g.drawImage(this.idleFrames[((this.moveType - 1) * 2) + this.frameIndex], baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
                this.stateTime = 0;
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // stateTime is counted before the check, so the image shows for maxTime + 1 calls,
                // for example 101 on level 1, before the monster returns to state 0.
                this.stateTime++;
                g.drawImage(this.npcImages[this.state - 1], baseX + (this.offsets == null ? 0 : this.offsets[this.state - 1][0]), baseY + (this.offsets == null ? 0 : this.offsets[this.state - 1][1]), Graphics.BOTTOM | Graphics.HCENTER);
                if (this.stateTime <= this.maxTime) {
                    break;
                }
                this.state = 0;
                this.stateTime = 0;
                break;
            case 9:
                // frameIndex flips on odd stateTime, that is every other call; on the 11th call
                // the state becomes nextState, and frameIndex carries over with the value it has
                // here.
                this.stateTime++;
                g.drawImage(this.findFrames[this.frameIndex], baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
                if (this.stateTime % 2 == 1) {
                    this.frameIndex++;
                    if (this.frameIndex > 1) {
                        this.frameIndex = 0;
                    }
                }
                if (this.stateTime <= 10) {
                    break;
                }
                this.state = this.nextState;
                this.stateTime = 0;
                break;
            case 10:
                this.stateTime++;
                // After more than 10 calls this sets the play scene's countdown to 60 and returns
                // to walking; frameIndex is then advanced again below, so that last call still
                // draws angry frame 1.
                if (this.stateTime > 10) {
                    this.game.gameScene.countdown = 60;
                    this.state = 0;
                    this.stateTime = 0;
                    this.frameIndex = 0;
                }
                this.frameIndex++;
                if (this.frameIndex > 1) {
                    this.frameIndex = 0;
                }
                g.drawImage(this.angryFrames[this.frameIndex], baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
                break;
            case 11:
                // Shows hitImage for 11 calls, then moves to the angry state 10 starting from
                // frame 0.
                g.drawImage(this.hitImage, baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
                this.stateTime++;
                if (this.stateTime > 10) {
                    this.stateTime = 0;
                    this.frameIndex = 0;
                    this.state = 10;
                    break;
                }
                break;
            case 12:
                // Each level picks its death frame from stateTime before it is incremented. On
                // level 1, stateTime 0–1 uses frame 0, 2–5 use frame 1 with shiftY -10 to -25, and
                // later calls use frame 2 with shiftX 20. Levels 1 and 3 need three dieFrames;
                // levels 2, 4 and 5 need two.
                switch (this.game.gameScene.level) {
                    case 1:
                        if (this.stateTime < 2) {
                            this.shiftX = 0;
                            this.shiftY = 0;
                            this.frameIndex = 0;
                        } else if (this.stateTime >= 2 && this.stateTime <= 5) {
                            this.shiftX = 0;
                            this.shiftY = -5 * this.stateTime;
                            this.frameIndex = 1;
                        } else if (this.stateTime > 5) {
                            this.shiftX = 20;
                            this.shiftY = 0;
                            this.frameIndex = 2;
                        }
                        break;
                    case 2:
                        if (this.stateTime < 6) {
                            this.shiftX = 0;
                            this.shiftY = -5;
                            this.frameIndex = 0;
                        } else {
                            this.shiftX = 0;
                            this.shiftY = -20;
                            this.frameIndex = 1;
                        }
                        break;
                    case 3:
                        if (this.stateTime < 3) {
                            // On level 3 the shifts add up: from 0 they reach 15 and 18 after
                            // stateTime 0–2.
                            this.shiftX += 5;
                            this.shiftY += 6;
                            this.frameIndex = 0;
                        } else if (this.stateTime > 6) {
                            this.shiftY = -5;
                            this.frameIndex = 2;
                        } else {
                            this.frameIndex = 1;
                        }
                        break;
                    case 4:
                        if (this.stateTime < 5) {
                            this.frameIndex = 0;
                        } else {
                            this.shiftY = -10;
                            this.frameIndex = 1;
                        }
                        break;
                    case 5:
                        if (this.stateTime < 5) {
                            this.frameIndex = 0;
                            // On level 5, shiftX grows by 5 for each of stateTime 0–4, reaching 25
                            // from 0.
                            this.shiftX += 5;
                        } else {
                            this.frameIndex = 1;
                        }
                        break;
                }
                // The frame is drawn at baseX, baseY; the shifts are only stored in their fields.
                if (this.dieFrames[this.frameIndex] != null) {
                    g.drawImage(this.dieFrames[this.frameIndex], baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
                }
                this.stateTime++;
                // On the 11th call the death ends: dieFrames is dropped, the angry state follows,
                // and the play scene's trigger is set to 9.
                if (this.stateTime > 10) {
                    this.dieFrames = null;
                    this.stateTime = 0;
                    this.frameIndex = 0;
                    this.state = 10;
                    this.game.gameScene.trigger = 9;
                    this.shiftX = 0;
                    this.shiftY = 0;
                    break;
                }
                break;
        }
        // tick runs 1, 2, 0, 1, and so on, so the block below runs on every third call.
        this.tick = (byte) (this.tick + 1);
        if (this.tick > 2) {
            this.tick = 0;
        }
        if (this.tick == 0) {
            if (this.state == 0 && this.game.gameScene.active) {
                this.frameIndex++;
                if (this.frameIndex > 1) {
                    this.frameIndex = 0;
                }
            }
            // Takes a step only in the walking state, with mode non-zero and the scene active and
            // not paused.
            if (this.game.gameScene.mode != 0 && this.game.gameScene.active && this.state == 0 && !this.game.gameScene.paused) {
                // on reaching a waypoint: look around, then take the next direction;
                // odd-length paths wrap to the second waypoint
                switch (this.moveType) {
                    case 1:
                        this.posX--;
                        // Arrival needs an exact match, so the direction must lead onto the row's
                        // target coordinate; if it does not, the monster keeps stepping past it.
                        if (this.posX == this.pathTable[this.pathIndex][0]) {
                            this.state = 9;
                            this.nextState = (byte) this.pathTable[this.pathIndex][2];
                            this.moveType = (byte) this.pathTable[this.pathIndex][3];
                            this.pathIndex++;
                            // For level 1: reaching x 5 from row 0 sets nextState 2, moveType 3
                            // and index 1. Reaching x 18 then sets nextState 1, moveType 1 and
                            // index 2. Reaching x 5 again makes index 3, which is past the end, so
                            // the 3-row table wraps to 1. Level 5's ten rows wrap to 0.
                            if (this.pathIndex > this.pathTable.length - 1) {
                                if (this.pathTable.length % 2 == 1) {
                                    this.pathIndex = 1;
                                    break;
                                } else {
                                    this.pathIndex = 0;
                                    break;
                                }
                            }
                        }
                        break;
                    // Cases 2–4 repeat case 1 on their own axis: 2 and 4 compare posY with column
                    // 1, and 3 compares posX with column 0.
                    case 2:
                        this.posY++;
                        if (this.posY == this.pathTable[this.pathIndex][1]) {
                            this.state = 9;
                            this.nextState = (byte) this.pathTable[this.pathIndex][2];
                            this.moveType = (byte) this.pathTable[this.pathIndex][3];
                            this.pathIndex++;
                            if (this.pathIndex > this.pathTable.length - 1) {
                                if (this.pathTable.length % 2 == 1) {
                                    this.pathIndex = 1;
                                    break;
                                } else {
                                    this.pathIndex = 0;
                                    break;
                                }
                            }
                        }
                        break;
                    case 3:
                        this.posX++;
                        if (this.posX == this.pathTable[this.pathIndex][0]) {
                            this.state = 9;
                            this.nextState = (byte) this.pathTable[this.pathIndex][2];
                            this.moveType = (byte) this.pathTable[this.pathIndex][3];
                            this.pathIndex++;
                            if (this.pathIndex > this.pathTable.length - 1) {
                                if (this.pathTable.length % 2 == 1) {
                                    this.pathIndex = 1;
                                    break;
                                } else {
                                    this.pathIndex = 0;
                                    break;
                                }
                            }
                        }
                        break;
                    case 4:
                        this.posY--;
                        if (this.posY == this.pathTable[this.pathIndex][1]) {
                            this.state = 9;
                            this.nextState = (byte) this.pathTable[this.pathIndex][2];
                            this.moveType = (byte) this.pathTable[this.pathIndex][3];
                            this.pathIndex++;
                            if (this.pathIndex > this.pathTable.length - 1) {
                                if (this.pathTable.length % 2 == 1) {
                                    this.pathIndex = 1;
                                    break;
                                } else {
                                    this.pathIndex = 0;
                                    break;
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
}
