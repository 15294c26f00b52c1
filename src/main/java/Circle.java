/*
 * A collision circle: centre and radius in MathUtil's fixed point; phase counts its steps.
 */
public final class Circle
{
    public Point center = new Point();
    public int radius;
    public int phase;

    public Circle(int x, int y, int radius)
    {
        center.x = x;
        center.y = y;
        this.radius = radius;
    }

    /** Whether the actor's box, centred on its position, reaches into the circle. */
    public final boolean collides(Actor actor)
    {
        int half = MathUtil.toFixed(actor.boxWidth) >> 1;
        int dx = Math.max(Math.abs(center.x - actor.pos.x) - half, 0);
        int dy = Math.max(Math.abs(center.y - actor.pos.y) - half, 0);
        return MathUtil.mul(dx, dx) + MathUtil.mul(dy, dy) < MathUtil.mul(radius, radius);
    }
}
