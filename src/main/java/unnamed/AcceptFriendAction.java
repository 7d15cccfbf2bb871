package unnamed;

import main.AppInfo;

final class AcceptFriendAction implements Action {
    private final MenuPanel player;

    AcceptFriendAction(MenuPanel player) {
        this.player = player;
    }

    public final void perform() {
        PacketSender.getInstance().answerFriendRequest(this.player.id, true);
        // friends stays null until the list is loaded. Once loaded, the new friend is added to it
        // directly.
        if (FriendScreen.friends != null) {
            FriendScreen.getInstance().addItem(this.player);
        }
        AppInfo.closeDialog();
    }
}
