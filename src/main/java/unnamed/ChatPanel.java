package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The chat line over the bottom bar. Only character keys reach the text field, so the arrow
 * keys keep walking the player while the panel is open.
 */
public final class ChatPanel {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;
    final T9TextInput field = new T9TextInput();

    public final void setCapacity(int length) {
        this.field.setShortLimit(length);
    }

    /**
     * A raw key code: digits, '*', '#', letters and backspace edit the text, other keys are left
     * to the screen.
     */
    public final void load(int code) {
        // Control codes below 32 are left to the screen, except 8 and -8, which go to the field.
        if (code >= 32 || code == 8 || code == -8) {
            this.field.handleKey(code);
        }
    }

    public final String getText() {
        return this.field.getText();
    }

    public final void setText(String text) {
        this.field.setText(text);
    }

    /**
     * Drawn each frame while it holds text; the field's multi-tap timer runs here.
     */
    public final void paint(Graphics g) {
        if (!this.visible) {
            return;
        }
        // The bounds are copied every frame, so moving the panel moves the field.
        this.field.left = this.x;
        this.field.top = this.y;
        this.field.width = this.width;
        this.field.height = this.height;
        // The field is updated only while the panel is visible, so its multi-tap timer stops when
        // hidden.
        this.field.update();
        this.field.focused = true;
        this.field.paint(g);
    }
}
