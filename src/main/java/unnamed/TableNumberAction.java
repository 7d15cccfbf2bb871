package unnamed;

import main.AppInfo;

final class TableNumberAction
implements Action {
    private TableListScreen owner;

    TableNumberAction(TableListScreen screen) {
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
        // Reached only when parsing succeeded; a number with no table is reported by joinTable.
        this.owner.joinTable();
    }
}
