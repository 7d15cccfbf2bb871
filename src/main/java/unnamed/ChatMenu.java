/*
 * Holds the one chat bar, created lazily by getInstance. It is a ChatPanel laid out along the
 * bottom of the screen, plus close, chat and delete menu items whose actions get this menu. open
 * shows the panel and loads entry id. It keeps target and sets hasTarget only when the loaded text
 * is non-empty.
 */
package unnamed;

import main.AppInfo;

public final class ChatMenu {
   private static ChatMenu instance;
   public ChatPanel panel;
   public boolean hasTarget = false;
   ChatTarget target;
   long timestamp;
   public MenuItem closeButton = new MenuItem("Đóng", new ClearInputAction(this));
   public MenuItem chatButton = new MenuItem("Chat", new SendChatAction(this));
   public MenuItem deleteButton = new MenuItem("Xóa", new DeleteChatAction(this));

   public static ChatMenu getInstance() {
      return instance == null?(instance = new ChatMenu()):instance;
   }

   protected ChatMenu() {
      this.panel = new ChatPanel();
      this.panel.x = 2;
      // Places the panel 20 pixels above the bottom bar.
      this.panel.y = AppInfo.screenHeight - BaseScreen.bottomBarHeight - 20;
      this.panel.width = AppInfo.screenWidth - 4;
      this.panel.height = BaseScreen.bottomBarHeight + 2;
      this.panel.visible = true;
      this.panel.setCapacity(40);
   }

   public final void open(int id, ChatTarget target) {
      this.panel.visible = true;
      this.panel.load(id);
      if(!this.panel.getText().equals("")) {
         this.target = target;
         this.hasTarget = true;
      }

   }
}
