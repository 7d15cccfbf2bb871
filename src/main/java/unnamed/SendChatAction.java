package unnamed;

/**
 * Chat: hands the typed line to the target and empties the panel.
 */
final class SendChatAction implements Action {
    private final ChatMenu menu;

    SendChatAction(ChatMenu menu) {
        this.menu = menu;
    }

    public final void perform() {
        // Read before ClearInputAction empties the panel; the target gets the text afterwards.
        String text = this.menu.panel.getText();
        new ClearInputAction(this.menu).perform();
        this.menu.target.handleCommand(text);
    }
}
