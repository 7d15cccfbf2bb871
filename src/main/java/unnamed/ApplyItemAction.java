package unnamed;

final class ApplyItemAction
implements Action {
    private EffectRenderer renderer;
    private final ShopItem item;

    ApplyItemAction(EffectRenderer effectRenderer, ShopItem item) {
        this.renderer = effectRenderer;
        this.item = item;
    }

    public final void perform() {
        // Passes both renderer and item to the static applyItem when the entry fires.
        EffectRenderer.applyItem(this.renderer, this.item);
    }
}
