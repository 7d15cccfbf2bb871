package unnamed;

/**
 * A farm menu entry: runs its command on the farm screen.
 */
final class FarmAction implements Action {
    private final int command;

    FarmAction(int command) {
        this.command = command;
    }

    public final void perform() {
        EffectRenderer.getInstance().handleCommand(this.command);
    }
}
