package unnamed;

import main.AppInfo;
import main.GameMidlet;

final class DiscardConfirmAction implements Action {
   private DiscardItemAction owner;
   private final ItemDef item;
   private final ItemEntry itemData;

   DiscardConfirmAction(DiscardItemAction owner, ItemDef item, ItemEntry itemData) {
      this.owner = owner;
      this.item = item;
      this.itemData = itemData;
   }

   /**
    * Server drop goes first, then the local inventory and shop list, then the details view is
    * refreshed and the dialog closed.
    */
   public final void perform() {
      PacketSender.getInstance().dropItem(this.item.id, 1);
      GameMidlet.inventory.removeElement(this.itemData);
      // A worn part (the Đồ tab's Bỏ) is kept in the player's items, not in the chest.
      GameMidlet.player.items.removeElement(this.itemData);
      ShopScreen.getInstance().removeCurrentItem();
      this.owner.owner.showPlayerDetails(GameMidlet.player, GameMidlet.stats);
      AppInfo.closeDialog();
   }
}
