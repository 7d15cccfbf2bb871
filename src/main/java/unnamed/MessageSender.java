package unnamed;

/**
 * Lazily created singleton that builds one packet per call and sends it through the session.
 */
public final class MessageSender {
    private SessionManager session = SessionManager.getInstance();
    private Packet packet;
    private static MessageSender instance;

    public static MessageSender getInstance() {
        if (instance == null) {
            instance = new MessageSender();
        }

        return instance;
    }

    /**
     * Closes the packet right after handing it to the session, so each packet is used once.
     */
    private void send() {
        session.sendPacket(packet);
        packet.close();
    }

    /**
     * Packet type 21: roomId, boardId, value.
     */
    public final void sendTriple(byte roomId, byte boardId, byte value) {
        packet = new Packet((byte) 21);
        // Write errors are swallowed, so a partial packet is still sent.
        try {
            (packet.output()).writeByte(roomId);
            (packet.output()).writeByte(boardId);
            (packet.output()).writeByte(value);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 63: roomId and boardId only.
     */
    public final void sendPair(byte roomId, byte boardId) {
        packet = new Packet((byte) 63);
        try {
            (packet.output()).writeByte(roomId);
            (packet.output()).writeByte(boardId);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 64: ids, every array element as a byte, then endByte.
     */
    public final void sendArray(byte roomId, byte boardId, int[] array, byte endByte) {
        packet = new Packet((byte) 64);
        try {
            (packet.output()).writeByte(roomId);
            (packet.output()).writeByte(boardId);

            // A byte counter wraps past 127, so arrays longer than 127 never end the loop
            // normally.
            for (byte i = 0; i < array.length; ++i) {
                (packet.output()).writeByte(array[i]);
            }

            (packet.output()).writeByte(endByte);
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 65: ids, then up to ten card values grouped by kind.
     */
    public final void sendCards(int roomId, int boardId, Card[] cards) {
        packet = new Packet((byte) 65);
        try {
            (packet.output()).writeByte(roomId);
            (packet.output()).writeByte(boardId);
            byte last = -1;

            // Cards of one kind in a row form a group; -1 closes a group.
            for (int i = 0; i < 10; ++i) {
                // Kind 0 marks an empty slot; cards must have at least ten entries.
                if (cards[i].kind != 0) {
                    if (cards[i].kind != last && last != -1) {
                        System.out.println(i + ": " + -1);
                        (packet.output()).writeByte(-1);
                    }

                    last = cards[i].kind;
                    System.out.println(i + ": " + cards[i].value);
                    (packet.output()).writeByte(cards[i].value);
                } else if (last != -1) {
                    System.out.println(i + ": " + -1);
                    (packet.output()).writeByte(-1);
                    last = -1;
                }
            }
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 67: ids, then the elements that are not -1.
     */
    public final void sendFiltered(byte roomId, byte boardId, int[] array) {
        packet = new Packet((byte) 67);
        try {
            (packet.output()).writeByte(roomId);
            (packet.output()).writeByte(boardId);

            for (byte i = 0; i < array.length; ++i) {
                if (array[i] != -1) {
                    (packet.output()).writeByte(array[i]);
                }
            }
        } catch (Exception e) {
        }

        send();
    }

    /**
     * Packet type 68: player index, boardId, option, then up to five cards.
     */
    public final void sendSlots(byte playerIndex, byte boardId, int[] cards, int option) {
        packet = new Packet((byte) 68);
        try {
            (packet.output()).writeByte(playerIndex);
            (packet.output()).writeByte(boardId);
            (packet.output()).writeByte(option);

            // Stops at the first -1, so later cards are never sent.
            for (byte i = 0; i < 5 && cards[i] != -1; ++i) {
                (packet.output()).writeByte(cards[i]);
            }
        } catch (Exception ignored) {
        }
        send();
    }

}
