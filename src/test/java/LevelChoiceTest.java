/*
 * Calls GameScreen.startLevel and restartLevel directly and checks nextLevelIndex against levelId
 * and completedMask. In a running game it then requests level 7 up to 30 times, until levelIds 7
 * and 8 have both been loaded.
 */
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The next level follows the links, skipping a completed bonus level; a level loads one of its variants. */
public class LevelChoiceTest
{
    @Test
    public void linksAndVariants() throws Exception
    {
        GameState.levelId = 3;
        GameScreen.completedMask = 0;
        GameScreen.startLevel();
        assertEquals(4, GameScreen.nextLevelIndex);
        // Bit 4 marks level 4 as done, so the next index from level 3 skips to 5.
        GameScreen.completedMask = 1 << 4;
        GameScreen.startLevel();
        assertEquals(5, GameScreen.nextLevelIndex);
        GameState.levelId = 8;
        GameScreen.startLevel();
        assertEquals(9, GameScreen.nextLevelIndex);
        GameScreen.restartLevel();
        assertEquals(8, GameScreen.nextLevelIndex);
        // The flag is cleared after the direct calls because toFirstLevel below waits for
        // loadRequested to be false.
        GameScreen.loadRequested = false;

        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GhostAgent.mGameOn = false;
        Set<Integer> loaded = new HashSet<>();
        for (int i = 0; i < 30 && loaded.size() < 2; i++)
        {
            GameScreen.setLevelIndex(7);
            Emulator.waitUntil("level 7", () -> !GameScreen.loadRequested);
            loaded.add(GameState.levelId);
        }
        assertTrue(loaded.contains(7) && loaded.contains(8));
    }
}
