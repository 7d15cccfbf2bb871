package unnamed;

import main.AppInfo;

final class SendErrorCallback implements Action
{
	/**
	 * Shows one fixed message through AppInfo.showMessage whenever it is performed.
	 */
	public final void perform()
	{
		AppInfo.showMessage("Kh\u00f4ng th\u1ec3 g\u1eedi tin nh\u1eafn.");
	}
}
