/*
 * What the stage shows over the game: the HUD with score and credits, the dimmed overlay under
 * panels, and the blinking message of the page screens; cursor is the sprite of the item info
 * panels.
 */
public final class GameData
{
    public static boolean active;
    public static int score;
    public static Sprite cursor;

    private static int messageId;
    private static int ticks;

    /** Shows message id (a string of group 0 from 16 on) while on is set. */
    public static void configure(int id, boolean on)
    {
        messageId = id;
        active = on;
        ticks = 0;
    }

    public static void update()
    {
        ticks++;
    }

    public static void drawMessage(CanvasGraphics g)
    {
        if ((ticks & 8) == 0)
        {
            TextDrawer.drawText(1, MenuScreen.getString(0, 16 + messageId), GameState.halfWidth, GameState.screenHeight - 45, 17);
        }
    }

    /** Darkens the screen with every other line. */
    public static void drawOverlay(CanvasGraphics g)
    {
        g.setColor(0);
        for (int y = 0; y < GameState.screenHeight; y += 2)
        {
            g.drawLine(0, y, GameState.screenWidth, y);
        }
    }

    public static void drawHud(CanvasGraphics g, int score)
    {
        g.setColor(0x000033);
        g.fillRect(0, 0, GameState.screenWidth, 18);
        TextDrawer.drawText(2, MenuScreen.getString(0, 22) + score, 4, 2, 20);
        TextDrawer.drawText(2, MenuScreen.getString(0, 23) + GameScreen.creditsLeft, GameState.screenWidth - 4, 2, 24);
    }
}
