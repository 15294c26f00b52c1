/*
 * An animated sprite: handle is the index of its first animation in Animation.animations, and
 * action n plays the animation handle + n. It draws from its own table of images, centred on its
 * position, and passes frame events to the running stage.
 */
public final class Sprite
{
    /** Left edge of the menu panel, which is 50 narrower than the screen. */
    public static final int FONT_DEFAULT = 25;

    public int handle;
    public GameImage[] images;
    public boolean visible = true;
    public int m_current_action;

    private Animation animation;
    private int frame;
    private int ticks;
    private int x;
    private int y;

    public Sprite(int id)
    {
        handle = id;
        images = new GameImage[GameApp.images.length];
        System.arraycopy(GameApp.images, 0, images, 0, images.length);
        setAction(0);
    }

    /** Reads the images of /l again into the slots of GameApp.images that were freed. */
    public static void loadSpriteSet(int id)
    {
        ResourceStream f = Platform.openResource("/l");
        int count = f.readByte() & 0xff;
        GameImage[] read = new GameImage[count];
        SpriteRenderer.readFrames(f, read, new byte[count], count);
        f.close();
        for (int i = 0; i < count; i++)
        {
            if (GameApp.images[i] == null)
            {
                GameApp.images[i] = read[i];
            }
        }
    }

    /** Lets the buffers of loadSpriteSet go. */
    public static void releaseSpriteSet()
    {
        System.gc();
    }

    /** Frees the images of the first animation of the sprite. */
    public static void freeSprite(int handle)
    {
        Animation a = Animation.animations[handle];
        for (int i = 0; i < a.frameCount(); i++)
        {
            GameApp.images[Animation.moduleImage[a.frameModule[i]]] = null;
        }
    }

    public static void freeImages(GameImage[] images)
    {
        for (int i = 0; i < images.length; i++)
        {
            images[i] = null;
        }
    }

    /** Whether the two current frames overlap, each moved by its offset. */
    public static boolean collides(Sprite a, int ax, int ay, Sprite b, int bx, int by)
    {
        int aw = a.getWidth();
        int ah = a.getHeight();
        int bw = b.getWidth();
        int bh = b.getHeight();
        int al = a.x + ax - (aw >> 1);
        int at = a.y + ay - (ah >> 1);
        int bl = b.x + bx - (bw >> 1);
        int bt = b.y + by - (bh >> 1);
        return al < bl + bw && bl < al + aw && at < bt + bh && bt < at + ah;
    }

    public final void setAction(int action)
    {
        m_current_action = action;
        animation = Animation.animations[handle + action];
        reset();
    }

    /** Shows the first frame of the action n. */
    public final void select(int action)
    {
        setAction(action);
    }

    public final void reset()
    {
        setFrame(0);
    }

    public final void setFrame(int n)
    {
        frame = n;
        ticks = 0;
    }

    public final void setIndex(int n)
    {
        setFrame(n);
    }

    public final int getCurrentFrame()
    {
        return frame;
    }

    public final int getCount()
    {
        return animation.frameCount();
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    private int module()
    {
        return animation.frameCount() == 0 ? -1 : animation.frameModule[frame];
    }

    public final int getWidth()
    {
        int m = module();
        return m < 0 ? 0 : Animation.moduleW[m];
    }

    public final int getHeight()
    {
        int m = module();
        return m < 0 ? 0 : Animation.moduleH[m];
    }

    /**
     * Counts the ticks of the frame; when they are up the next frame starts, the last wrapping
     * to the first, and a frame event goes to the stage.
     */
    public final void update()
    {
        if (animation.frameCount() == 0 || ++ticks < animation.frameTicks[frame])
        {
            return;
        }
        frame = (frame + 1) % animation.frameCount();
        ticks = 0;
        int event = animation.frameEvent[frame];
        if (event != 0 && GameApp.stage != null)
        {
            GameApp.stage.onSpriteEvent(this, frame, event);
        }
    }

    /** Draws the frame centred on x, y, which become the position. */
    public final void draw(int x, int y)
    {
        setPosition(x, y);
        int m = module();
        if (!visible || m < 0 || images[Animation.moduleImage[m]] == null)
        {
            return;
        }
        Platform.getPainter().drawImageRegion(images[Animation.moduleImage[m]], Animation.moduleX[m], Animation.moduleY[m],
                Animation.moduleW[m], Animation.moduleH[m], 0, x - (Animation.moduleW[m] >> 1), y - (Animation.moduleH[m] >> 1), 0);
    }
}
