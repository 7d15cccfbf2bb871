package unnamed;

/**
 * Three public strings with no initial values; each is null until assigned.
 */
public final class TextRecord {
    public String title;
    public String subtitle;
    public String detail;
}
