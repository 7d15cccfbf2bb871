package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import main.GameMidlet;

/**
 * Takes the text typed in the phone's own text box back into the field, on OK, and returns to
 * the game's canvas either way.
 */
final class TextBoxCommandListener implements CommandListener {
    private final T9TextInput field;
    private final TextBox box;

    TextBoxCommandListener(T9TextInput field, TextBox box) {
        this.field = field;
        this.box = box;
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any other command discards the typed text.
        if (command.getCommandType() == Command.OK) {
            this.field.setText(this.box.getString());
        }
        // Both paths hand the display back to the game's canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(GameMidlet.canvas);
    }
}
