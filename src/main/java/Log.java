/*
 * Writes a tagged line to the console.
 */
public final class Log
{
    public static void write(int level, String text)
    {
        System.out.println(level + ": " + text);
    }
}
