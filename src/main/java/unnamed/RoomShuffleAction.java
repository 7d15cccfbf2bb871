/*
 * Action calling the static Config.shuffle; the constructor ignores its room argument.
 */
package unnamed;

final class RoomShuffleAction implements Action {
   RoomShuffleAction(Config room) {
   }

   public final void perform() {
      Config.shuffle();
   }
}
