package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;

/**
 * Asks for one line of text typed on the phone keys. OK runs the command's action, which reads
 * textField; Xóa deletes, and on an empty field closes the dialog.
 */
public final class InputDialog extends Popup {
    public T9TextInput textField = new T9TextInput();
    private String title = "";

    /**
     * inputMode is T9TextInput's: 0 letters, 1 digits, 2 masked, 3 letters and digits.
     */
    public final void show(String title, Action action, int inputMode) {
        // Each show empties the text and places the field 30 in from each side, which is inside
        // the box drawn from x 20.
        this.title = title;
        this.command = new MenuItem("OK", action);
        this.textField.setInputMode(inputMode);
        this.textField.setText("");
        this.textField.focused = true;
        this.textField.width = AppInfo.screenWidth - 60;
        this.textField.height = BaseScreen.bottomBarHeight + 2;
        this.textField.left = 30;
        this.textField.top = AppInfo.centerY - 5;
    }

    public final void onKey(int code) {
        this.textField.handleKey(code);
    }

    public final void update() {
        this.textField.update();
        // Focus is forced back every frame, so the field keeps taking the keys while the dialog is
        // up.
        this.textField.focused = true;
        if (AppInfo.keyPressed[13]) {
            // Cleared so the same press is not handled a second time.
            AppInfo.keyPressed[13] = false;
            if (this.textField.getText().length() == 0) {
                AppInfo.closeDialog();
            } else {
                this.textField.backspace();
            }
        }
        super.update();
    }

    public final void render(Graphics g) {
        DialogBox.drawBox(g, 20, AppInfo.centerY - 35, AppInfo.screenWidth - 40, 70);
        Text.font.drawString(g, this.title, AppInfo.centerX, AppInfo.centerY - 27, 2);
        this.textField.paint(g);
        // The clip is reset to the whole screen before the soft key labels go in the bottom
        // corners.
        g.setClip(0, 0, AppInfo.screenWidth, AppInfo.screenHeight);
        Text.boldFont.drawString(g, "OK", 5, AppInfo.screenHeight - Text.boldFont.getHeight() - 5, 0);
        Text.boldFont.drawString(g, "Xóa", AppInfo.screenWidth - 5, AppInfo.screenHeight - Text.boldFont.getHeight() - 5, 1);
    }
}
