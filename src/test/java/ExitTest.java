/*
 * Walks the exit question from the main menu: left from Play wraps to Exit and fire opens it, the
 * right soft key goes back, and the left soft key ends the game (GameCanvas state 1).
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Exit asks first: no goes back to the menu, yes ends the MIDlet. */
public class ExitTest
{
    @Test
    public void exitAsksThenEnds() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.press(Emulator.LEFT, Emulator.FIRE);
        TextPanel ask = GameApp.instance.currentForm;
        assertEquals("Exit the game?", ((Item) ask.items.elementAt(0)).text());

        Emulator.press(Emulator.RIGHT_SOFT);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);
        assertEquals(0, GameCanvas.getGameState());

        Emulator.press(Emulator.FIRE);
        // Fire opens the same form object again, so the question form is reused rather than
        // rebuilt.
        assertSame(ask, GameApp.instance.currentForm);
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals(1, GameCanvas.getGameState());
    }
}
