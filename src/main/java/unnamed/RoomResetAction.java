package unnamed;

final class RoomResetAction implements Action {
   /**
    * Resets the current table back to its lobby.
    */
   public final void perform() {
      Config.instance.reset();
   }
}
