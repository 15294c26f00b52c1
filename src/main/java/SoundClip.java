/*
 * Base of the sound clips. Every clip registers itself so stopAll can silence them all.
 */
import java.util.Vector;

public abstract class SoundClip
{
    private static final Vector clips = new Vector();

    public static void register(SoundClip clip)
    {
        clips.addElement(clip);
    }

    public static void stopAll()
    {
        for (int i = 0; i < clips.size(); i++)
        {
            ((SoundClip) clips.elementAt(i)).stopAndRelease();
        }
    }

    public abstract void play();

    public abstract void setLoopCount(int count);

    public abstract void stopAndRelease();
}
