package unnamed;

/**
 * Going home from the casino: the table is left first, then the home zone is asked for.
 */
public final class HomeLoader {
    public static void prepare() {
        // roomId -1 means no table. It is cleared after the leave command is sent, so a second
        // call sends nothing.
        if (Config.roomId != -1) {
            MessageSender.getInstance().tableCommand(14, Config.roomId, Config.boardId);
            Config.roomId = -1;
            Config.boardId = -1;
            Config.playing = false;
        }
    }

    public static void load() {
        ChatScreen.returnToMain();
    }
}
