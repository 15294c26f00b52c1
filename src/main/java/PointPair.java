/**
 * Holds two mutable points, both allocated at construction; the flag argument is not used.
 */
public final class PointPair
{
    public Point pointA = new Point();
    public Point pointB = new Point();

    public PointPair(boolean flag)
    {
    }
}
