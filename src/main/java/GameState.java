/*
 * Base of the stage that GameApp drives: init and start it, update it once a frame (it returns
 * true when the stage is over), paint it, pass it the keys. The keys become keyFlags (held),
 * pendingInput (pressed since the last frame) and lastKey, which processInput reads.
 */
import javax.microedition.lcdui.Graphics;

public abstract class GameState
{
    /** Key flags: 8 left, 0x10 right, 0x20 up, 0x40 down, 2 fire, 0x80 left soft key, 1 a diagonal. */
    public static int keyFlags;
    public static int pendingInput;
    public static int lastKey;
    public static boolean inputChanged;

    /** Set by the right soft key in a level; GameApp.tick then shows the in-game menu. */
    public static boolean exitRequested;

    /** The level mode 0 to 2, or the page screens 3 to 6. */
    public static int state;
    /** The sub-state that GameScreen.setState last chose, and its music. */
    public static int nextState;
    private static int requestedState = -1;

    public static int levelId;
    public static int levelCount;

    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;

    public static boolean smsPending;

    /** Length of a frame in milliseconds. */
    public static int frameMs = 80;

    public void init()
    {
        levelCount = TextTable.levelTypes.length;
        resetLevel();
    }

    public final void start()
    {
        exitRequested = false;
        onStart();
    }

    /** Runs a frame: input and logic, painting, then the wait for the rest of frameMs. */
    public final boolean update()
    {
        long start = Platform.currentTime();
        processInput();
        if (GameApp.stage != this)
        {
            return false;
        }
        Platform.flush();
        long wait = frameMs - (Platform.currentTime() - start);
        if (wait > 0)
        {
            Platform.sleep(wait);
        }
        if (requestedState >= 0)
        {
            state = requestedState;
            requestedState = -1;
            return true;
        }
        return false;
    }

    /** Ends the stage after this frame, leaving state at s. */
    public static void requestState(int s)
    {
        requestedState = s;
    }

    private static int flagOf(int key)
    {
        switch (key)
        {
            case 19:
            case 5:
                return 8;
            case 20:
            case 7:
                return 0x10;
            case 17:
            case 3:
                return 0x20;
            case 18:
            case 9:
                return 0x40;
            case 16:
            case 6:
                return 2;
            case 14:
                return 0x80;
            case 2:
            case 4:
            case 8:
            case 10:
                return 1;
            default:
                return 0;
        }
    }

    public void handleKey(int key)
    {
        if (key == 15)
        {
            exitRequested = true;
            return;
        }
        int flag = flagOf(key);
        keyFlags |= flag;
        pendingInput |= flag;
        lastKey = key;
        onKeyPressed(key);
    }

    public void releaseKey(int key)
    {
        keyFlags &= ~flagOf(key);
        inputChanged = true;
    }

    /** Stops the stage for the in-game menu; start brings it back. */
    public final void abort()
    {
        onStop();
    }

    public void resetLevel()
    {
        keyFlags = 0;
        pendingInput = 0;
        requestedState = -1;
    }

    protected void onStart()
    {
    }

    protected void onStop()
    {
        SoundPlayer.stopSound();
    }

    protected abstract void paint();

    public abstract void processInput();

    public abstract void onSpriteEvent(Sprite sprite, int frame, int event);

    public abstract void onKeyPressed(int keyCode);

    /** A filled panel with a border in the given colour. */
    public static void drawPanel(int x, int y, int w, int h, int color)
    {
        Graphics g = Platform.graphics;
        g.setColor(0x000033);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
