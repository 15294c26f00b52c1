import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Records 0 and 3 go through ByteBuffer into the given array, and a version change drops them. */
public class SavedDataTest
{
    @Test
    public void recordsAreWrittenIntoTheArrayAndReadBackByVersion() throws Exception
    {
        Emulator.toMainMenu();
        byte[] settings = Platform.loadRecord(0);
        assertEquals(12, settings.length);
        assertEquals(1, settings[3]);

        GameScreen.completedMask = 0x15;
        GameScreen.creditsLeft = 2;
        GameState.levelId = 7;
        GameApp.instance.saveScreenData(3);
        assertEquals(40, Platform.loadRecord(3).length);
        GameScreen.completedMask = 0;
        GameState.levelId = 0;
        GameApp.instance.readScreenData(3);
        assertEquals(0x15, GameScreen.completedMask);
        assertEquals(2, GameScreen.creditsLeft);
        assertEquals(7, GameState.levelId);

        // Data of another version is not read.
        MenuScreen.versionInfo.current = 2;
        GameScreen.completedMask = 0;
        GameApp.instance.readScreenData(3);
        assertEquals(0, GameScreen.completedMask);

        // A newer running version makes the next start a first run.
        GameApp.langSelected = -1;
        GameApp.state = 0;
        Emulator.waitUntil("the restart", () -> GameApp.state == 2);
        assertTrue(GameApp.firstRun);
        assertTrue((GameApp.instance.currentForm.style & 0x800) != 0);
    }
}
