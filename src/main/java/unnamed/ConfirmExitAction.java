package unnamed;

/**
 * Asks whether to quit the game.
 */
final class ConfirmExitAction implements Action {
    private CityMapScreen menu;

    /**
     * Delegates to the screen given here, which asks the exit question.
     */
    ConfirmExitAction(CityMapScreen menu) {
        this.menu = menu;
    }

    public final void perform() {
        this.menu.confirmExit();
    }
}
