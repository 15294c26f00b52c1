/*
 * Fixed point with SHIFT fraction bits.
 */
public final class MathUtil
{
    public static final int SHIFT = 8;

    public static final int ONE = 1 << SHIFT;

    public static int toFixed(int n)
    {
        return n << SHIFT;
    }

    public static int toInt(int f)
    {
        // Rounds toward negative infinity, so -384 (-1.5) becomes -2.
        return f >> SHIFT;
    }

    public static int mul(int a, int b)
    {
        // Multiplies in long so the product cannot overflow before the shift: 384 (1.5) times 512
        // (2) gives 768 (3).
        return (int) ((long) a * b >> SHIFT);
    }

    public static int div(int a, int b)
    {
        return (int) (((long) a << SHIFT) / b);
    }
}
