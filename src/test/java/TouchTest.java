import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A touch in a bottom corner of the screen acts as a soft key. */
public class TouchTest
{
    @Test
    public void touchInABottomCornerIsASoftKey() throws Exception
    {
        Emulator.start();
        Emulator.waitUntil("the first form", () -> GameApp.state == 2);

        // The left soft key chooses the focused language, English.
        GameCanvas.instance.pointerPressed(20, 300);
        GameCanvas.instance.pointerReleased(20, 300);
        Emulator.waitUntil("the main menu", () -> GameApp.instance.currentForm == GameApp.instance.mainForm);
        assertEquals(0, GameApp.langSelected);
        assertEquals("Play", Emulator.focused());
    }
}
