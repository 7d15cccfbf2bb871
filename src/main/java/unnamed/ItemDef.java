package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ItemDef {
    public short iconId;
    public short parentIndex;
    public short id;
    public String name;
    public byte gender;
    public int[] prices = new int[2];

    /**
     * iconId indexes AvatarStore.imageData; any exception while drawing is printed and the draw
     * is skipped.
     */
    public final void drawSprite(Graphics graphics, int n, int n2, int n3) {
        try {
            AvatarStore.imageData[this.iconId].draw(graphics, n, n2, n3);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
