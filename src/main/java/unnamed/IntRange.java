package unnamed;

/**
 * Holds start, end and step; only the three-argument constructor sets step.
 */
public final class IntRange {
    public int start;
    public int end;
    public int step;

    public IntRange() {
        this.start = 0;
        this.end = 0;
    }

    public IntRange(int n, int n2) {
        this.start = n;
        this.end = n2;
    }

    public IntRange(int n, int n2, int n3) {
        this.start = n;
        this.end = n2;
        this.step = n3;
    }
}
