package unnamed;

import main.GameMidlet;

/**
 * Game khác: opens the maker's page named in the descriptor.
 */
final class OtherGamesAction implements Action {
    public final void perform() {
        try {
            // Unlike OpenUrlAction, the game keeps running. A failure is only logged.
            GameMidlet.instance.platformRequest(GameMidlet.instance.getAppProperty("MIDlet-Info-URL"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
