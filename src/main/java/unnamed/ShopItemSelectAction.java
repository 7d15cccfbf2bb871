package unnamed;

final class ShopItemSelectAction implements Action {
    private final ChatScreen owner;
    private final ShopItem item;

    ShopItemSelectAction(ChatScreen owner, ShopItem item) {
        this.owner = owner;
        this.item = item;
    }

    public final void perform() {
        // Hands the item to the owner. Nothing is bought here.
        this.owner.confirmPurchase(this.item);
    }
}
