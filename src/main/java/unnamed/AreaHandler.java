package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.AppInfo;
import main.GameMidlet;

/**
 * Reads the messages of the farm area (handler 10): the farm shown (70) and the farm rankings
 * (30, 31), whose rows carry a farm level.
 */
final class AreaHandler implements PacketListener {

    static void register() {
        // Replaces whatever handler the dispatcher held.
        MessageDispatcher.getInstance().delegate = new AreaHandler();
    }

    /**
     * Appends the item to list and also returns it. The field order is id, title, two prices,
     * quantity.
     */
    private static ShopItem readItem(DataInputStream r, Vector list) throws IOException {
        ShopItem s = new ShopItem();
        s.id = r.readShort();
        s.title = r.readUTF();
        s.prices[0] = r.readInt();
        s.prices[1] = r.readInt();
        s.quantity = r.readShort();
        list.addElement(s);
        return s;
    }

    public final void handle(Message m) {
        try {
            switch (m.command) {
                case 30:
                    // The ranking rows go through the dispatcher's shared slot-list readers.
                    MessageDispatcher.handleSlotListFirst(m);
                    return;
                case 31:
                    MessageDispatcher.handleSlotListSecond(m);
                    return;
                case 70: {
                    DataInputStream r = m.reader();
                    int owner = r.readInt();
                    // The map is loaded again only for another farm; an answer to an action on
                    // the farm shown just updates it.
                    boolean reload = owner != EffectRenderer.ownerId || WorldMap.currentMap != 25;
                    EffectRenderer.ownerId = owner;
                    EffectRenderer.ownerName = r.readUTF();
                    GameMidlet.player.balances[1] = r.readInt();
                    EffectRenderer.followerType = r.readByte();
                    int n = r.readByte();
                    // Built in step with the fruit list, so catalog entry i wraps fruit i.
                    ItemCatalog.items = new ItemCatalog[n];
                    EffectRenderer.fruits.removeAllElements();
                    for (int i = 0; i < n; i++) {
                        ItemCatalog.items[i] = new ItemCatalog(readItem(r, EffectRenderer.fruits), i);
                    }
                    ItemCatalog.shopItems.removeAllElements();
                    for (n = r.readByte(); n > 0; n--) {
                        readItem(r, ItemCatalog.shopItems);
                    }
                    EffectRenderer.products.removeAllElements();
                    for (n = r.readByte(); n > 0; n--) {
                        readItem(r, EffectRenderer.products);
                    }
                    EffectRenderer.plots = new int[r.readByte()];
                    for (int i = 0; i < EffectRenderer.plots.length; i++) {
                        // A signed short in the top 16 bits and two unsigned bytes below. A short
                        // of 3 and bytes 2 and 7 give 0x30207.
                        EffectRenderer.plots[i] = r.readShort() << 16 | r.readUnsignedByte() << 8 | r.readUnsignedByte();
                    }
                    BugSpawner.count = r.readByte();
                    SpecialSpawner.fishCount = r.readByte();
                    SpecialSpawner.flowerCount = r.readByte();
                    int fed = r.readByte();
                    // Bit 0 of fed is not read; bits 1 to 3 set flags 1 to 3.
                    for (int i = 1; i < 4; i++) {
                        ObjectFlags.flags[i] = (fed >> i & 1) != 0;
                    }
                    EggCounter.value = r.readByte();
                    MilkCounter.value = r.readByte();
                    n = r.readByte();
                    // When the farm shown is only updated, the dog ids after the count are not
                    // read and the current dogs are kept.
                    if (reload) {
                        // Each new dog counts itself, which puts the dog house on the map.
                        DogSprite.spawnCount = 0;
                        EffectRenderer.dogs.removeAllElements();
                        for (int i = 0; i < n; i++) {
                            EffectRenderer.dogs.addElement(new DogSprite(r.readShort()));
                        }
                        // The dogs bite visitors.
                        DogSprite.isDangerous = owner != GameMidlet.player.id;
                    }
                    // Flag 3 sets called on every dog, new or kept.
                    for (int i = 0; i < EffectRenderer.dogs.size(); i++) {
                        ((DogSprite) EffectRenderer.dogs.elementAt(i)).called = ObjectFlags.flags[3];
                    }
                    ItemCatalog.currentId = owner;
                    if (reload) {
                        AppInfo.background.loadMap(26);
                        EffectRenderer.prepare();
                    }
                    EffectRenderer.getInstance().show();
                    // Closes any dialog left open from the request.
                    AppInfo.closeDialog();
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
