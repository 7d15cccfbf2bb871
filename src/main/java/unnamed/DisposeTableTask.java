/*
 * Action whose perform step calls dispose on the shared Config instance.
 */
package unnamed;

final class DisposeTableTask implements Action {
	public final void perform() {
		Config.instance.dispose();
	}

}
