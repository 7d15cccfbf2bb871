package unnamed;

/**
 * Fire in the park: the menu for the focused player, or the player's own action wheel.
 */
final class CenterCommandAction implements Action {
    private final ChatScreen owner;

    CenterCommandAction(ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        // A focused player comes before the player's own action wheel.
        if (ChatScreen.selectedPlayer != null) {
            this.owner.showFriendMenu();
        } else {
            this.owner.showActionMenu();
        }
    }
}
