/*
 * Action that calls the static Config.sort when performed.
 */
package unnamed;

final class RoomSortAction implements Action {
   public final void perform() {
      Config.sort();
   }
}
