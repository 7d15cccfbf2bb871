package unnamed;

final class CycleFocusAction
implements Action {
    CycleFocusAction() {
    }

    /**
     * Moves the world map's focus on; this action keeps no state.
     */
    public final void perform() {
        WorldMap.cycleFocus();
    }
}
