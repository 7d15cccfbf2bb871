package unnamed;

final class CloseAction implements Action {
    /**
     * The screen is not kept; closing goes to ShopScreen's static background.
     */
    CloseAction(ShopScreen screen) {
    }

    public final void perform() {
        ShopScreen.background.show();
    }
}
