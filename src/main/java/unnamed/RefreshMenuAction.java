/*
 * Action that rebuilds the city map screen's menu when performed.
 */
package unnamed;

final class RefreshMenuAction implements Action {
    private CityMapScreen menu;

    RefreshMenuAction(CityMapScreen menu) {
        this.menu = menu;
    }

    public final void perform() {
        this.menu.buildMenu();
    }
}
