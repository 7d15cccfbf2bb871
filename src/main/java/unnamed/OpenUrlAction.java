package unnamed;

import main.GameMidlet;

/**
 * Hands the address to the phone (browser or call), then ends the game as the phone needs.
 */
final class OpenUrlAction implements Action {
    private final String url;

    OpenUrlAction(String url) {
        this.url = url;
    }

    public final void perform() {
        // A failed request is only logged. The game exits either way.
        try {
            GameMidlet.instance.platformRequest(this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameMidlet.exit();
    }
}
