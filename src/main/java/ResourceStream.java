/*
 * The stream Platform.openResource returns: a DataReader over the whole resource held in memory,
 * which can tell its end and reads the strings of the resource files.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class ResourceStream extends DataReader
{
    private final ByteArrayInputStream bytes;

    protected ResourceStream(byte[] data)
    {
        this(new ByteArrayInputStream(data));
    }

    private ResourceStream(ByteArrayInputStream in)
    {
        super(new DataInputStream(in));
        bytes = in;
    }

    public final boolean eof()
    {
        return bytes.available() <= 0;
    }

    public final String readString()
    {
        return readUTF();
    }
}
