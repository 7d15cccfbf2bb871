/*
 * Action whose perform step calls reset on the shared Config instance.
 */
package unnamed;

final class ResetTableTask implements Action {
	/** reset ván */
	public final void perform() {
		Config.instance.reset();
	}
}
