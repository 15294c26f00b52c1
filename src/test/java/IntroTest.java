/*
 * Follows a new game from the main menu into the intro, GameState 3. On each page,
 * GameScreen.levelProgress equals the page number and the first menu item begins that page's text
 * from MenuScreen.getString(7, page). After seven fire presses, GameState 0 loads level 0 with
 * GameData inactive, ready false and no menu items.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A new game pages through the seven intro pages, then loads the first level under its HUD. */
public class IntroTest
{
    @Test
    public void sevenPagesThenTheFirstLevel() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.press(Emulator.FIRE);
        Emulator.waitUntil("the intro pages", () -> GameApp.state == 3 && GameState.state == 3);
        for (int page = 0; page < 7; page++)
        {
            assertEquals(page, GameScreen.levelProgress);
            assertTrue(MenuScreen.getString(7, page).startsWith(GameScreen.menuItems[0]));
            assertTrue(GameData.active);
            Emulator.press(Emulator.FIRE);
        }
        Emulator.waitUntil("the first level", () -> GameState.state == 0 && !GameScreen.loadRequested);
        assertFalse(GameData.active);
        assertFalse(GameScreen.ready);
        assertNull(GameScreen.menuItems);
        assertNotNull(Emulator.level());
        assertEquals(0, GameState.levelId);
    }
}
