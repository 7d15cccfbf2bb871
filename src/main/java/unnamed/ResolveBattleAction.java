package unnamed;

/**
 * Shows the settings screen.
 */
final class ResolveBattleAction implements Action {
    public final void perform() {
        SettingsScreen.getInstance().show();
    }
}
