package unnamed;

/**
 * Asks the menu to rebuild its options.
 */
final class RefreshOptionsAction implements Action {
    private UiManager menu;

    RefreshOptionsAction(UiManager menu) {
        this.menu = menu;
    }

    public final void onConfirm() {
        this.menu.refreshOptions();
    }
}
