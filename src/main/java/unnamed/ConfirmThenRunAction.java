package unnamed;

final class ConfirmThenRunAction
implements Action {
    private final Action action;

    ConfirmThenRunAction(Action action) {
        this.action = action;
    }

    public final void perform() {
        // Saving with 100 always happens before the wrapped action runs.
        SettingsScreen.getInstance().save(100);
        this.action.perform();
    }
}
