package unnamed;

final class OfferDrawAction implements Action {
   private Board board;

   /**
    * Keeps the board so perform can hand it to Board.offerDraw.
    */
   OfferDrawAction(Board board) {
      this.board = board;
   }

   /**
    * Offers a draw through the board given at construction.
    */
   public final void perform() {
      Board.offerDraw(this.board);
   }
}
