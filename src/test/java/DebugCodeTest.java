import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * *000# on the help form turns the debug codes on; *44#, *55#, *66#, *88# and *99# then act in a
 * level. The last level ends the game with the ending pages.
 */
public class DebugCodeTest
{
    private static final int STAR = 42;
    private static final int POUND = 35;

    private static void code(int first, int second)
    {
        Emulator.press(STAR, 48 + first, 48 + second, POUND);
    }

    @Test
    public void debugCodesReachTheStage() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        // Off: the code does nothing and the star is no game key.
        code(8, 8);
        assertEquals(0, GameState.levelId);

        Emulator.press(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.FIRE);
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE);
        Emulator.press(STAR, 48, 48, 48, POUND, Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        Emulator.waitUntil("the level", () -> GameApp.state == 3 && !GameScreen.loadRequested);
        GhostAgent.mGameOn = false;

        code(4, 4);
        assertEquals(500, GameScreen.pointCount);
        code(5, 5);
        assertEquals(4, GameScreen.creditsLeft);
        code(8, 8);
        Emulator.waitUntil("the next level", () -> GameState.levelId == 1 && !GameScreen.loadRequested);
        code(9, 9);
        Emulator.waitUntil("the last level", () -> GameState.levelId == 21 && !GameScreen.loadRequested);
        code(6, 6);
        Emulator.waitUntil("the last level again", () -> !GameScreen.loadRequested);
        assertEquals(21, GameState.levelId);
        assertTrue(GameScreen.isVariantDone(14) && GameScreen.isVariantDone(4));
        assertEquals(100000, GameData.score);

        // The last level's goal shows the two ending pages, then the menu; the next play starts anew.
        GhostAgent.mGameOn = false;
        Emulator.stepOnto(210, 50);
        Emulator.waitUntil("the ending", () -> GameState.state == 5 && GameScreen.menuItems != null);
        assertEquals(MenuScreen.getString(8, 7), GameScreen.menuItems[0]);
        Emulator.press(Emulator.FIRE);
        assertEquals(MenuScreen.getString(8, 8), GameScreen.menuItems[0]);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the main menu", () -> GameApp.state == 2);
        assertTrue(GameScreen.isFinalLevel);
        // The fifth level load of this run reached the play quota: its panel comes first.
        assertSame(MenuScreen.smsPanel, GameApp.instance.currentForm);
        Emulator.press(Emulator.RIGHT_SOFT, Emulator.FIRE);
        Emulator.waitUntil("the intro pages", () -> GameApp.state == 3 && GameState.state == 3);
    }
}
