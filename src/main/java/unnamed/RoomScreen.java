package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * A room of a home (handler 8): the room map of its type, where the player walks until an exit
 * tile takes him back to the park.
 */
final class RoomScreen extends BaseScreen {
    /**
     * One shared screen. setup must run before handleInput, which uses player.
     */
    private static RoomScreen instance;
    /** 1 to 3 are the rooms of park zone 9, 6 to 8 those of zone 12. */
    public int roomType;
    private MenuPanel player;

    static RoomScreen getInstance() {
        if (instance == null) {
            instance = new RoomScreen();
        }
        return instance;
    }

    final void setup(int type, MenuPanel player) {
        this.roomType = type;
        this.player = player;
    }

    /**
     * Movement and drawing state live in AppInfo.background. This screen only forwards to it.
     */
    public final void update() {
        AppInfo.background.update();
    }

    public final void handleInput() {
        this.player.updateInput();
        super.handleInput();
    }

    /**
     * Order matters: world, sprites, transition, then the base screen's paint on top.
     */
    public final void paint(Graphics g) {
        AppInfo.background.renderWorld(g);
        AppInfo.background.renderSprites(g);
        AppInfo.background.renderTransition(g);
        super.paint(g);
    }
}
