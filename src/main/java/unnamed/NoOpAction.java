/*
 * Action whose perform does nothing, for entries needing no response.
 */
package unnamed;

final class NoOpAction implements Action {
    public final void perform() {
    }
}
