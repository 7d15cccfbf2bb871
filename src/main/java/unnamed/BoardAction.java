package unnamed;

final class BoardAction implements Action {
   private Board board;

   BoardAction(Board board) {
      this.board = board;
   }

   /**
    * Activates the board given at construction.
    */
   public final void perform() {
      Board.activate(this.board);
   }
}
