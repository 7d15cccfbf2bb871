package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * The message list: the chat heard in the park and the requests waiting for an answer. Chọn
 * answers the selected request, or writes to the player picked for a private message; the screen
 * is then the OK of the input dialog.
 */
public final class MessageScreen extends BaseScreen implements Action {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static MessageScreen instance;
    private final Vector entries = new Vector();
    private int selected;
    private BaseScreen parent;
    /**
     * -1 means no private recipient, so Chọn then only answers requests.
     */
    private int recipientId = -1;
    private String recipientName;

    public static MessageScreen getInstance() {
        if (instance == null) {
            instance = new MessageScreen();
        }
        return instance;
    }

    public MessageScreen() {
        this.centerCommand = new MenuItem("Chọn", null);
        this.rightCommand = new MenuItem("Đóng", null);
    }

    public final void showFrom(BaseScreen from) {
        this.parent = from;
        // Selects the newest entry. With an empty list this is -1, which handleInput and paint
        // both tolerate.
        this.selected = this.entries.size() - 1;
        // Opening the list counts every message as read.
        BaseScreen.unreadCount = 0;
        // While a conversation is open, the dialog title is the recipient's name.
        DialogBox.getInstance().open(this.recipientName == null ? "Tin nhắn" : this.recipientName, AppInfo.screenWidth - 10,
                AppInfo.screenHeight - 50, 1);
        show();
    }

    public final void openConversation(int id, String name) {
        this.recipientId = id;
        this.recipientName = name;
    }

    /**
     * The last 30 entries are kept.
     */
    public final void addMessage(String text) {
        this.entries.addElement(text);
        // Requests count toward the 30 too, so an unanswered request can be dropped from the
        // front.
        if (this.entries.size() > 30) {
            this.entries.removeElementAt(0);
        }
    }

    /**
     * Requests are never trimmed here. They leave only when answered or pushed out by addMessage.
     */
    public final void addPopup(RequestPopup popup) {
        this.entries.addElement(popup);
    }

    public final void update() {
        this.parent.update();
    }

    public final void handleInput() {
        // Both bounds keep the selection inside 0 to size - 1.
        if (AppInfo.keyPressed[2] && this.selected > 0) {
            --this.selected;
        }
        if (AppInfo.keyPressed[8] && this.selected < this.entries.size() - 1) {
            ++this.selected;
        }
        if (AppInfo.keyPressed[13] || AppInfo.pointerPressed && AppInfo.isPointerIn(softKeys[2].x, softKeys[2].y, 40, 22)) {
            // Closing forgets the recipient, so the next showFrom opens the plain list.
            this.recipientId = -1;
            this.recipientName = null;
            this.parent.show();
        } else if (AppInfo.keyPressed[5] || AppInfo.pointerPressed && AppInfo.isPointerIn(softKeys[1].x, softKeys[1].y, 40, 22)) {
            // selected is -1 when the list is empty, hence the range check.
            Object entry = this.selected >= 0 && this.selected < this.entries.size() ? this.entries.elementAt(this.selected) : null;
            if (entry instanceof RequestPopup) {
                RequestPopup popup = (RequestPopup) entry;
                // The request leaves the list once its menu is shown, so it can be answered only
                // once from here.
                this.entries.removeElement(popup);
                Vector choices = new Vector();
                choices.addElement(popup.accept);
                choices.addElement(popup.refuse);
                AppInfo.showMenu(popup.text, choices);
            } else if (this.recipientId != -1) {
                // This screen is passed as the OK action, so perform runs on confirmation.
                AppInfo.inputDialog.show(this.recipientName, this, 0);
                AppInfo.currentDialog = AppInfo.inputDialog;
            }
        }
    }

    /**
     * OK of the private message: it goes to the server and into the list.
     */
    public final void perform() {
        String text = AppInfo.inputDialog.textField.getText();
        AppInfo.closeDialog();
        PacketSender.getInstance().sendPrivateMessage(this.recipientId, text);
        // Echoes the own line locally as "name: text", since the private message is not added
        // otherwise.
        addMessage(new StringBuffer(String.valueOf(GameMidlet.player.name)).append(": ").append(text).toString());
        // Moves to the new last line so it is in view.
        this.selected = this.entries.size() - 1;
    }

    public final void paint(Graphics g) {
        this.parent.paint(g);
        DialogBox.getInstance().render(g);
        int lineHeight = Text.font.getHeight() + 2;
        // With screen height 320 and font height 14, lineHeight is 16 and rows is (320 - 90) / 16
        // = 14.
        int rows = (AppInfo.screenHeight - 90) / lineHeight;
        // Keeps the selection on the last visible row. For example, selected 20 with 14 rows gives
        // first 7, showing 7 to 20.
        int first = this.selected - rows + 1;
        if (first < 0) {
            first = 0;
        }
        // The clip keeps long lines inside the box.
        g.setClip(10, 40, AppInfo.screenWidth - 20, rows * lineHeight);
        for (int i = first; i < this.entries.size() && i < first + rows; ++i) {
            Object entry = this.entries.elementAt(i);
            int y = 45 + (i - first) * lineHeight;
            if (i == this.selected) {
                g.setColor(DialogBox.palette[2]);
                g.fillRect(10, y - 1, AppInfo.screenWidth - 20, lineHeight);
            }
            Text.font.drawString(g, entry instanceof RequestPopup ? ((RequestPopup) entry).title + ": " + ((RequestPopup) entry).text
                    : (String) entry, 12, y, 0);
        }
        // The soft keys are drawn last, over the list.
        super.paint(g);
    }
}
