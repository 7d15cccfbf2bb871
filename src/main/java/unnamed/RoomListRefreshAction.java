package unnamed;

import main.AppInfo;

final class RoomListRefreshAction
implements Action {
    private RoomMenuAction menu;

    RoomListRefreshAction(RoomMenuAction roomMenuAction) {
        this.menu = roomMenuAction;
    }

    public final void perform() {
        AppInfo.showWaiting("Lấy danh sách phòng..");
        // Requests the owner's current room again after the loading message is shown.
        MessageSender.getInstance().joinRoom(this.menu.owner.roomId);
    }
}
