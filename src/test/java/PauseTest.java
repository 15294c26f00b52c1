/*
 * Hides the canvas on the first level, with ghosts stopped. While GameApp.suspended holds, right
 * and fire leave the player at x 30 and the pause shows. After showNotify, the right soft key
 * clears suspension and returns to app state 3, where right moves the player again.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A hidden canvas pauses the level; the right soft key goes on with it. */
public class PauseTest
{
    @Test
    public void hiddenCanvasPausesUntilTheRightSoftKey() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GhostAgent.mGameOn = false;
        LevelBase level = Emulator.level();

        GameCanvas.instance.hideNotify();
        Emulator.waitUntil("the pause", () -> GameApp.suspended);
        Emulator.press(Emulator.RIGHT, Emulator.FIRE);
        assertEquals(30, level.playerX());
        assertTrue(GameApp.pauseShown);

        GameCanvas.instance.showNotify();
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil("the game going on", () -> !GameApp.suspended);
        assertFalse(GameApp.pauseShown);
        assertEquals(3, GameApp.state);
        Emulator.press(Emulator.RIGHT);
        assertTrue(level.playerX() > 30);
    }
}
