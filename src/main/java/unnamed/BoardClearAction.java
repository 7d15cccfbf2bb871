package unnamed;

final class BoardClearAction implements Action {
   private Board board;

   BoardClearAction(Board board) {
      this.board = board;
   }

   /**
    * Clears the board given at construction.
    */
   public final void perform() {
      Board.clear(this.board);
   }
}
