package unnamed;

final class ScreenSwitchAction implements Action {
    private final int index;

    ScreenSwitchAction(ChatScreen chatScreen, int index) {
        this.index = index;
    }

    public final void perform() {
        // Index 0 and index 0 + 4 both give emote 4.
        if (this.index == 0) {
            ChatScreen.doEmoteAction(4);
            return;
        }
        ChatScreen.doEmoteAction(this.index + 4);
    }
}
