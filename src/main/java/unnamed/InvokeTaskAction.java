package unnamed;

/**
 * Runs the deferred task when confirmed.
 */
final class InvokeTaskAction implements Action {
    private T9TextInput task;

    InvokeTaskAction(T9TextInput task) {
        this.task = task;
    }

    public final void perform() {
        this.task.backspace();
    }
}
