/*
 * Reads images and strings from the resource files and draws frames of strip images.
 */
import javax.microedition.lcdui.Image;

public final class SpriteRenderer
{
    /** Scratch characters for the debug overlay. */
    public static final char[] charBuffer = new char[16];

    /**
     * Reads one image entry: a flag byte, a length and that many bytes of PNG (length 0 for no
     * image).
     */
    public static void readFrame(ResourceStream f, GameImage[] images, byte[] flags, int index, int unused)
    {
        byte flag = f.readByte();
        int length = f.readUnsignedShort();
        if (length == 0)
        {
            return;
        }
        byte[] png = new byte[length];
        f.readFully(png);
        flags[index] = flag;
        images[index] = new GameImage(Image.createImage(png, 0, length));
    }

    public static void readFrames(ResourceStream f, GameImage[] images, byte[] flags, int count)
    {
        for (int i = 0; i < count; i++)
        {
            readFrame(f, images, flags, i, -1);
        }
    }

    /** A count, then that many strings. */
    public static String[] readStrings(ResourceStream f)
    {
        String[] strings = new String[f.readShort()];
        for (int i = 0; i < strings.length; i++)
        {
            strings[i] = f.readString();
        }
        return strings;
    }

    /**
     * Draws frame index of an image cut into cols x rows equal frames, its top left at x, y.
     */
    public static void drawFrame(GameImage image, int x, int y, int cols, int rows, int index, int transform)
    {
        if (image == null)
        {
            return;
        }
        int w = image.image.getWidth() / cols;
        int h = image.image.getHeight() / rows;
        Platform.getPainter().drawImageRegion(image, index % cols * w, index / cols % rows * h, w, h, transform, x, y, 0);
    }

    /** The height left between top and a bottom margin. */
    public static int layoutY(int top, int bottom)
    {
        return GameApp.screenHeight - top - bottom;
    }

    /** Two digits at least, upper case. */
    public static String toHexString(int value, int radix)
    {
        String s = Integer.toString(value, radix).toUpperCase();
        return s.length() < 2 ? "0" + s : s;
    }
}
