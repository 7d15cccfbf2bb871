package unnamed;

import main.AppInfo;

/**
 * Keeps the action wheel's selection for next time, as SocialFocusAction does for six items.
 */
final class ActionFocusAction implements Action {
    public final void perform() {
        // Maps the menu index into 1 to 6: index 0 gives 2, 4 gives 6, 5 gives 1.
        ChatScreen.actionFocus = AppInfo.menu.selectedIndex + 2;
        if (ChatScreen.actionFocus > 6) {
            ChatScreen.actionFocus -= 6;
        }
    }
}
