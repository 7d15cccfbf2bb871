package unnamed;

final class SubmitMoveAction implements Action {
   private Board board;

   SubmitMoveAction(Board board) {
      this.board = board;
   }

   /**
    * Sends the move through the board given at construction.
    */
   public final void perform() {
      // Uses the board it was built with, even if the game's commandBar is later replaced.
      this.board.submitMove();
   }
}
