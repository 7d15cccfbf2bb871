package unnamed;

import main.AppInfo;

final class AcceptDrawAction implements Action {
    public final void perform() {
        AppInfo.closeDialog();
        // Table command 25 answers a draw offer; offerDraw sends the offer as 24.
        MessageSender.getInstance().tableCommand(25, Config.roomId, Config.boardId);
    }
}
