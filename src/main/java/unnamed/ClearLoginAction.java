package unnamed;

import main.AppInfo;

final class ClearLoginAction implements Action {
	public final void execute() {
		RequestManager.getInstance().reply(Config.requestType, Config.requestId, false);
		AppInfo.closeDialog();
	}
}
