/*
 * Right soft key action of CityMapScreen; it only opens the screen's confirmLogout prompt and does
 * not log out itself.
 */
package unnamed;

final class LogoutAction implements Action {
    private CityMapScreen owner;

    LogoutAction(final CityMapScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.confirmLogout();
    }
}
