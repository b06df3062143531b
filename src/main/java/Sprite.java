/*
 * A placed map object that holds up to four images plus position, size, text and timing values
 * given by its creator. draw picks one image by kind and draws it with its bottom centre at the
 * given point.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public GameCanvas game;
    public byte group;
    public byte kind;
    public byte layer;
    public byte tileX;
    public byte tileY;
    public int posX;
    public int posY;
    public int sizeW;
    public int sizeH;
    public int spacing;
    public int delay;
    public Image normalImage;
    public Image altImage;
    public Image dangerImage;
    public Image idleImage;
    public String label;
    public String text;
    /**
     * Toggle for kind 4; it starts at 0, so the first draw shows altImage.
     */
    public byte animFrame = 0;
    public boolean visible = false;

    /**
     * Parameters come in the order tileX, kind, tileY, layer, group, which differs from the field
     * order, so calls must follow this signature.
     */
    public Sprite(GameCanvas game, byte tileX, byte kind, byte tileY, byte layer, byte group,
            Image normalImage, Image altImage, Image dangerImage, Image idleImage,
            String label, String text, int posX, int posY,
            int sizeW, int sizeH, int spacing, int delay) {
        this.game = game;
        this.tileX = tileX;
        this.kind = kind;
        this.tileY = tileY;
        this.layer = layer;
        this.group = group;
        this.normalImage = normalImage;
        this.altImage = altImage;
        this.dangerImage = dangerImage;
        this.idleImage = idleImage;
        this.posX = posX;
        this.posY = posY;
        this.label = label;
        this.text = text;
        this.sizeW = sizeW;
        this.sizeH = sizeH;
        this.spacing = spacing;
        this.delay = delay;
    }

    public void draw(Graphics g, int baseX, int baseY) {
        // Kind 4 switches between normalImage and altImage on every call; a null frame skips
        // drawing for that call.
        if (this.kind == 4) {
            Image frame = null;
            this.animFrame++;
            if (this.animFrame > 1) {
                this.animFrame = 0;
            }
            if (this.animFrame == 0) {
                frame = this.normalImage;
            } else {
                frame = this.altImage;
            }
            if (frame != null) {
                g.drawImage(frame, baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else {
            Image img = null;
            // Kinds 0 and 1 use normalImage, 2 uses altImage, and 3, 5 and 6 use dangerImage; any
            // other kind, or a null image, draws nothing.
            if (this.kind == 0 || this.kind == 1) {
                img = this.normalImage;
            } else if (this.kind == 2) {
                img = this.altImage;
            } else if (this.kind == 3 || this.kind == 5 || this.kind == 6) {
                img = this.dangerImage;
            }
            if (img != null) {
                g.drawImage(img, baseX, baseY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }
}
