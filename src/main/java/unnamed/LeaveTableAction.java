package unnamed;

/**
 * Action that stops the table given to the constructor.
 */
final class LeaveTableAction implements Action {
	private Config table;
	LeaveTableAction(Config table) {
		this.table = table;
	}
	/**
	 * Every call stops the table that was given at construction.
	 */
	public final void perform() {
		table.stop();
	}

}
