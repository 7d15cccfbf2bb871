package unnamed;

import main.AppInfo;

final class UseItemConfirmAction implements Action {
    private final ItemEntry item;

    UseItemConfirmAction(ItemEntry item) {
        this.item = item;
    }

    public final void perform() {
        // Sends a use of one unit and waits for the server's reply.
        RequestSender.getInstance().useItem(item.id, (byte) 1);
        AppInfo.showWaiting();
    }
}
