import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game keys become held flags, pressed flags and the last key; the right soft key asks to leave. */
public class KeyMapTest
{
    @Test
    public void keysBecomeFlags()
    {
        GameScreen stage = new GameScreen();
        int[][] keys = {{19, 8}, {5, 8}, {20, 0x10}, {7, 0x10}, {17, 0x20}, {3, 0x20}, {18, 0x40}, {9, 0x40},
                {16, 2}, {6, 2}, {14, 0x80}};
        for (int[] key : keys)
        {
            GameState.keyFlags = 0;
            GameState.pendingInput = 0;
            stage.handleKey(key[0]);
            assertEquals(key[1], GameState.keyFlags);
            assertEquals(key[1], GameState.pendingInput);
            assertEquals(key[0], GameState.lastKey);
        }

        GameState.keyFlags = 0;
        stage.handleKey(19);
        stage.handleKey(18);
        GameState.inputChanged = false;
        stage.releaseKey(19);
        assertEquals(0x40, GameState.keyFlags);
        assertTrue(GameState.inputChanged);

        assertFalse(GameState.exitRequested);
        stage.handleKey(15);
        assertTrue(GameState.exitRequested);
        assertEquals(0x40, GameState.keyFlags);
    }
}
