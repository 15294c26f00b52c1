/*
 * Thin wrapper over MIDP Graphics whose methods forward straight to the wrapped object.
 * GameCanvas.paint points it at the screen's Graphics each frame, and the GameImage constructor
 * takes the Graphics of an image for off-screen drawing.
 */
import javax.microedition.lcdui.Graphics;

public final class CanvasGraphics
  {
    /**
     * Package-private so GameCanvas can replace it each frame and TextDrawer can draw through it
     * directly.
     */
    Graphics graphics;

    protected CanvasGraphics( )
    {

    }

    protected CanvasGraphics(GameImage image)
    {
        // Image.getGraphics works only on mutable images.
        graphics = image.image.getGraphics();
    }

    // Draw image
    public final void drawImage(final GameImage image, final int x, final int y, final int anchor) {
        graphics.drawImage(image.image, x, y, anchor);
    }

    // Draw part of image with transform
    public final void drawImageRegion(final GameImage image, final int srcX, final int srcY, final int width, final int height, final int transform, final int x, final int y, final int anchor) {
        graphics.drawRegion(image.image, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void drawLine(int x1,int y1, int x2,int y2) {
        graphics.drawLine(x1,y1,x2,y2);
    }

    /**
     * The arguments follow Graphics.fillRect: x, y, width, height.
     */
    public final void fillRect(int x,int y, int width,int height) {
        graphics.fillRect(x,y,width,height);
    }

    /**
     * The arguments follow Graphics.setClip: x, y, width, height.
     */
    public final void setClip(int x,int y, int width,int height) {
        graphics.setClip(x,y,width,height);
    }

    public final void translate(int dx,int dy) {
        graphics.translate(dx,dy);
    }
}
