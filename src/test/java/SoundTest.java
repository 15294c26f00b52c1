import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The sound item turns the music on and off through SoundPlayer, and the choice is saved. */
public class SoundTest
{
    private static int currentSound() throws Exception
    {
        Field f = SoundPlayer.class.getDeclaredField("currentSound");
        f.setAccessible(true);
        return f.getInt(null);
    }

    @Test
    public void soundItemTurnsTheMusicOnAndOff() throws Exception
    {
        Emulator.toMainMenu();
        // A first start is silent until sound is turned on.
        assertEquals(-1, currentSound());
        Emulator.press(Emulator.RIGHT, Emulator.FIRE);
        assertEquals("Sound: On", Emulator.focused());
        assertEquals(1, GameApp.getPreferenceMode(2));
        assertEquals(1, currentSound());
        assertEquals(1, Platform.loadRecord(0)[11]);

        Emulator.press(Emulator.FIRE);
        assertEquals("Sound: Off", Emulator.focused());
        assertEquals(0, GameApp.getPreferenceMode(2));
        assertEquals(-1, currentSound());
        SoundPlayer.playSound(0);
        assertEquals(-1, currentSound());
        assertEquals(0, Platform.loadRecord(0)[11]);

        // A sound table may give a clip ids above the four looped ones.
        byte[] table = {0, 1, 2, 0, 1, 0, 0, 1, 4, 0, 0};
        SoundPlayer.loadSounds(new DataReader(new DataInputStream(new ByteArrayInputStream(table))));
        Emulator.press(Emulator.FIRE);
        SoundPlayer.playSound(4);
        assertEquals(1, currentSound());
    }
}
