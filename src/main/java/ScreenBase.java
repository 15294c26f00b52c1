/**
 * Abstract screen that GameCanvas drives: tick on each loop pass, render on paint, mapped key
 * codes on input, and size changes.
 */
public abstract class ScreenBase
{
    public abstract void tick();

    public abstract void render();

    public abstract void keyDown(int keyCode);

    public abstract void keyUp(int keyCode);

    public abstract void resize(int newWidth, int newHeight);
}
