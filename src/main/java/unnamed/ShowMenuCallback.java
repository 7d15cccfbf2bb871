/*
 * Menu action that passes its stored renderer to EffectRenderer.showMenu when performed.
 */
package unnamed;

final class ShowMenuCallback implements Action {

    private EffectRenderer owner;

    ShowMenuCallback(EffectRenderer renderer) {
        this.owner = renderer;
    }

    public final void perform() {
        EffectRenderer.showMenu(this.owner);
    }
}
