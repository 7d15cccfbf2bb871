/*
 * Requests a zone for the choice at the city map's state index and shows a waiting message naming
 * it from TextLabels.zoneTypes.
 */
package unnamed;

import main.AppInfo;

final class EnterRoomAction implements Action {
    private CityMapScreen menu;

    EnterRoomAction(CityMapScreen menu) {
        this.menu = menu;
    }

    public final void perform() {
        String prefix = "Đang vào ";
        switch(menu.state) {
            // State 0 and states above 5 send nothing; 1 to 4 all request zone 9, and 5 requests
            // zone 10.
            case 0:
                return;
            case 1:
            case 2:
            case 3:
            case 4:
                PacketSender.getInstance().requestZone(9);
                AppInfo.showWaiting(prefix + TextLabels.zoneTypes[menu.state] + "...");
                break;
            case 5:
                PacketSender.getInstance().requestZone(10);
                AppInfo.showWaiting(prefix + TextLabels.zoneTypes[menu.state] + "...");
            default:
        }
    }
}
