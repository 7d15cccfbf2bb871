package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ItemDef {
    public short spriteId;
    public short spriteX;
    public short spriteY;
    public String name;
    public byte drawOrder;
    public int[] extraValues = new int[2];

    /**
     * spriteId indexes AvatarStore.imageData; any exception while drawing is printed and the draw
     * is skipped.
     */
    public final void drawSprite(Graphics graphics, int n, int n2, int n3) {
        try {
            AvatarStore.imageData[this.spriteId].draw(graphics, n, n2, n3);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
