package unnamed;

import main.AppInfo;
import main.GameMidlet;

/**
 * Asks for the player's own game record; the answer (34) is shown as a message.
 */
final class ViewAchievementsAction implements Action {
    public final void perform() {
        AppInfo.closeMenu();
        AppInfo.showWaiting();
        // Asks for the player's own id; the menu has closed before waiting shows.
        MessageSender.getInstance().requestInfo(GameMidlet.player.id);
    }
}
