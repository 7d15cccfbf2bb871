/*
 * An action whose perform resets the shared Config instance.
 */
package unnamed;

final class ConfigResetAction implements Action {
    ConfigResetAction() {
    }

    public final void perform() {
        Config.instance.reset();
    }
}
