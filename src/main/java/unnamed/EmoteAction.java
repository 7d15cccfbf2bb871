package unnamed;

final class EmoteAction implements Action {
    private final int index;

    EmoteAction(ChatScreen chatScreen, int index) {
        this.index = index;
    }

    public final void perform() {
        ChatScreen.doEmoteAction(this.index + 4);
    }
}
