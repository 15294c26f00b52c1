/*
 * Plays the first level with ghosts stopped and walks right past the start x of 30. It then opens
 * the in-game menu twice with the right soft key. Resume returns to app state 3 with the same
 * level object and x. Main menu returns to state 2 on the main form with GameApp.stage cleared.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The right soft key opens the in-game menu, which resumes the same level or ends the stage. */
public class InGameMenuTest
{
    @Test
    public void menuResumesTheLevelOrReturnsToTheMainMenu() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        // With mGameOn off, canCatch is false, so no ghost can catch the player while the test
        // walks it.
        GhostAgent.mGameOn = false;
        LevelBase level = Emulator.level();
        Emulator.press(Emulator.RIGHT);
        int x = level.playerX();
        assertTrue(x > 30);

        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(2, GameApp.state);
        assertSame(MenuScreen.menuForm, GameApp.instance.currentForm);
        assertEquals("Resume", Emulator.focused());
        Emulator.press(Emulator.FIRE);
        assertEquals(3, GameApp.state);
        assertSame(level, Emulator.level());
        assertEquals(x, level.playerX());

        Emulator.press(Emulator.RIGHT_SOFT, Emulator.DOWN);
        assertEquals("Main menu", Emulator.focused());
        Emulator.press(Emulator.FIRE);
        assertEquals(2, GameApp.state);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);
        assertFalse(GameApp.stage != null);
    }
}
