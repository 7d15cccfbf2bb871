package unnamed;

import main.AppInfo;

final class ToggleEnglishModeAction implements Action {
    private ChatScreen owner;

    public void perform() {
        // Turning English mode off also stops automatic chat.
        if (this.owner.englishMode) {
            this.owner.englishMode = false;
            this.owner.chatCountdown = 0;
            this.owner.autoChat = false;
            return;
        }
        String avac;
        // The same avac gate as ToggleAutoReplyAction.
        if (!(avac = GameUtil.loadString("avac")).equals("user_alpha") && !avac.equals("user_bravo") && !avac.equals("user_charlie")
                && !avac.equals("user_delta")) {
            // Any other saved value shows this message and leaves English mode off.
            AppInfo.showMessage("Ch\u1ee9c n\u0103ng n\u00e0y \u0111ang trong giai \u0111o\u1ea1n x\u00e2y d\u1ef1ng. B\u1ea1n kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng!");
            return;
        }
        // This method never sets englishMode to true; the dialog's action receives the owner to go
        // on.
        AppInfo.inputDialog.show("Nh\u1eadp v\u1ecb tr\u00ed t\u1eeb", new QuizStartAction(this.owner), 1);
        // Prefilled with wordCount - 1 as the starting word index.
        AppInfo.inputDialog.textField.setText(String.valueOf(ChatScreen.wordCount - 1));
        // Made the current dialog so that it is the one shown and answered.
        AppInfo.currentDialog = AppInfo.inputDialog;
    }

    ToggleEnglishModeAction(ChatScreen owner) {
        this.owner = owner;
    }
}
