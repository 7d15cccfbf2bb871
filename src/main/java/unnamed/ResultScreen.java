package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AppInfo;
import main.GameMidlet;

/**
 * The end of a game: how it ended, then each player's score and coin change (GameResult) as the
 * server sends them.
 */
public final class ResultScreen extends Popup implements ResultListener {
    /**
     * One shared screen. Nothing here clears results; each onResult only appends.
     */
    private static ResultScreen instance;
    public String title = "";
    public Vector results = new Vector();

    public static ResultScreen getInstance() {
        if (instance == null) {
            instance = new ResultScreen();
        }
        return instance;
    }

    /** A result line of a card game: the players' money and score change with it. */
    public final void onResult(GameResult result) {
        // The local player's money and score change through GameMidlet.player. The table's copy
        // changes below when findPlayer finds it.
        if (result.playerId == GameMidlet.player.id) {
            GameMidlet.player.setMoney(GameMidlet.player.getMoney() + result.coinChange);
            // Score never goes below 0.
            GameMidlet.player.setExp(Math.max(0, GameMidlet.player.score + result.scoreChange));
        }
        MenuPanel p = Config.findPlayer(result.playerId);
        if (p != null) {
            result.playerName = p.name;
            // Integer division: scoreChange 250 with levelScale 100 gives 2. levelScale must not
            // be 0.
            result.percent = result.scoreChange / p.levelScale;
            p.setExp(Math.max(0, p.score + result.scoreChange));
            p.setMoney(p.getMoney() + result.coinChange);
        }
        results.addElement(result);
        TableBackground.getInstance().needsUpdate = true;
    }

    public final void render(Graphics g) {
        int h = BaseScreen.bottomBarHeight;
        // Sized for the title, one row per result and the OK row, then centred. With h 20 and 3
        // results the box is 116 high and starts 58 above centerY.
        int top = AppInfo.centerY - (results.size() + 2) * h / 2 - 8;
        DialogBox.drawBox(g, 10, top, AppInfo.screenWidth - 20, (results.size() + 2) * h + 16);
        Text.nameFont.drawString(g, title, AppInfo.centerX, top + 8, 2);
        for (int i = 0; i < results.size(); ++i) {
            GameResult r = (GameResult) results.elementAt(i);
            int y = top + 8 + (i + 1) * h;
            // playerName stays null when findPlayer found no one, and an empty name is drawn.
            Text.font.drawString(g, r.playerName == null ? "" : r.playerName, 20, y, 0);
            // The plus sign comes from scoreChange, so a gain of 50 on scale 100 shows +0%.
            Text.font.drawString(g, new StringBuffer().append(r.scoreChange >= 0 ? "+" : "").append(r.percent).append("%  ").append(AppInfo.formatMoney(r.coinChange)).append("$").toString(), AppInfo.screenWidth - 20, y, 1);
        }
        Text.boldFont.drawString(g, "OK", 5, AppInfo.screenHeight - Text.boldFont.getHeight() - 5, 0);
    }
}
