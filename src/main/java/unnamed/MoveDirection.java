package unnamed;

/**
 * An actor faces right (direction 0) or LEFT, which is also the transform that mirrors its
 * drawing (Sprite.TRANS_MIRROR).
 */
final class MoveDirection {
    /**
     * Equal to Sprite.TRANS_MIRROR, so it can go straight to drawing.
     */
    static final byte LEFT = 2;
}
