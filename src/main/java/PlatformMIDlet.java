/*
 * The MIDlet that the host starts: it keeps the Display and itself in statics, creates the
 * full-screen GameCanvas and starts its thread. GameCanvas.run calls notifyDestroyed at the end.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class PlatformMIDlet extends MIDlet
{
    public static Display display;

    public static PlatformMIDlet instance;

    protected final void startApp()
    {
        if (instance != null)
        {
            return;
        }
        instance = this;
        display = Display.getDisplay(this);
        GameCanvas canvas = new GameCanvas();
        canvas.setFullScreenMode(true);
        canvas.startThread();
    }

    protected final void pauseApp()
    {
    }

    protected final void destroyApp(boolean unconditional)
    {
        GameCanvas.stopGame();
    }
}
