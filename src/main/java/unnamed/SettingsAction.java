package unnamed;

/**
 * Shows the settings screen.
 */
final class SettingsAction implements Action {
    /**
     * Shows the shared SettingsScreen. No state is kept here.
     */
    public final void perform() {
        SettingsScreen.getInstance().show();
    }
}
