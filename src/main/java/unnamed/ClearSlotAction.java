package unnamed;

final class ClearSlotAction
implements Action {
    private EffectRenderer renderer;

    ClearSlotAction(EffectRenderer effectRenderer) {
        this.renderer = effectRenderer;
    }

    public final void perform() {
        // Selects slot 0 on the renderer; nothing else changes here.
        this.renderer.selectSlot(0);
    }
}
