/*
 * Timer thread beside the game thread. While the game runs it keeps the GameCanvas timer: it is
 * suspended while the pause screen shows (GameApp.suspended mirrors that for the stage), resumed
 * after it, and while running it steps the loading screen every LOADING_MS, so it moves
 * while the game thread waits.
 */
public final class GameLoop extends Thread
{
    private static final int LOADING_MS = 100;

    public GameLoop(GameCanvas canvas)
    {
    }

    public final void run()
    {
        while (GameCanvas.getGameState() == 0)
        {
            GameApp.suspended = GameApp.pauseShown;
            if (GameApp.suspended)
            {
                GameCanvas.suspendTimer();
            }
            else if (GameCanvas.isSuspended())
            {
                GameCanvas.resumeTimer();
            }
            else if (Platform.currentTime() - GameCanvas.getLastTick() >= LOADING_MS)
            {
                GameCanvas.setLastTick(Platform.currentTime());
                GameApp.updateLoading();
            }
            Platform.sleep(20);
        }
    }
}
