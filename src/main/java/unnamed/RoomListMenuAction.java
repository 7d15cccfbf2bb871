package unnamed;

import java.util.Vector;

import main.AppInfo;

/**
 * The room list's Menu: update the list, or the other functions.
 */
final class RoomListMenuAction implements Action {
    final RoomListScreen target;

    RoomListMenuAction(RoomListScreen screen) {
        this.target = screen;
    }

    /**
     * Builds a new list on each perform. Cập nhật refreshes through this action, and Chức năng
     * khác opens the friends menu.
     */
    public final void perform() {
        Vector vector = new Vector();
        vector.addElement(new MenuItem("Cập nhật", new RefreshCallback(this)));
        vector.addElement(new MenuItem("Chức năng khác", new FriendsMenuAction()));
        AppInfo.menu.showList(vector, 0);
    }
}
