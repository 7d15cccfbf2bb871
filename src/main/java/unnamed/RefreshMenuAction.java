package unnamed;

/**
 * Asks the menu to rebuild itself.
 */
final class RefreshMenuAction implements Action {
    private UiManager menu;

    RefreshMenuAction(UiManager menu) {
        this.menu = menu;
    }

    public final void onConfirm() {
        this.menu.refreshMenu();
    }
}
