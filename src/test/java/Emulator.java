/*
 * Starts the game in MicroEmulator's headless host, inside the test's JVM, with an in-memory
 * record store, and drives it with the key codes the device sends.
 */
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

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

    /** Starts the game and chooses English on the language form: the main menu shows. */
    static void toMainMenu(String... jad) throws Exception
    {
        start(jad);
        waitUntil("the language form", () -> GameApp.state == 2);
        press(FIRE);
        waitUntil("the main menu", () -> GameApp.instance.currentForm == GameApp.instance.mainForm);
    }

    /** From the main menu: play, page through the seven intro pages, to the first level. */
    static void toFirstLevel()
    {
        press(FIRE);
        waitUntil("the intro pages", () -> GameApp.state == 3 && GameState.state == 3);
        for (int i = 0; i < 7; i++)
        {
            press(FIRE);
        }
        waitUntil("the first level", () -> GameState.state == 0 && !GameScreen.loadRequested && level() != null);
    }

    /** The level of the running mode. */
    static LevelBase level()
    {
        try
        {
            String[] names = {"levelOne", "levelTwo", "levelThree"};
            Field f = GameScreen.class.getDeclaredField(names[GameState.state]);
            f.setAccessible(true);
            return (LevelBase) f.get(null);
        } catch (Exception ex)
        {
            return null;
        }
    }

    /** Puts the player a step left of x, y and walks it right onto that point. */
    static void stepOnto(int x, int y)
    {
        LevelBase level = level();
        level.player.pos.x = MathUtil.toFixed(x - 2 * LevelBase.STEP);
        level.player.pos.y = MathUtil.toFixed(y);
        press(RIGHT);
    }

    /** The colour of a pixel of the device's screen. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        ((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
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
