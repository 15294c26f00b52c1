/**
 * Horizontal centre offsets taken from GameCanvas.WIDTH when the interface initialises, which are
 * 122, 120 and 120 for width 240.
 */
public interface CenterOffsets
{
    static final int HALF_WIDTH_PLUS_TWO = (GameCanvas.WIDTH >> 1) + 2;
    static final int HALF_WIDTH = GameCanvas.WIDTH >> 1;
    static final int CENTER_X = GameCanvas.WIDTH >> 1;
}
