package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * The handler of the city map (handler 8): it takes the avatar catalogue the server sends after
 * login, in the layouts AvatarStore keeps in its records (without the trailing version, which the
 * versions list gave).
 */
public final class HomeHandler implements PacketListener {
    private static HomeHandler instance;

    public static void register() {
        if (instance == null) {
            instance = new HomeHandler();
        }
        // Replaces whatever delegate the dispatcher had.
        MessageDispatcher.getInstance().delegate = instance;
    }

    public final void handle(Message m) {
        DataInputStream in = m.reader();
        try {
            switch (m.command) {
            case -11: {
                Vector images = new Vector();
                // Counts are read first. A zero or negative count reads nothing more.
                for (int i = in.readByte(); i > 0; --i) {
                    AvatarBigImage image = new AvatarBigImage();
                    image.id = in.readShort();
                    image.version = in.readShort();
                    images.addElement(image);
                }
                // Java evaluates arguments left to right, so this order is the wire order: three
                // ints, two shorts, one int.
                AvatarStore.update(images, in.readInt(), in.readInt(), in.readInt(), in.readShort(), in.readShort(), in.readInt());
                return;
            }
            case -12: {
                AvatarBigImage image = new AvatarBigImage();
                image.id = in.readShort();
                image.version = in.readShort();
                image.baseId = in.readShort();
                // The image bytes are the rest of the message.
                image.data = new byte[in.available()];
                in.read(image.data);
                AvatarStore.saveBigImage(image);
                return;
            }
            case -13: {
                AvatarImageData[] images = new AvatarImageData[in.readShort()];
                for (int i = 0; i < images.length; ++i) {
                    short id = in.readShort();
                    // An id of -1 marks an empty slot. Nothing more is read for it, and the entry
                    // stays null.
                    if (id != -1) {
                        AvatarImageData image = images[i] = new AvatarImageData();
                        image.id = id;
                        image.bigImageId = in.readShort();
                        image.x = in.readShort();
                        image.y = in.readShort();
                        image.width = in.readByte();
                        image.height = in.readByte();
                    }
                }
                AvatarStore.saveImageData(images);
                return;
            }
            case -14: {
                // The parent decides the layout. -2 is a special part; any other value is a layer
                // with a colour. Only parent -1 adds a name, sizes and frames.
                ItemDef[] parts = new ItemDef[in.readShort()];
                for (int i = 0; i < parts.length; ++i) {
                    short id = in.readShort();
                    if (id == -1) {
                        continue;
                    }
                    int coins = in.readInt();
                    short gold = in.readShort();
                    short parent = in.readShort();
                    if (parent == -2) {
                        SpecialPart special = new SpecialPart();
                        special.name = in.readUTF();
                        special.gender = in.readByte();
                        special.iconId = in.readShort();
                        parts[i] = special;
                    } else {
                        LayeredItem layer = new LayeredItem();
                        layer.color = in.readShort();
                        if (parent == -1) {
                            layer.name = in.readUTF();
                            layer.gender = in.readByte();
                            layer.type = in.readByte();
                            layer.value = in.readByte();
                            layer.width = in.readByte();
                            layer.iconId = in.readShort();
                            // Fifteen frames, each an image id (short) and x, y offsets (bytes):
                            // 60 bytes in all.
                            layer.frameImageIds = new short[15];
                            layer.frameOffsetX = new byte[15];
                            layer.frameOffsetY = new byte[15];
                            for (int j = 0; j < 15; ++j) {
                                layer.frameImageIds[j] = in.readShort();
                                layer.frameOffsetX[j] = in.readByte();
                                layer.frameOffsetY[j] = in.readByte();
                            }
                        }
                        parts[i] = layer;
                    }
                    parts[i].id = id;
                    parts[i].prices[0] = coins;
                    parts[i].prices[1] = gold;
                    parts[i].parentIndex = parent;
                }
                AvatarStore.saveParts(parts);
                return;
            }
            case -15: {
                Vector infos = new Vector();
                for (int i = in.readShort(); i > 0; --i) {
                    ShopItem info = new ShopItem();
                    info.id = in.readShort();
                    info.title = in.readUTF();
                    info.description = in.readUTF();
                    info.prices[0] = in.readInt();
                    info.type = in.readByte();
                    info.iconId = in.readShort();
                    infos.addElement(info);
                }
                AvatarStore.saveItemInfo(infos);
                return;
            }
            case -16: {
                Vector types = new Vector();
                for (int i = in.readShort(); i > 0; --i) {
                    MapItemType type = new MapItemType();
                    type.id = in.readShort();
                    type.name = in.readUTF();
                    type.description = in.readUTF();
                    type.imageId = in.readShort();
                    type.iconId = in.readShort();
                    type.offsetX = in.readByte();
                    type.offsetY = in.readByte();
                    type.price = in.readInt();
                    type.priceType = in.readByte();
                    type.cells = new Vector();
                    // The cell count is a byte, and each cell is two bytes.
                    for (int j = in.readByte(); j > 0; --j) {
                        type.cells.addElement(new MapItemEntry(in.readByte(), in.readByte()));
                    }
                    types.addElement(type);
                }
                AvatarStore.saveMapItemTypes(types);
                return;
            }
            case -17: {
                Vector maps = new Vector();
                for (int i = in.readShort(); i > 0; --i) {
                    MapObject map = new MapObject();
                    map.positionX = in.readShort();
                    map.spriteId = in.readShort();
                    map.mapIndex = in.readByte();
                    map.tileX = in.readByte();
                    map.tileY = in.readByte();
                    maps.addElement(map);
                }
                AvatarStore.saveMapTypes(maps);
                return;
            }
            default:
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
