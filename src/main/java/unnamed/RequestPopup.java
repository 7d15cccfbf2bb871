package unnamed;

/**
 * A request waiting in the message list until it is answered with one of its two choices.
 */
public final class RequestPopup {
    final String title;
    final MenuItem accept;
    final MenuItem refuse;
    String text;

    /**
     * id and answered are not kept. text stays null until setText.
     */
    RequestPopup(String title, int id, MenuItem accept, MenuItem refuse, boolean answered) {
        this.title = title;
        this.accept = accept;
        this.refuse = refuse;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
