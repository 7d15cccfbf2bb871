package unnamed;

import main.AppInfo;

/**
 * Moves the typed amount between the main and the farm account, the way the focused row says.
 */
final class ChooseQuantityAction implements Action {
    private final AccountScreen panel;

    ChooseQuantityAction(AccountScreen panel) {
        this.panel = panel;
    }

    public final void perform() {
        int amount;
        try {
            // Zero, negative or unparsable input keeps the dialog open.
            if ((amount = Integer.parseInt(AppInfo.inputDialog.textField.getText())) <= 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        AppInfo.closeDialog();
        // panel.state picks the direction; the dialog only closes once the amount is valid.
        PacketSender.getInstance().transferMoney(panel.state, amount);
    }
}
