package unnamed;

import main.AppInfo;

final class ReturnToLobbyAction
implements Action {
    ReturnToLobbyAction() {
    }

    public final void perform() {
        AppInfo.closeMenu();
        // On map 10 a park join with 9 and -1 is sent instead of loading home.
        if (WorldMap.currentMap == 10) {
            PacketSender.getInstance().sendJoinPark(9, -1);
            return;
        }
        HomeLoader.prepare();
        HomeLoader.load();
    }
}
