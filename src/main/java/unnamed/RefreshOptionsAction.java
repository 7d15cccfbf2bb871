package unnamed;

/**
 * Asks whether to quit the game.
 */
final class RefreshOptionsAction implements Action {
    private CityMapScreen menu;

    RefreshOptionsAction(CityMapScreen menu) {
        this.menu = menu;
    }

    public final void perform() {
        this.menu.confirmExit();
    }
}
