/*
 * Stops auto-chat on the owning screen and zeroes its countdown, undoing what ChatDurationAction
 * switches on.
 */
package unnamed;

final class ResetChatAction implements Action {
    private ChatScreen owner;

    ResetChatAction(final ChatScreen owner) {
        this.owner = owner;
    }

    public final void perform() {
        this.owner.chatCountdown = 0;
        this.owner.autoChat = false;
    }
}
