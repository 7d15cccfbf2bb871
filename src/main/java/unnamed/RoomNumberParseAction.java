package unnamed;

import main.AppInfo;

final class RoomNumberParseAction
implements Action {
    private TableListScreen owner;

    RoomNumberParseAction(TableListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        try {
            // Non-numeric input throws here, leaving tableNumber unchanged and skipping joinTable.
            this.owner.tableNumber = Integer.parseInt(AppInfo.inputDialog.textField.getText());
        }
        catch (Exception e) {
            return;
        }
        this.owner.joinTable();
    }
}
