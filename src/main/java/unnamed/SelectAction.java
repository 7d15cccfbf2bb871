package unnamed;

/**
 * Menu action that reports the overlay's current selection with the option index shifted by 2.
 */
final class SelectAction implements Action {
	private final int index;

	SelectAction(final int index) {
		this.index = index;
	}

	@Override
	public final void onAction() {
		// Index 0 becomes 2, and so on; this keeps these values from colliding with values below
		// 2.
		Dispatcher.getInstance().onSelect(MessageOverlay.selectedType, MessageOverlay.selectedId, 0x2 + this.index);
	}
}
