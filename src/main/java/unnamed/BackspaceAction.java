package unnamed;

/**
 * The text field's "Xóa" command: deletes the character before the caret.
 */
final class BackspaceAction implements Action {
    private T9TextInput input;

    BackspaceAction(T9TextInput input) {
        this.input = input;
    }

    public final void perform() {
        this.input.backspace();
    }
}
