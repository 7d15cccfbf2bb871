package unnamed;

final class BoardRefreshAction implements Action {
   private Board board;

   BoardRefreshAction(Board board) {
      this.board = board;
   }

   /**
    * Refreshes the board given at construction.
    */
   public final void perform() {
      this.board.refresh();
   }
}
