package unnamed;

import main.AppInfo;

final class DeclineDrawAction implements Action {
    public final void perform() {
        AppInfo.closeDialog();
        // Sends table command 26 for the current room and board in Config.
        MessageSender.getInstance().tableCommand(26, Config.roomId, Config.boardId);
    }
}
