package unnamed;

import main.AppInfo;

final class BuyItemAction
implements Action {
    private EffectRenderer renderer;
    private final ShopItem item;
    private final int index;

    BuyItemAction(EffectRenderer effectRenderer, ShopItem shopItem, int n) {
        this.renderer = effectRenderer;
        this.item = shopItem;
        this.index = n;
    }

    public final void perform() {
        // In-stock items send command 101 plus index, so index 2 gives 103; otherwise a message
        // names the item.
        if (this.item.quantity > 0) {
            this.renderer.handleCommand(101 + this.index);
        } else {
            AppInfo.showMessage(new StringBuffer().append("Đã hết ").append(this.item.title).toString());
        }
    }
}
