package unnamed;

/**
 * Takes the messages that MessageDispatcher does not handle itself: the handler of the current place.
 */
public interface PacketListener {
    /**
     * Receives each message MessageDispatcher leaves over and reads its payload.
     */
    void handle(Message message);
}
