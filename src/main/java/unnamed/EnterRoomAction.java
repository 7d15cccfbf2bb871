package unnamed;

import main.AppInfo;

/**
 * Requests a zone for menu states 1 to 5 and shows a progress message.
 */
final class EnterRoomAction implements Action {
    private UiManager menu;

    EnterRoomAction(UiManager menu) {
        this.menu = menu;
    }

    public final void onConfirm() {
        String prefix = "Đang vào ";
        switch(menu.state) {
            // State 0 does nothing.
            case 0:
                return;
            case 1:
            case 2:
            case 3:
            case 4:
                // States 1 to 4 share zone 9; state 5 uses zone 10.
                GameActions.getInstance().requestZone(9);
                AppInfo.showProgress(prefix + TextLabels.zoneTypes[menu.state] + "...");
                break;
            case 5:
                GameActions.getInstance().requestZone(10);
                AppInfo.showProgress(prefix + TextLabels.zoneTypes[menu.state] + "...");
            // Falling through from case 5 reaches only the empty default.
            default:
        }
    }
}
