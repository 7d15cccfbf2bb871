package unnamed;

/**
 * "Cao thủ câu cá": the top players list; on the fishing map its menu shows their fishing records.
 */
final class FishingMasterCallback implements Action {
    public final void perform() {
        FriendScreen.getInstance().showOthersTab();
    }
}
