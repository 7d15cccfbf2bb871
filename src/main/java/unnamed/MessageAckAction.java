package unnamed;

import main.AppInfo;

final class MessageAckAction
implements Action {
    MessageAckAction() {
    }

    public final void perform() {
        // Only shows a fixed message; this action carries no data.
        AppInfo.showMessage("Nhắn tin");
    }
}
