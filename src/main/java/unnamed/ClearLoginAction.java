/*
 * Answers the pending request with false, then closes the dialog.
 */
package unnamed;

import main.AppInfo;

final class ClearLoginAction implements Action {
	public final void perform() {
		PacketSender.getInstance().reply(Config.requestType, Config.requestId, false);
		AppInfo.closeDialog();
	}
}
