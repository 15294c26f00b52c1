/*
 * Times the frame that loads a level and logs how long the load took.
 */
public final class FrameTimer
{
    private static long started;

    public static void beginFrame()
    {
        started = Platform.currentTime();
    }

    public static void endFrame()
    {
        Log.write(0, "level " + GameState.levelId + " loaded in " + (Platform.currentTime() - started) + " ms");
    }
}
