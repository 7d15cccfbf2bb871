/*
 * Action that calls open on the Config table given at construction.
 */
package unnamed;

final class RoomOpenAction implements Action {
   private Config room;

   RoomOpenAction(Config room) {
      this.room = room;
   }

   public final void perform() {
      this.room.open();
   }
}
