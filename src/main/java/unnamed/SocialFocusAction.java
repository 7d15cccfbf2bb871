package unnamed;

import main.AppInfo;

/**
 * Maps the popup selection onto social focus values wrapping within 1..6.
 */
final class SocialFocusAction implements Action {
    public final void perform() {
        // Selections 0 to 4 map to 2 to 6.
        ChatScreen.socialFocus = 2 + AppInfo.menu.selectedIndex;
        if (ChatScreen.socialFocus > 6) {
            // Example: selection 5 gives 7, wrapped to 1.
            ChatScreen.socialFocus -= 6;
        }

    }
}
