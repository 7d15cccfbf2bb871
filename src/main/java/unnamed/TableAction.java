package unnamed;

/**
 * A table command from a soft key or the table menu; the table screen acts on it.
 */
final class TableAction implements Action {
    private final int command;

    TableAction(int command) {
        this.command = command;
    }

    public final void perform() {
        // Acts on whichever Config.instance exists when the command runs, not when it was built.
        Config.instance.command(this.command);
    }
}
