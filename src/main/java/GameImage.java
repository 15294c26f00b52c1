/*
 * Wraps a platform Image with a loaded flag; createPainter returns an off-screen CanvasGraphics
 * only once loaded is true, and null before that.
 */
import javax.microedition.lcdui.Image;

public final class GameImage
  {
    Image image;
    boolean loaded;
    
    protected GameImage(Image platformImage)
    {
        image=platformImage;
    }
    
    /** Create a CanvasGraphics from the image */
    public final CanvasGraphics createPainter()
    {
        if (!loaded) return null;
        return new CanvasGraphics(this);
    }
}
