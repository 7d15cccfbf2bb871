package unnamed;

import main.AppInfo;

/**
 * Once the player has said yes: leaves a room for the park it lies off (MessageDispatcher, handler
 * 9 with ChatScreen.pendingAction set), or the park for the city map.
 */
final class ExitConfirmListener implements Action {
    public final void perform() {
        AppInfo.closeDialog();
        if (AppInfo.currentScreen instanceof RoomScreen) {
            AppInfo.showWaiting();
            PacketSender.getInstance().requestZone(9);
            return;
        }
        ChatScreen.returnToMain();
    }
}
