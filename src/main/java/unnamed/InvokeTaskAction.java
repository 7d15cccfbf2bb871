package unnamed;

/**
 * Runs the deferred task when confirmed.
 */
final class InvokeTaskAction implements Action {
    private DeferredTask task;

    InvokeTaskAction(DeferredTask task) {
        this.task = task;
    }

    public final void onConfirm() {
        this.task.execute();
    }
}
