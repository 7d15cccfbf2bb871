package unnamed;

/**
 * The OK of a game's result: closes the result dialog.
 */
final class CloseResultAction implements Action {
	public final void perform() {
		// Acts on the open table, so TableGame.instance must be set.
		TableGame.instance.hide();
	}
}
