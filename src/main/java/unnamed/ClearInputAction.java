package unnamed;

final class ClearInputAction
implements Action {
    private ChatMenu menu;

    ClearInputAction(ChatMenu chatMenu) {
        this.menu = chatMenu;
    }

    public final void perform() {
        // Clears the panel text and the target flag together.
        this.menu.panel.setText("");
        this.menu.hasTarget = false;
    }
}
