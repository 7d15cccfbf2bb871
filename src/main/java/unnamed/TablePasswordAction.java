package unnamed;

import main.AppInfo;

final class TablePasswordAction
implements Action {
    private TableListScreen owner;

    TablePasswordAction(TableListScreen screen) {
        this.owner = screen;
    }

    public final void perform() {
        // The table number is cast to byte, so 200 would be sent as -56.
        MessageSender.getInstance().joinTable(this.owner.roomId, (byte)this.owner.tableNumber, AppInfo.inputDialog.textField.getText());
        // The password was read above, before the dialog closes.
        AppInfo.showWaiting("Xin chờ...");
        AppInfo.closeDialog();
    }
}
