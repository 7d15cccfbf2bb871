package unnamed;

/**
 * Takes the messages that PacketHandler2 does not handle itself: the handler of the current place.
 */
public interface PacketListener {
    void handle(Message message);
}
