/*
 * One entry of a TextPanel. type 0 is an entry that takes the focus, 1 a line of text, 3 a link
 * to another panel (value), 4 a command shown as an image. For type 0, subtype 3 takes its label
 * from GameApp.strings[0][stringIndex], 4 shows value as text, 2 shows value as an image and 5
 * shows the label with the chosen one (index) of the options in value. style is the font index.
 */
import javax.microedition.lcdui.Graphics;

public final class Item
{
    public int type;
    public int subtype;
    public Object value;
    public int stringIndex;
    public short index;
    public byte style = 2;
    public byte defaultStyle = 2;
    public byte focusedStyle = 1;
    public int spacing = 6;
    public int iconIndex = -1;
    public int columns;
    public int rows;
    public int offsetX;
    public short x;
    public short y;
    public short itemWidth;
    public short itemHeight;

    public Item(int type, int stringIndex)
    {
        this.type = type;
        this.subtype = 3;
        this.stringIndex = stringIndex;
    }

    public Item(int type, String text)
    {
        this.type = type;
        this.subtype = 4;
        this.value = text;
    }

    public Item(int type, GameImage image)
    {
        this.type = type;
        this.subtype = 2;
        this.value = image;
    }

    /** The text the entry shows, or null for an image. */
    public final String text()
    {
        switch (subtype)
        {
            case 3:
                return GameApp.strings[0][stringIndex];
            case 5:
                return GameApp.strings[0][stringIndex] + ": " + ((Object[]) value)[index];
            case 2:
                return null;
            default:
                return (String) value;
        }
    }

    public final int height()
    {
        if (subtype == 2)
        {
            return value == null ? 0 : ((GameImage) value).image.getHeight();
        }
        return TextDrawer.fontHeight(style);
    }

    public final int width()
    {
        if (subtype == 2)
        {
            return value == null ? 0 : ((GameImage) value).image.getWidth();
        }
        return TextDrawer.textWidth(style, text());
    }

    /** Whether the entry can take the focus. */
    public final boolean isSkippable()
    {
        return type == 0;
    }

    /** Draws the entry at x, y, which TextPanel.paint has set in screen coordinates. */
    public final void paint(CanvasGraphics g, int alignment)
    {
        int dx = x - g.graphics.getTranslateX();
        int dy = y - g.graphics.getTranslateY();
        if (subtype == 2)
        {
            if (value != null)
            {
                g.drawImage((GameImage) value, dx, dy, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
        TextDrawer.drawText(style, text(), dx, dy, Graphics.TOP | Graphics.LEFT);
    }
}
