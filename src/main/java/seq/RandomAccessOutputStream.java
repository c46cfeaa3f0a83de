/*
 * Adapts a RandomAccessSource to OutputStream so stream-based writers can write straight to it.
 * Every write is forwarded to the source's write(byte[], int, int) with no buffering of its own,
 * and close closes the source. The constructor seeks to the end only when append is true and
 * StateFlags.current() returns null. In every other case it truncates the source to zero length
 * and writes from the start.
 */
package seq;

import java.io.IOException;
import java.io.OutputStream;

public class RandomAccessOutputStream
    extends OutputStream
{
    private RandomAccessSource  file;
    private byte[]  buffer;

    public RandomAccessOutputStream(RandomAccessSource file, boolean append)
        throws IOException
    {
        super();
        int[]  flags = StateFlags.current();

        // One-byte scratch array, reused by write(int) so single bytes need no allocation per
        // call.
        this.buffer = new byte[1];
        this.file = file;
        if(append) {
            file.seek(file.length());
            if(flags == null)
                return;
        }
        // start from an empty file
        file.seek(0L);
        file.setLength(0L);
    }

    @Override
    public void write(int b)
        throws IOException
    {
        // Only the low 8 bits of b are kept.
        buffer[0] = (byte)b;
        file.write(buffer, 0, 1);
    }

    @Override
    public void write(byte[] buffer)
        throws IOException
    {
        file.write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int count)
        throws IOException
    {
        file.write(buffer, offset, count);
    }

    @Override
    public void close()
        throws IOException
    {
        file.close();
    }
}
