package unnamed;

final class RoomResetAction implements Action {
   /**
    * Resets the shared room state; the local read has no effect.
    */
   public final void run() {
      Config current = Config.instance;
      Config.reset();
   }
}
