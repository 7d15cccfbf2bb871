/*
 * Closes the dialog, then answers the pending request with true.
 */
package unnamed;

import main.AppInfo;

final class SaveLoginAction implements Action {
	public final void perform() {
		AppInfo.closeDialog();
		PacketSender.getInstance().reply(Config.requestType, Config.requestId, true);
	}
}
