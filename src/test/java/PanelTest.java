import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A panel over a level holds the level, scrolls with up and down, pages and closes with fire. */
public class PanelTest
{
    @Test
    public void panelScrollsPagesAndCloses() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.toFirstLevel();
        GhostAgent.mGameOn = false;
        LevelBase level = Emulator.level();

        // The help text is long enough to scroll; the level stays in view beside the panel.
        Emulator.sleep(200);
        int levelPixel = Emulator.pixel(2, 101);
        GameScreen.showHint(0, 14);
        assertTrue(GameScreen.menuBusy);
        Emulator.sleep(200);
        assertEquals(levelPixel, Emulator.pixel(2, 101));
        Emulator.press(Emulator.RIGHT);
        assertEquals(30, level.playerX());
        Field scroll = GameScreen.class.getDeclaredField("scrollIndex");
        scroll.setAccessible(true);
        Emulator.press(Emulator.DOWN, Emulator.DOWN);
        assertEquals(2, scroll.getInt(null));
        Emulator.press(Emulator.UP);
        assertEquals(1, scroll.getInt(null));
        Emulator.press(Emulator.FIRE);
        assertTrue(scroll.getInt(null) > 1);
        assertTrue(GameScreen.menuItems != null);
        for (int i = 0; i < 10 && GameScreen.menuItems != null; i++)
        {
            Emulator.press(Emulator.FIRE);
        }
        assertNull(GameScreen.menuItems);
        Emulator.press(Emulator.RIGHT);
        assertTrue(level.playerX() > 30);

        // A level's hint shows once when the level starts.
        GameScreen.setLevelIndex(6);
        Emulator.waitUntil("level 6", () -> GameState.levelId == 6 && !GameScreen.loadRequested);
        assertEquals(MenuScreen.getString(5, 0).substring(0, 10), GameScreen.menuItems[0].substring(0, 10));
        Emulator.press(Emulator.FIRE);
        assertNull(GameScreen.menuItems);
        GameScreen.setLevelIndex(6);
        Emulator.waitUntil("level 6 again", () -> !GameScreen.loadRequested);
        assertNull(GameScreen.menuItems);
    }
}
