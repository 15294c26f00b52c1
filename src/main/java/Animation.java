/*
 * Modules are rectangles of the images in GameApp.images; an animation is a list of frames, each
 * a module shown for some ticks, with an event number passed on when the frame starts.
 */
public final class Animation
{
    public static Animation[] animations;

    static byte[] moduleImage;
    static short[] moduleX;
    static short[] moduleY;
    static short[] moduleW;
    static short[] moduleH;

    public int id;

    byte[] frameModule;
    byte[] frameTicks;
    byte[] frameEvent;

    public static void allocModules(int count)
    {
        moduleImage = new byte[count];
        moduleX = new short[count];
        moduleY = new short[count];
        moduleW = new short[count];
        moduleH = new short[count];
    }

    /** Each module: image index, x, y, width, height. */
    public static void loadModules(ResourceStream f)
    {
        for (int i = 0; i < moduleImage.length; i++)
        {
            moduleImage[i] = f.readByte();
            moduleX[i] = f.readShort();
            moduleY[i] = f.readShort();
            moduleW[i] = f.readShort();
            moduleH[i] = f.readShort();
        }
    }

    public static void allocAnimations(int count)
    {
        animations = new Animation[count];
    }

    /** A frame count, then module, ticks and event of each frame. */
    public final void load(ResourceStream f)
    {
        int count = f.readUnsignedByte();
        frameModule = new byte[count];
        frameTicks = new byte[count];
        frameEvent = new byte[count];
        for (int i = 0; i < count; i++)
        {
            frameModule[i] = f.readByte();
            frameTicks[i] = f.readByte();
            frameEvent[i] = f.readByte();
        }
    }

    public final int frameCount()
    {
        return frameModule.length;
    }
}
