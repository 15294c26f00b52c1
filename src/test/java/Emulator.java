/*
 * Starts the game in MicroEmulator's headless host, inside the test's JVM, with an in-memory
 * record store, and drives it with the key codes the device sends.
 */
import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;

final class Emulator
{
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int FIRE = -5;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    /** Starts the MIDlet; each line of jad (such as "DemoMode: ON") becomes an application property. */
    static void start(String... jad) throws Exception
    {
        File props = File.createTempFile("game", ".jad");
        props.deleteOnExit();
        FileWriter w = new FileWriter(props);
        w.write("MIDlet-1: Game, , PlatformMIDlet\nMIDlet-Name: Game\nMIDlet-Vendor: Test\nMIDlet-Version: 1.0\n");
        for (String line : jad)
        {
            w.write(line + "\n");
        }
        w.close();
        final String[] args = {"--rms", "memory", "--appclassloader", "system", "--device",
                "org/microemu/device/large/device.xml", "--propertiesjad", props.getPath(), "PlatformMIDlet"};
        Thread host = new Thread(() -> org.microemu.app.Headless.main(args));
        host.setDaemon(true);
        host.start();
    }

    static void waitUntil(String what, BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
            {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** Presses and releases the keys, each for a few frames. */
    static void press(int... keys)
    {
        for (int key : keys)
        {
            GameCanvas.instance.keyPressed(key);
            sleep(250);
            GameCanvas.instance.keyReleased(key);
            sleep(150);
        }
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException ex)
        {
        }
    }

    /** The label of the focused entry of the current form. */
    static String focused()
    {
        return GameApp.instance.currentForm.focusedItem.text();
    }
}
