package unnamed;

/**
 * One player's line of a game's results: score and coin change.
 */
public final class GameResult {
    public byte slot;
    public int playerId;
    public int scoreChange;
    public int coinChange;
    public String playerName;
    public int percent;
}
