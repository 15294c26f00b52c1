/*
 * The player: position in MathUtil's fixed point, box width in pixels, and its sprite.
 */
public final class Actor
{
    public Point pos = new Point();
    public int boxWidth;
    public boolean isInvulnerability;
    public Sprite currentSprite;
}
