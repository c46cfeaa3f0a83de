/*
 * Read-only RandomAccessStore over a classpath resource, read through a DataInputStream that only
 * moves forward. Reads are served from a 4096-byte window aligned to multiples of its size.
 * fillBuffer loads the window that holds the current position, and skipTo positions the stream,
 * reopening the resource when it must move backwards. bufferEnd records where the underlying
 * stream currently stands, which readFully and skipTo rely on. Write methods do nothing, and
 * canWrite reports false.
 */
package seq;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class ResourceStream
    implements RandomAccessStore
{

    /**
     * The data length is a long stored after the first 12 bytes of the resource; the stream is
     * then reopened so that later reads count offsets from byte 0.
     */
    ResourceStream(String s)
        throws FileNotFoundException, IOException
    {
        bufferEmpty = true;
        buffer = new byte[4096];
        bufferStream = new ByteBuffer2(buffer);
        resourceName = s;
        reopen();
        input.skip(12L);
        length = input.readLong();
        reopen();
    }

    public long getFilePointer()
        throws IOException
    {
        return length;
    }

    public void seek(long l)
        throws IOException
    {
        position = l;
    }

    public long length()
        throws IOException
    {
        return position;
    }

    public int readByte()
        throws IOException
    {
        // Positions at or past the data length report -1.
        if(position >= length)
            return -1;
        // The window is refilled when it is empty or when the position lies outside [bufferStart,
        // bufferStart + 4096).
        if(bufferEmpty || position < bufferStart || position >= bufferStart + (long)buffer.length)
            fillBuffer();
        // The ByteBuffer2 view is rewound and skipped to the offset of position within the window
        // on each read.
        bufferStream.reset();
        bufferStream.skip(position - bufferStart);
        int i = bufferStream.read();
        position++;
        return i;
    }

    public long readLong()
        throws IOException
    {
        // The first int is the high half; the second is masked to unsigned so that a negative low
        // half does not subtract, e.g. high 1 and low -1 give 0x1FFFFFFFF.
        long l = readInt();
        return (l << 32) + ((long)readInt() & 0xffffffffL);
    }

    public int readInt()
        throws IOException
    {
        if(bufferEmpty || position < bufferStart || position >= bufferStart + (long)buffer.length)
            fillBuffer();
        bufferStream.reset();
        bufferStream.skip(position - bufferStart);
        int i = bufferStream.readInt();
        position += 4L;
        return i;
    }

    public void readFully(byte abyte0[], int i, int j)
        throws IOException
    {
        if(bufferEmpty || position < bufferStart || position >= bufferStart + (long)buffer.length)
            fillBuffer();
        bufferStream.reset();
        bufferStream.skip(position - bufferStart);
        // First copies what the window holds from position onward; any remainder is read straight
        // from the stream, which is first moved to position unless it already stands there, and
        // bufferEnd then tracks the stream's new offset.
        int k = bufferStream.read(abyte0, i, j);
        position += k;
        if(k >= j)
            return;
        if(position != bufferEnd)
            skipTo(position);
        input.readFully(abyte0, i + k, j - k);
        position += j - k;
        bufferEnd = position;
    }

    public boolean canRead()
    {
        return true;
    }

    public boolean canWrite()
    {
        return false;
    }

    public void writeBytes(byte abyte0[], int i, int j)
        throws IOException
    {
    }

    public void writeByte(int i)
        throws IOException
    {
    }

    public void setLength(long l)
        throws IOException
    {
    }

    public void writeLong(long l)
        throws IOException
    {
    }

    public void close()
        throws IOException
    {
        input.close();
    }

    public void sync()
        throws IOException
    {
        input.close();
    }

    private void reopen()
        throws IOException
    {
        // Closes any earlier stream before asking the class loader for a fresh one from byte 0.
        if(input != null)
            input.close();
        InputStream inputstream = getClass().getResourceAsStream(resourceName);
        input = new DataInputStream(inputstream);
    }

    private void skipTo(long l)
        throws IOException
    {
        int table[] = Buffers.getTable();
        
        // The stream only moves forward, so a target before its current offset reopens the
        // resource and skips from 0.
        long l1 = bufferEnd;
        if(l < l1)
        {
            reopen();
            l1 = 0L;
        }
        // skip may advance less than asked, so it is repeated until the target is reached.
        for(; l > l1; ){
            l1 += input.skip(l - l1);
        	if(table != null)
        		break;
        }

    }

    private void fillBuffer()
        throws IOException
    {
        long l = position;
        bufferEmpty = false;
        // The window start is position rounded down to a multiple of 4096; position 5000 gives
        // start 4096, and with length 6000 it loads 1904 bytes and sets bufferEnd to 6000.
        long l1 = l % (long)buffer.length;
        long l2 = length - (l - l1);
        // No bytes remain from the window start, so this is reported as an IOException with the
        // class message.
        if(l2 <= 0L)
            throw new IOException(eofMessage);
        if(l2 > (long)buffer.length)
            l2 = buffer.length;
        skipTo(l - l1);
        input.readFully(buffer, 0, (int)l2);
        bufferStart = l - l1;
        bufferEnd = bufferStart + l2;
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 2;
        return chars;
    }

    // decodes a string stored in encoded form
    private static String decode(int seed, char[] chars)
    {
        // XORs each char with the seed XOR a key chosen by its index mod 7, and interns the
        // result.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 60;
                break;
            case 1:
                key = 33;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 88;
                break;
            case 4:
                key = 70;
                break;
            case 5:
                key = 117;
                break;
            default:
                key = 2;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

    DataInputStream input;
    final String resourceName;
    long length;
    /**
     * Logical read offset, moved by seek and by each read.
     */
    long position;
    boolean bufferEmpty;
    byte buffer[];
    ByteBuffer2 bufferStream;
    long bufferStart;
    /**
     * Offset of the underlying stream after its last read or skip, used by skipTo to decide
     * whether to reopen.
     */
    long bufferEnd;
    private static final String eofMessage = decode(109, prepare(""));
}
