package unnamed;

/**
 * Sets how many players the card table takes: option i of TextLabels.playerCounts is 2 + i.
 */
final class PlayerCountAction implements Action {
	private final int index;

	PlayerCountAction(final int index) {
		this.index = index;
	}

	/**
	 * Uses the room and board currently held in Config.
	 */
	@Override
	public final void perform() {
		// Option 0 ("Solo 2 người") is two players, and so on.
		MessageSender.getInstance().onSelect(Config.roomId, Config.boardId, 0x2 + this.index);
	}
}
