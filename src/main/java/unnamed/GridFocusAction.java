package unnamed;

import main.AppInfo;

/**
 * Keeps the emote grid's selection for next time, wrapping within its nine items.
 */
final class GridFocusAction implements Action {
    public final void perform() {
        // The kept focus is the selection plus two, wrapped into 1..9. For example, index 8 gives
        // 10, which becomes 1.
        ChatScreen.friendFocus = AppInfo.menu.selectedIndex + 2;
        if (ChatScreen.friendFocus > 9) {
            ChatScreen.friendFocus -= 9;
        }
    }
}
