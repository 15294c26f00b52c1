/*
 * A mutable point.
 */
public final class Point
{
    public int x;
    public int y;
}
