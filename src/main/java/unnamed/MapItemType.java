package unnamed;

import java.util.Vector;

/**
 * A kind of object placed on maps: imageId indexes AvatarStore.imageData and is drawn offsetX,
 * offsetY from the placing point; cells (MapItemEntry, tiles from the placing tile) are covered.
 */
public final class MapItemType {
    public short id;
    public String name;
    public String description;
    public short imageId;
    public short iconId;
    /**
     * Signed bytes, so each offset is limited to -128..127.
     */
    public byte offsetX;
    public byte offsetY;
    public int price;
    public byte priceType;
    /**
     * Holds MapItemEntry values; null until it is set.
     */
    public Vector cells;
}
