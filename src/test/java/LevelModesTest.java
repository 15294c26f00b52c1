/*
 * Steps the player onto fixed spots with Emulator.stepOnto, ghosts stopped, and clears any panel
 * by pressing fire until menuItems is null, at most ten times. From level 3 the spot at 210, 50
 * opens bonus level 4. There the four item spots set hintMask bits 0 to 3 and add 1000 to the
 * score. Two fire presses then lead to level 5 in mode 1, whose spot at 210, 50 loads level 6.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Level 3 (mode 0) leads to the bonus level 4 (mode 2), whose items are picked up with their
 * info shown once; its two pages lead back to level 3, which goes on to level 5 (mode 1), whose
 * goal opens with its sprite's event.
 */
public class LevelModesTest
{
    private static void dismissPanels()
    {
        for (int i = 0; i < 10 && GameScreen.menuItems != null; i++)
        {
            Emulator.press(Emulator.FIRE);
        }
    }

    @Test
    public void eachModePlaysToItsGoal() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GameScreen.setLevelIndex(3);
        Emulator.waitUntil("level 3", () -> GameState.levelId == 3 && !GameScreen.loadRequested);
        GhostAgent.mGameOn = false;
        LevelBase levelOne = Emulator.level();
        Emulator.stepOnto(210, 50);
        Emulator.waitUntil("the bonus level", () -> GameState.state == 2 && !GameScreen.loadRequested);
        assertEquals(4, GameState.levelId);
        assertTrue(GameScreen.keepLevel);
        dismissPanels();

        int score = GameData.score;
        int[][] items = {{60, 80, 0}, {180, 80, 1}, {60, 230, 2}, {180, 230, 3}};
        for (int[] item : items)
        {
            Emulator.stepOnto(item[0], item[1]);
            assertEquals(1 << item[2], GameScreen.hintMask & 1 << item[2]);
            // Items 0 to 2 open an info panel; after item 3 the level is in GameState 4 instead.
            if (item[2] < 3)
            {
                assertTrue(GameScreen.menuItems[0].length() > 0);
                dismissPanels();
            }
        }
        assertEquals(score + 1000, GameData.score);

        assertEquals(4, GameState.state);
        assertTrue(GameScreen.isVariantDone(4));
        Emulator.press(Emulator.FIRE);
        assertEquals(1, GameScreen.levelProgress);
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("level 5", () -> GameState.levelId == 5 && GameState.state == 1 && !GameScreen.loadRequested);
        assertTrue(GameScreen.isVariantDone(3));

        dismissPanels();
        LevelBase levelTwo = Emulator.level();
        assertTrue(levelTwo != levelOne);
        Emulator.stepOnto(210, 50);
        Emulator.waitUntil("level 6", () -> GameState.levelId == 6 && !GameScreen.loadRequested);
        assertTrue(GameScreen.isVariantDone(5));
        // After level 6 loads, element 11 of saved record 3 reads 6.
        assertEquals(6, Platform.loadRecord(3)[11]);
    }
}
