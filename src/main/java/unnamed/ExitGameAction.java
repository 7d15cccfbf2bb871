/*
 * Ends the application through GameMidlet.exit as soon as it is performed, with no confirmation.
 */
package unnamed;

import main.GameMidlet;

public final class ExitGameAction implements Action {
    public final void perform() {
        GameMidlet.exit();
    }
}
