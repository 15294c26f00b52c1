import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The main menu: left and right move the focus round its four items, the soft key chooses. */
public class MenuTest
{
    @Test
    public void leftAndRightMoveTheFocusAndTheSoftKeyChooses() throws Exception
    {
        Emulator.toMainMenu();
        assertEquals("Play", Emulator.focused());
        Emulator.press(Emulator.RIGHT);
        assertEquals("Sound: Off", Emulator.focused());
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT);
        assertEquals("Exit", Emulator.focused());
        // Up and down do nothing on the main menu; right wraps round to the first item.
        Emulator.press(Emulator.DOWN);
        assertEquals("Exit", Emulator.focused());
        Emulator.press(Emulator.RIGHT);
        assertEquals("Play", Emulator.focused());
        Emulator.press(Emulator.LEFT, Emulator.LEFT);
        assertEquals("Help", Emulator.focused());

        Emulator.press(Emulator.LEFT_SOFT);
        assertSame(GameApp.instance.helpForm, GameApp.instance.currentForm);
    }
}
