package unnamed;

/**
 * Hides the shared message overlay when this menu action runs.
 */
final class MenuActionHandler implements Action {
	public final void perform() {
		MessageOverlay.instance.hide();
	}
}
