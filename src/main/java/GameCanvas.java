/*
 * Full-screen MIDP canvas that owns the game thread and passes input and painting to the current
 * ScreenBase. startThread spawns a thread whose run makes the canvas current, records its size,
 * initialises Platform, creates the scene, starts a GameLoop, then ticks the scene until stopGame
 * sets gameState to 1, after which the MIDlet is destroyed. Keys and two touch regions are mapped
 * to game key numbers for the scene. paint draws only when repaintAndWait asks for it, and shows a
 * pause screen while GameApp.pauseShown is set.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas implements Runnable {

    private boolean paused = false;



    /**
     * Layout size that CenterOffsets and the touch regions assume.
     */
    public static int WIDTH = 240;


    public static int HEIGHT = 320;


    public static GameCanvas instance=null;




    /**
     * 0 while running, 1 once stopGame asks the loop in run to end.
     */
    private static volatile int gameState;
    private static Thread gameThread;



    public static int screenWidth;

    /**
     * 屏幕高度
     */
    public static int screenHeight;


    private volatile boolean shown;
    private volatile boolean hidden;


    /**
     * Set and cleared by MediaClip's player listener.
     */
    static volatile boolean deviceBusy;

    private static ScreenBase scene;
    private static volatile boolean gameStarted;
    /**
     * Read through isSuspended and getLastTick; it starts true in run until resumeTimer clears it.
     */
    private static volatile boolean timerSuspended;
    private static volatile long lastTick;
    /**
     * Handshake between repaintAndWait, which sets it, and paint, which clears it after drawing.
     */
    private static volatile boolean needsRepaint;

    public GameCanvas() {
        instance = this;
    }


    public void startThread() {
        gameState = 0;
        gameThread = new Thread(this);
        gameThread.start();
    }


    /**
     * The game thread sees the new state on its next loop check; sounds stop at once.
     */
    public static void stopGame() {
        gameState = 1;

        SoundClip.stopAll();



    }


    public final void showNotify() {
        shown = true;
    }

    public final void hideNotify() {
        // Setting GameApp.pauseShown makes the next paint draw the pause screen in place of the
        // scene.
        hidden = true;
        shown = false;
        GameApp.pauseShown = true;
        System.out.println("hideNotify>>>>>>>>>>..");

        SoundClip.stopAll();
    }

    public static void suspendTimer() {
      timerSuspended = true;
    }

    public static void resumeTimer() {
        // lastTick is written before the flag is cleared, so any reader that sees the timer
        // running also sees the fresh tick, and the suspended time is not counted.
        lastTick = System.currentTimeMillis();
        timerSuspended = false;
    }

    public final void run() {

        try {

            // The canvas is made current before its size is read and the platform and scene are
            // built.
            if (PlatformMIDlet.display.getCurrent() != this) {
                PlatformMIDlet.display.setCurrent(this);
            }
            screenWidth = getWidth();
            screenHeight = getHeight();

            Platform.init();



            scene = new MenuScreen();

            gameStarted = true;
            //start game
            new GameLoop(this).start();


            timerSuspended = true;


            //in loop
            while (true) {
                if (gameState == 1) {
                    break;
                }

                scene.tick();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        PlatformMIDlet.instance.notifyDestroyed();


    }

    public final void pointerPressed(int sx, int sy) {

        // Two 40x40 squares at the bottom corners of the 240x320 layout act as key codes -6 and
        // -7: a touch at (20,300) becomes keyPressed(-6), which the scene receives as 14.
        if (sx > 0 && sx < 40 && sy > 280 && sy < 320) {
            keyPressed(-6);
        }
        if (sx > 200 && sx < 240 && sy > 280 && sy < 320) {
            keyPressed(-7);
        }

    }


    public final void pointerReleased(int sx, int sy) {

        if (sx > 0 && sx < 40 && sy > 280 && sy < 320) {
            keyReleased(-6);
        }
        if (sx > 200 && sx < 240 && sy > 280 && sy < 320) {
            keyReleased(-7);
        }

    }

    public final void keyPressed(final int n) {
        // The mapped code is passed on even when it is -1 for an unknown key.
        final int mapKey = mapKey(n);
        if (scene != null) {
            scene.keyDown(mapKey);
        }

    }


    public final void keyReleased(final int n) {

        final int mapKey = mapKey(n);
        if (scene != null) {
            scene.keyUp(mapKey);
        }

    }


    /**
     * Number keys 48–57 (KEY_NUM0–KEY_NUM9) map to 1–10, so 53 gives 6; KEY_STAR (42) maps to 11
     * and KEY_POUND (35) to 12, the listed negative codes map to 13–20, and anything else to -1.
     */
    private static int mapKey(final int n) {



        switch (n) {
            case KEY_NUM0:
            case KEY_NUM1:
            case KEY_NUM2:
            case KEY_NUM3:
            case KEY_NUM4:
            case KEY_NUM5:
            case KEY_NUM6:
            case KEY_NUM7:
            case KEY_NUM8:
            case KEY_NUM9: {
                return 1 + (n - KEY_NUM0);
            }

            case KEY_STAR:
                return 11;
            case KEY_POUND:
                return 12;


            case -6:
                return 14;
            case -7:
                return 15;
            case -5:
                return 16;
            case -1:
                return 17;
            case -2:
                return 18;
            case -3:
                return 19;
            case -4:
                return 20;
            case -8:
                return 13;
            default:
                return -1;
        }
    }


    public final void paint(Graphics g) {
        // Repaints the system requests without repaintAndWait draw nothing.
        if (!needsRepaint) return;
        Platform.graphics = g;

        Platform.painter.graphics = g;
        screenWidth = getWidth();
        screenHeight = getHeight();

        try {

                // Resets any leftover translation so drawing starts from the screen origin.
                g.translate(-g.getTranslateX(), -g.getTranslateY());

            if (GameApp.pauseShown) {
                g.setFont(Platform.fonts[0]);
                g.setColor(0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.drawString("游戏暂停", screenWidth>>1 , screenHeight>>1, Graphics.TOP  | Graphics.HCENTER );
                g.drawString("返回", screenWidth, screenHeight, Graphics.BOTTOM|Graphics.RIGHT);




            }

            else

            {
                scene.render();
            }

        }

        catch (Exception ignored) {
        }
        // The flag is cleared even when render throws, so repaintAndWait never waits forever on a
        // failed frame.
        needsRepaint = false;
    }


    /**
     * Requests a paint and blocks the caller, polling every 10 ms, until paint has cleared
     * needsRepaint.
     */
    public static void repaintAndWait() {
        needsRepaint = true;
        instance.repaint();
        instance.serviceRepaints();
        while (needsRepaint) {
            Platform.sleep(10);
        }
    }

    protected final void sizeChanged(int w, int h) {
        // Size changes that arrive before run creates the scene are dropped.
        if (scene != null) {
                scene.resize(w, h);

        }

    }

    /**
     * Returns its argument so a caller can store and use the tick in one expression.
     */
    static long setLastTick(long tick) {
        lastTick     = tick;
        return tick;
    }

    static boolean isSuspended() {
        return timerSuspended;
    }

    static long getLastTick() {
        return lastTick;
    }

    static int getGameState() {
        return gameState;
    }

}
