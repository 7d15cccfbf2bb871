package unnamed;

/**
 * Action whose onSelect does nothing.
 */
final class NoOpCallback implements Action {

    public final void onSelect() {
    }
}
