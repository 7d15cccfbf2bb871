package unnamed;

final class OfferDrawAction implements Action {
   private Board board;

   OfferDrawAction(Board board) {
      this.board = board;
   }

   /**
    * Activates the board given at construction.
    */
   public final void perform() {
      Board.activate(this.board);
   }
}
