/*
 * Asks the player to confirm using an item, and on confirmation UseItemConfirmAction sends the use
 * request.
 */
package unnamed;

import main.AppInfo;

final class UseItemPromptAction implements Action {
    private final ItemEntry item;

    UseItemPromptAction(ItemEntry item) {
        this.item = item;
    }

    public final void perform() {
        AppInfo.showConfirm("Bạn có muốn sử dụng vật phẩm này không ?",
                new UseItemConfirmAction(item));
    }
}
