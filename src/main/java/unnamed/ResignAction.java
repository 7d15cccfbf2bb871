package unnamed;

final class ResignAction implements Action {
   private Board board;

   ResignAction(Board board) {
      this.board = board;
   }

   /**
    * Resigns through the board given at construction.
    */
   public final void perform() {
      // Passes the stored board to the static Board.resign.
      Board.resign(this.board);
   }
}
