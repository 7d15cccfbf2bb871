package unnamed;

/**
 * Deletes the last character; the panel closes once it is empty.
 */
final class DeleteChatAction implements Action {
    private final ChatMenu menu;

    DeleteChatAction(ChatMenu menu) {
        this.menu = menu;
    }

    public final void perform() {
        this.menu.panel.field.backspace();
        // Only an emptied text clears the target; a partial deletion keeps it.
        if (this.menu.panel.getText().equals("")) {
            this.menu.hasTarget = false;
        }
    }
}
