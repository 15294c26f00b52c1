/*
 * Static access to the host: time, painting, fonts, resources, records, application properties,
 * HTTP, messages, sound clips and the end of the game.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Platform
{
    /** The screen's Graphics, set by GameCanvas.paint each frame. */
    public static Graphics graphics;

    /** Wraps graphics; GameCanvas.paint points it at the screen's Graphics. */
    public static CanvasGraphics painter;

    public static Font[] fonts;

    public static void init()
    {
        painter = new CanvasGraphics();
        Font small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font bold = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        fonts = new Font[] {small, small, small, bold, small, bold};
    }

    public static long currentTime()
    {
        return System.currentTimeMillis();
    }

    public static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException ex)
        {
        }
    }

    /** Paints one frame and waits for it. */
    public static void flush()
    {
        GameCanvas.repaintAndWait();
    }

    public static int getWidth()
    {
        return GameCanvas.screenWidth;
    }

    public static int getHeight()
    {
        return GameCanvas.screenHeight;
    }

    public static CanvasGraphics getGraphics()
    {
        return painter;
    }

    public static CanvasGraphics getPainter()
    {
        return painter;
    }

    /** A new wrapper over the Graphics of the frame being painted. */
    public static CanvasGraphics createGraphics()
    {
        CanvasGraphics g = new CanvasGraphics();
        g.graphics = graphics;
        return g;
    }

    /** The whole resource in memory, or null when there is none. */
    public static ResourceStream openResource(String name)
    {
        InputStream in = Platform.class.getResourceAsStream(name);
        if (in == null)
        {
            return null;
        }
        try
        {
            return new ResourceStream(readAll(in));
        } catch (Exception ex)
        {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0)
        {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static GameImage loadImage(String name)
    {
        try
        {
            return new GameImage(Image.createImage(name));
        } catch (Exception ex)
        {
            return null;
        }
    }

    /** Record n lives alone in the store "rec" + n; null when it was never saved. */
    public static byte[] loadRecord(int n)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("rec" + n, false);
            byte[] data = store.getRecord(1);
            store.closeRecordStore();
            return data;
        } catch (Exception ex)
        {
            return null;
        }
    }

    public static void saveRecord(int n, byte[] data, int len)
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore("rec" + n, true);
            if (store.getNumRecords() == 0)
            {
                store.addRecord(data, 0, len);
            } else
            {
                store.setRecord(1, data, 0, len);
            }
            store.closeRecordStore();
        } catch (Exception ex)
        {
            Log.write(1, "saveRecord " + n + ": " + ex);
        }
    }

    public static String getProperty(String name)
    {
        return PlatformMIDlet.instance.getAppProperty(name);
    }

    public static String getLocale()
    {
        return System.getProperty("microedition.locale");
    }

    /** The body of an HTTP GET, or "" when the request fails. */
    public static String fetchUrl(String url)
    {
        HttpConnection c = null;
        try
        {
            c = (HttpConnection) Connector.open(url);
            c.setRequestMethod(HttpConnection.GET);
            return new String(readAll(c.openInputStream()), "UTF-8");
        } catch (Exception ex)
        {
            Log.write(1, "fetchUrl " + url + ": " + ex);
            return "";
        } finally
        {
            try
            {
                if (c != null)
                {
                    c.close();
                }
            } catch (Exception ex)
            {
            }
        }
    }

    /** Shows the text in an alert, then the game again. */
    public static void showMessage(String text)
    {
        PlatformMIDlet.display.setCurrent(new Alert(null, text, null, null), GameCanvas.instance);
    }

    public static void showPanel(String text)
    {
        showMessage(text);
    }

    public static void exit()
    {
        GameCanvas.stopGame();
    }

    public static SoundClip createClip(int type, byte[] data)
    {
        return new MediaClip(type, data);
    }
}
