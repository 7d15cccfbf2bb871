package unnamed;

import main.AppInfo;

final class RefuseFriendAction implements Action {
    private final MenuPanel player;

    RefuseFriendAction(MenuPanel player) {
        this.player = player;
    }

    public final void perform() {
        // Answers no for this player's id, then closes the request dialog.
        PacketSender.getInstance().answerFriendRequest(this.player.id, false);
        AppInfo.closeDialog();
    }
}
