import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** From the MIDlet's start: loading, the language form, its saved choice and the next start. */
public class StartTest
{
    @Test
    public void startsLoadsAndGoesOnFromTheSavedLanguage() throws Exception
    {
        Emulator.start();
        Emulator.waitUntil("the first form", () -> GameApp.state == 2);

        // A first run with two languages shows the language form.
        assertArrayEquals(new String[] {"en", "zh"}, GameApp.langs);
        TextPanel form = GameApp.instance.currentForm;
        assertNotNull(form);
        assertTrue((form.style & 0x800) != 0);
        assertEquals(240, GameApp.screenWidth);
        assertTrue(GameApp.images[0] != null && Animation.animations.length > 0);

        // Down, then fire, chooses Chinese: its strings load and the main menu shows.
        Emulator.press(Emulator.DOWN, Emulator.FIRE);
        Emulator.waitUntil("the main menu", () -> GameApp.instance.currentForm == GameApp.instance.mainForm);
        assertEquals(1, GameApp.langSelected);
        assertEquals("开始", Emulator.focused());

        // The next start reads the saved choice and goes straight to the main menu.
        GameApp.langSelected = -1;
        GameApp.instance.currentForm = null;
        GameApp.state = 0;
        Emulator.waitUntil("the restart", () -> GameApp.state == 2);
        assertFalse(GameApp.firstRun);
        assertEquals(1, GameApp.langSelected);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);
    }
}
