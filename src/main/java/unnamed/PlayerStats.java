package unnamed;

/**
 * A player's stats: level, experience percent, then the five named in TextLabels.statLabels[1..5].
 */
public final class PlayerStats
{

    /**
     * Bytes, so every value must fit in -128 to 127.
     */
    public byte level;
    public byte experience;
    public byte health;
    public byte aggression;
    public byte charm;
    public byte happiness;
    public byte satiety;
    public PlayerStats()
    {
    }
}
