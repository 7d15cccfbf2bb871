package unnamed;

final class GiveGiftAction implements Action {
    private final ChatScreen owner;

    GiveGiftAction(ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        // Tặng from the chat menu opens the owning screen's buy menu.
        this.owner.showBuyMenu();
    }
}
