/*
 * Runs the game in demo mode through the Emulator helpers and checks that MenuScreen.demoTimeLeft
 * falls while the first level plays. It then shortens the remaining time and waits for play to
 * end: app state 2 on the main form, then an Alert with the demo message.
 */
import javax.microedition.lcdui.Alert;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** In demo mode the levels count the demo time down; at zero play ends with the demo message. */
public class DemoTest
{
    @Test
    public void demoTimeRunsOutAndEndsPlay() throws Exception
    {
        Emulator.toMainMenu("DemoMode: ON");
        assertTrue(GameApp.demoMode);
        Emulator.toFirstLevel();
        int left = MenuScreen.demoTimeLeft;
        Emulator.sleep(500);
        assertTrue(MenuScreen.demoTimeLeft < left);

        // A small remaining value lets the countdown reach zero within the twenty-second limit of
        // waitUntil.
        MenuScreen.demoTimeLeft = 300;
        Emulator.waitUntil("the end of play", () -> GameApp.state == 2);
        assertEquals(0, MenuScreen.demoTimeLeft);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);
        Emulator.waitUntil("the demo message", () -> PlatformMIDlet.display.getCurrent() instanceof Alert);
        assertEquals("The demo is over. Thank you for playing!", ((Alert) PlatformMIDlet.display.getCurrent()).getString());
    }
}
