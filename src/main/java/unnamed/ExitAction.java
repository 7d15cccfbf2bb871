/*
 * Action that quits the application through GameMidlet.quit() when performed.
 */
package unnamed;

import main.GameMidlet;

final class ExitAction implements Action {
    public final void perform() { GameMidlet.quit(); }
}
