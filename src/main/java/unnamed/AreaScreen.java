package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The farm area entered with no farm chosen: asks for the player's own farm and waits for it.
 */
final class AreaScreen extends BaseScreen {
    private static AreaScreen instance;

    static AreaScreen getInstance() {
        if (instance == null) {
            instance = new AreaScreen();
        }
        return instance;
    }

    public final void show() {
        super.show();
        // Asks for the player's own farm. Message 70 answers it and shows the farm screen.
        EffectRenderer.open(GameMidlet.player.id);
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        super.paint(g);
    }
}
