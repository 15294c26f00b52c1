import java.io.DataInputStream;

// Wrapper around DataInputStream with error tracking.
// Reading methods set the error flag on failure and return a default value.
public class DataReader {

    // Data source
    private DataInputStream stream;

    // Set to true if any read method encounters a failure
    private boolean failed;

    // Constructs a DataReader wrapping the raw DataInputStream
    protected DataReader(DataInputStream in) {
        stream = in;
    }

    public final void close() {
        try {
            stream.close();
        } catch (Exception exc) {
        }
        stream = null;
    }

    // Returns true if any of the read methods has failed
    public final boolean hasFailed() {
        return failed;
    }

    // Read boolean from stream, sets the error on failure
    public final boolean readBoolean() {
        try {
            return stream.readBoolean();
        } catch (Exception exc) {
            failed = true;
            return false;
        }
    }

    // Read byte from stream, sets the error on failure
    public final byte readByte() {
        try {
            return stream.readByte();
        } catch (Exception exc) {
            failed = true;
            return 0;
        }
    }

    // Read unsigned byte from stream, sets the error on failure
    public final int readUnsignedByte() {
        try {
            return stream.readUnsignedByte();
        } catch (Exception exc) {
            failed = true;
            return 0;
        }
    }

    // Read short from stream, sets the error on failure
    public final short readShort() {
        try {
            return stream.readShort();
        } catch (Exception exc) {
            failed = true;
            return 0;
        }
    }

    // Read unsigned short from stream, sets the error on failure
    public final int readUnsignedShort() {
        try {
            return stream.readUnsignedShort();
        } catch (Exception exc) {
            failed = true;
            return 0;
        }
    }

    // Read int from stream, sets the error on failure
    public final int readInt() {
        try {
            return stream.readInt();
        } catch (Exception exc) {
            failed = true;
            return 0;
        }
    }

    // Read long from stream, sets the error on failure
    public final long readLong() {
        try {
            return stream.readLong();
        } catch (Exception exc) {
            failed = true;
            return 0L;
        }
    }

    // Reads len bytes into buf starting at off, sets the error on failure
    public final void readFully(byte[] buf, int off, int len) {
        try {
            stream.readFully(buf, off, len);
            return;
        } catch (Exception exc) {
            failed = true;
            return;
        }
    }

    // Fill the whole array from the stream
    public final void readFully(byte[] buf) {
        readFully(buf, 0, buf.length);
    }

    // Read string from stream, sets the error on failure
    public final String readUTF() {
        try {
            return stream.readUTF();
        } catch (Exception exc) {
            failed = true;
            return "";
        }
    }

}
