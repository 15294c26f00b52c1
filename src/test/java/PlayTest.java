import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Play starts anew with the intro pages, and after a completed level goes on from there. */
public class PlayTest
{
    @Test
    public void playStartsAnewThenGoesOnFromTheSavedLevel() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        assertEquals(0, GameState.levelId);
        assertEquals(3, GameScreen.creditsLeft);

        GhostAgent.mGameOn = false;
        Emulator.stepOnto(210, 50);
        Emulator.waitUntil("level 1", () -> GameState.levelId == 1 && !GameScreen.loadRequested);
        assertTrue(GameScreen.isVariantDone(0));

        // In-game menu, main menu, then a new start of the game with its saved records.
        Emulator.press(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.FIRE);
        assertEquals(2, GameApp.state);
        GameState.levelId = 0;
        GameScreen.completedMask = 0;
        GameApp.state = 0;
        Emulator.waitUntil("the restart", () -> GameApp.state == 2);
        assertFalse(GameApp.firstRun);

        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the saved level", () -> GameApp.state == 3 && !GameScreen.loadRequested);
        assertEquals(0, GameState.state);
        assertEquals(1, GameState.levelId);
        assertTrue(GameScreen.isVariantDone(0));
    }
}
