package unnamed;

import main.AppInfo;

/**
 * Sets ChatScreen.itemFocus from the row chosen in AppInfo.menu.
 */
final class ItemFocusAction implements Action {
    ItemFocusAction() {
    }

    public final void perform() {
        // Maps popup index 0..3 to focus 2,3,4,1 by wrapping values above 4.
        ChatScreen.itemFocus = AppInfo.menu.selectedIndex + 2;
        if (ChatScreen.itemFocus > 4) {
            ChatScreen.itemFocus -= 4;
        }
    }
}
