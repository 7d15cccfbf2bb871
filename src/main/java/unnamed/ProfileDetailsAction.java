package unnamed;

import main.AppInfo;
import main.GameMidlet;

final class ProfileDetailsAction implements Action {
   private final MenuPanel room;

   ProfileDetailsAction(MenuPanel room) {
      this.room = room;
   }

   /**
    * A running game asks to leave it first; otherwise only the player's own panel offers the
    * upgrade prompt.
    */
   public final void perform() {
      // chestId -1 means no game is running. Any other value asks to leave and never offers the
      // upgrade.
      if(this.room.chestId != -1) {
         AppInfo.showConfirm("Bạn có muốn thoát game để vào mục này không?", new ExitGameAction());
      } else if(this.room.id == GameMidlet.player.id) {
         AppInfo.showConfirm("Bạn có muốn nâng cấp rương không ?", new UpgradeChestAction());
      }

   }
}
