import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The fifth level load reaches the play quota: the SMS panel stops play and leads back to the menu. */
public class SmsQuotaTest
{
    @Test
    public void quotaBringsUpThePanel() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GhostAgent.mGameOn = false;
        for (int level = 1; level < 4; level++)
        {
            GameScreen.setLevelIndex(level);
            Emulator.waitUntil("a level", () -> !GameScreen.loadRequested);
        }
        assertEquals(0, GameScreen.smsDelay);
        GameScreen.setLevelIndex(6);
        Emulator.waitUntil("the fifth load", () -> !GameScreen.loadRequested);
        assertTrue(GameScreen.smsDelay > 0);
        while (GameScreen.menuItems != null)
        {
            Emulator.press(Emulator.FIRE);
        }
        Emulator.waitUntil("the SMS panel", () -> GameApp.instance.currentForm == MenuScreen.smsPanel);
        assertTrue(GameState.smsPending);
        assertEquals(3, GameApp.state);
        LevelBase level = Emulator.level();
        Emulator.press(Emulator.RIGHT);
        assertEquals(30, level.playerX());

        // Its way out ends the stage; the panel shows again over the menu, then the menu.
        Emulator.press(Emulator.RIGHT_SOFT);
        Emulator.waitUntil("the menu", () -> GameApp.state == 2);
        assertSame(MenuScreen.smsPanel, GameApp.instance.currentForm);
        assertFalse(GameState.smsPending);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);

        // The next level load is blocked again.
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the SMS panel again", () -> GameApp.instance.currentForm == MenuScreen.smsPanel);
    }
}
