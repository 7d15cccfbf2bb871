package unnamed;

final class ResignAction implements Action {
   private Board board;

   ResignAction(Board board) {
      this.board = board;
   }

   /**
    * Clears the board given at construction.
    */
   public final void perform() {
      Board.clear(this.board);
   }
}
