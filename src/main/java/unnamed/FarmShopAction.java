package unnamed;

final class FarmShopAction
implements Action {
    private EffectRenderer renderer;

    FarmShopAction(EffectRenderer effectRenderer) {
        this.renderer = effectRenderer;
    }

    public final void perform() {
        // Opens the farm shop on its first tab.
        this.renderer.selectSlot(0);
    }
}
