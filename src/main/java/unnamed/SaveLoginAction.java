package unnamed;

import main.AppInfo;

final class SaveLoginAction implements Action {
	public final void execute() {
		AppInfo.closeDialog();
		RequestManager.getInstance().reply(Config.requestType, Config.requestId, true);
	}
}
