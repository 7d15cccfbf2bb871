package unnamed;

import java.util.Vector;

import main.AppInfo;

final class RoomMenuAction
implements Action {
    final TableListScreen owner;

    RoomMenuAction(TableListScreen screen) {
        this.owner = screen;
    }

    /**
     * Builds the table list's option menu; the event entry is ChatScreen's shared item, not a new
     * one.
     */
    public final void perform() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("Tự tìm bàn chơi", new FindTableAction()));
        vector.addElement(new MenuItem("Cập nhật", new RoomListRefreshAction(this)));
        vector.addElement(new MenuItem("Đến bàn số..", new TableNumberEntryAction(this)));
        vector.addElement(ChatScreen.getInstance().eventItem);
        vector.addElement(new MenuItem("Chức năng khác", new FriendsMenuAction()));
        AppInfo.menu.showList(vector, 0);
    }
}
