package unnamed;

/**
 * Chat: hands the typed line to the target and empties the panel.
 */
final class OpenChatAction implements Action {
    private final ChatMenu menu;

    OpenChatAction(ChatMenu menu) {
        this.menu = menu;
    }

    public final void perform() {
        String text = this.menu.panel.getText();
        new ClearInputAction(this.menu).perform();
        this.menu.target.handleCommand(text);
    }
}
