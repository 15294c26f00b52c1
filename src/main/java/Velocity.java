/*
 * A velocity, per tick, in MathUtil's fixed point.
 */
public final class Velocity
{
    public int x;
    public int y;
}
