package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The server's park messages, read while the player is in a park (handler 9). A player record
 * is: int id, UTF name, byte n, n shorts (item ids), short x, short y, byte direction.
 */
public final class ParkHandler implements PacketListener {
    /**
     * Created eagerly. register installs this one object each time.
     */
    private static ParkHandler instance = new ParkHandler();

    public static void register() {
        // Replaces the previous delegate, so only one place handler receives messages at a time.
        MessageDispatcher.getInstance().delegate = instance;
    }

    public final void handle(Message m) {
        DataInputStream in = m.reader();
        ChatScreen chat = ChatScreen.getInstance();
        try {
            // Unknown commands are ignored. Each case must read fields in exactly the server's
            // order.
            switch (m.command) {
                case 50: {
                    // join answer: zone, slot (-1 when the park is full), the players there
                    byte zone = in.readByte();
                    byte slot = in.readByte();
                    Vector players = new Vector();
                    // Players fill the rest of the message. An empty park gives an empty vector.
                    while (in.available() > 0) {
                        players.addElement(readPlayer(in));
                    }
                    chat.joinPark(zone, slot, players);
                    break;
                }
                case 51:
                    ChatScreen.addPlayer(readPlayer(in));
                    break;
                case 52:
                    ChatScreen.removePlayer(in.readInt());
                    break;
                case 53:
                    // Java evaluates arguments left to right, so these reads follow the wire
                    // order: short, then int.
                    ChatScreen.handleTradeResult(in.readShort(), in.readInt());
                    break;
                case 54:
                    ChatScreen.queueMove(in.readInt(), in.readShort(), in.readShort(), in.readByte());
                    break;
                case 55:
                    ChatScreen.receiveChat(in.readInt(), in.readUTF());
                    break;
                case 56:
                    ChatScreen.toggleItem(in.readInt(), in.readShort());
                    break;
                case 30:
                    MessageDispatcher.handleSlotListFirst(m);
                    break;
                case 31:
                    MessageDispatcher.handleSlotListSecond(m);
                    break;
                case 58:
                    // The short is narrowed to a byte, so values outside -128 to 127 wrap. For
                    // example, 200 becomes -56.
                    ChatScreen.applyAction(in.readInt(), (byte) in.readShort());
                    break;
                case 59: {
                    // from, to, kind (0 flowers, 100 hit, 101 kiss, else a gift part, -1 refused),
                    // text; a purchase adds the giver's money left and its currency
                    int from = in.readInt();
                    int to = in.readInt();
                    short kind = in.readShort();
                    String text = in.readUTF();
                    // Only a purchase carries trailing bytes, and those decide which handler runs.
                    if (in.available() > 0) {
                        chat.onGiftReceived(from, to, kind, text, in.readInt(), in.readByte());
                    } else {
                        chat.onGiftResult(from, to, kind, text);
                    }
                    // Flowers start particles at the receiver after either handler has run.
                    if (kind == 0) {
                        Particles.start(to);
                    }
                    break;
                }
                // Fishing (FishingScene).
                case 86:
                    FishingScene.getInstance().showResult(in.readBoolean(), in.readUTF());
                    // The rest of the message is (int, byte) pairs, one pair per fishing player.
                    while (in.available() > 0) {
                        FishingScene.addFishing(in.readInt(), in.readByte());
                    }
                    break;
                case 82:
                    FishingScene.getInstance().addHook(in.readInt());
                    break;
                case 83:
                    FishingScene.getInstance().startBite(in.readInt(), in.readShort(), in.readByte(), in.readByte());
                    break;
                case 84:
                    FishingScene.getInstance().failBite(in.readInt(), in.readShort());
                    break;
                case 85:
                    FishingScene.getInstance().stopFishing(in.readInt());
                    break;
                case 88:
                    FishingScene.getInstance().showInfo(in.readInt(), in.readByte(), in.readByte(), in.readInt(), in.readShort());
                    break;
            }
        } catch (IOException e) {
            // A truncated message stops here. Whatever was applied before the short read stays
            // applied.
            e.printStackTrace();
        }
    }

    /**
     * Reads one player record and leaves the stream at the next record.
     */
    private static MenuPanel readPlayer(DataInputStream in) throws IOException {
        MenuPanel player = new MenuPanel();
        player.id = in.readInt();
        player.setName(in.readUTF());
        // n is a signed byte, so zero or a negative value means no items.
        for (int n = in.readByte(); n > 0; --n) {
            player.addItem(new ItemEntry(in.readShort()));
        }
        // x is read before y, following the left-to-right argument order.
        player.setPosition(in.readShort(), in.readShort());
        player.direction = in.readByte();
        return player;
    }
}
