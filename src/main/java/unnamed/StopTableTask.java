package unnamed;

/**
 * Action that stops the table given to the constructor.
 */
final class StopTableTask implements Action {
	private Config table;
	StopTableTask(Config table) {
		this.table = table;
	}
	public final void perform() {
		table.stop();
	}

}
