package unnamed;

/**
 * Action whose perform does nothing.
 */
final class NoOpCallback implements Action {

    public final void perform() {
    }
}
