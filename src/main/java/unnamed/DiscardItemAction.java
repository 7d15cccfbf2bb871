/*
 * Asks the player to confirm discarding one item. On yes, DiscardConfirmAction, given this action
 * for its ChatScreen, drops it.
 */
package unnamed;

import main.AppInfo;

final class DiscardItemAction implements Action {
   final ChatScreen owner;
   private final ItemDef item;
   private final ItemEntry itemData;

   DiscardItemAction(ChatScreen owner, ItemDef item, ItemEntry itemData) {
      this.owner = owner;
      this.item = item;
      this.itemData = itemData;
   }

   public final void perform() {
      AppInfo.showConfirm("Bạn có muốn bỏ món đồ này không ?", new DiscardConfirmAction(this, this.item, this.itemData));
   }
}
