package unnamed;

import main.AppInfo;

final class CreateCharacterAction implements Action {
    CreateCharacterAction(final CharacterCreate characterCreate) {
    }

    /**
     * Shows a waiting notice, then sends the character create request.
     */
    public final void perform() {
        // The notice goes up before the request, so it covers the wait.
        AppInfo.showWaiting("T\u1ea1o nh\u00e2n v\u1eadt...");
        PacketSender.getInstance().sendCreate();
    }
}
