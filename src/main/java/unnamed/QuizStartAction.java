package unnamed;

import main.AppInfo;

final class QuizStartAction implements Action {
    private ChatScreen owner;

    public void perform() {
        try {
            // Unparsable input keeps the dialog open. Otherwise English mode starts, a question is
            // shown, and the duration prompt follows.
            ChatScreen.quizIndex = Integer.parseInt(AppInfo.inputDialog.textField.getText());
        } catch (Exception e) {
            return;
        }
        // Reached only after a number parsed, so bad input leaves the mode unchanged.
        this.owner.englishMode = true;
        ChatScreen.getInstance().showQuizQuestion();
        // The duration field starts at 5. Making inputDialog current shows it with
        // ChatDurationAction.
        AppInfo.inputDialog.show("Nh\u1eadp th.gian (gi\u00e2y)", new ChatDurationAction(this.owner), 1);
        AppInfo.inputDialog.textField.setText("5");
        AppInfo.currentDialog = AppInfo.inputDialog;
    }

    QuizStartAction(ChatScreen owner) {
        this.owner = owner;
    }
}
