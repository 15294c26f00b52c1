/*
 * A cursor over a byte array: write(data, off, len) hands it the array to read from or write
 * into, the read and write methods move the cursor, and size tells how far it has moved.
 */
public final class ByteBuffer
{
    private byte[] data;
    private int start;
    private int pos;

    public final void write(byte[] array, int off, int len)
    {
        data = array;
        start = off;
        pos = off;
    }

    public final int size()
    {
        return pos - start;
    }

    public final void writeInt(int v)
    {
        for (int shift = 24; shift >= 0; shift -= 8)
        {
            data[pos++] = (byte) (v >> shift);
        }
    }

    public final int readInt()
    {
        int v = 0;
        for (int i = 0; i < 4; i++)
        {
            v = v << 8 | data[pos++] & 0xff;
        }
        return v;
    }
}
