/*
 * The game's random numbers.
 */
import java.util.Random;

public final class GameRandom
{
    private static final Random random = new Random();

    /** 0 to n - 1. */
    public static int randomInt(int n)
    {
        return (random.nextInt() >>> 1) % n;
    }

    /** low to high, both included. */
    public static int randomBetween(int low, int high)
    {
        return low + randomInt(high - low + 1);
    }
}
