/*
 * Action that closes the settings screen it was built with, which saves first.
 */
package unnamed;

final class SettingsDoneAction implements Action {
    private SettingsScreen screen;
    SettingsDoneAction(SettingsScreen s) { screen = s; }
    public final void perform() { screen.onClose(); }
}
