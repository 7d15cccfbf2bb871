package unnamed;

import main.AppInfo;

final class ToggleAutoReplyAction implements Action {
    private ChatScreen owner;

    public void perform() {
        // Turning auto reply off needs no check.
        if (this.owner.autoReply) {
            this.owner.autoReply = false;
            return;
        }
        String avac;
        // Enabling is gated on the saved avac value, and loads the word list.
        if (!(avac = GameUtil.loadString("avac")).equals("user_alpha") && !avac.equals("user_bravo") && !avac.equals("user_charlie")
                && !avac.equals("user_delta")) {
            // Any other saved value only shows this message and leaves auto reply off.
            AppInfo.showMessage("Ch\u1ee9c n\u0103ng n\u00e0y \u0111ang trong giai \u0111o\u1ea1n x\u00e2y d\u1ef1ng. B\u1ea1n kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng!");
            return;
        }
        // Set before the word list loads.
        this.owner.autoReply = true;
        // The word list is loaded again each time auto reply is enabled.
        ChatScreen.loadWordList();
    }

    ToggleAutoReplyAction(ChatScreen owner) {
        this.owner = owner;
    }
}
