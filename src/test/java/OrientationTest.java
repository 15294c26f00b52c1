import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A landscape screen shows the warning; back on portrait the game goes on where it was. */
public class OrientationTest
{
    @Test
    public void landscapeWarnsAndPortraitGoesOn() throws Exception
    {
        Emulator.start();
        Emulator.waitUntil("the first form", () -> GameApp.state == 2);

        GameCanvas.instance.sizeChanged(320, 240);
        assertEquals(5, GameApp.state);
        Emulator.sleep(300);
        // Keys are ignored while the warning shows.
        Emulator.press(Emulator.DOWN);
        assertEquals(5, GameApp.state);

        GameCanvas.instance.sizeChanged(240, 320);
        assertEquals(2, GameApp.state);
        assertEquals(2, GameApp.phase);
    }
}
