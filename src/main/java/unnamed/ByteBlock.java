package unnamed;

/**
 * Holds seven independent byte fields, all 0 until set.
 */
public final class ByteBlock
{

    public byte valueA;
    public byte valueB;
    public byte valueC;
    public byte valueD;
    public byte valueE;
    public byte valueF;
    public byte valueG;
    public ByteBlock()
    {
    }
}
