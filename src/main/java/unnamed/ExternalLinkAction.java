package unnamed;

import main.AppInfo;
import main.GameMidlet;

final class ExternalLinkAction
implements Action {
    private final ItemData data;

    ExternalLinkAction(ItemData itemData) {
        this.data = itemData;
    }

    public final void perform() {
        // A kind other than -1 requests that item; otherwise a non-empty summary is passed to
        // platformRequest.
        if (this.data.kind != -1) {
            PacketSender.getInstance().requestItem(this.data.kind);
            AppInfo.closeMenu();
        } else if (this.data.summary != null && !this.data.summary.equals("")) {
            try {
                GameMidlet.instance.platformRequest(this.data.summary);
                GameMidlet.instance.notifyDestroyed();
            }
            catch (Exception e) {
                // Failures are only printed; the message is sent whether or not the request
                // worked.
                e.printStackTrace();
            }
            GameMidlet.sendSms(this.data.link, this.data.extra, new MessageAckAction(), null);
        } else {
            AppInfo.closeDialog();
        }
    }
}
