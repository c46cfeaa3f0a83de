/*
 * A growable in-memory byte sink that works as both an OutputStream and a DataOutput, writing
 * multi-byte values big-endian into a byte array with a fill count. Every write path first
 * reserves room through ensureCapacity, which swaps in a larger array and copies the used prefix,
 * then stores bytes at count and advances it. writeUTF reserves a two-byte length slot, lets
 * Quoter.encode append the encoded text back through this same stream, and then patches the slot.
 * Callers read the written bytes through toByteArray2, toString, or getBuffer together with size.
 */
package seq;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class ExpandableDataOutput extends OutputStream implements DataOutput
{
    /**
     * Backing array; only the first count bytes hold written data. Growth replaces the array
     * rather than extending it, so an array obtained earlier from getBuffer no longer sees later
     * writes once the stream grows.
     */
    protected byte[] buffer;
    /**
     * Number of bytes written so far, which is also the index of the next free slot.
     */
    protected int count;
    
    public ExpandableDataOutput() {
        this(128);
    }
    
    public ExpandableDataOutput(int length) {
        // Requests below 128 are raised to 128, so new ExpandableDataOutput(10) still starts with
        // a 128-byte array.
        if (length < 128) {
            length = 128;
        }
        this.buffer = new byte[length];
    }
    
    /**
     * The caller's array is adopted as is, with count at 0, so caller and stream share it until
     * the first growth replaces it.
     */
    public ExpandableDataOutput(final byte[] buffer) {
        this.buffer = buffer;
    }
    
    public final void writeShort(final int n) {
        // Grows only when the two bytes would overrun the array; the high byte goes first, so
        // 0x1234 is stored as 0x12, 0x34.
        if (this.count + 2 > this.buffer.length) {
            this.ensureCapacity(2);
        }
        this.buffer[this.count++] = (byte)(n >>> 8);
        this.buffer[this.count++] = (byte)n;
    }
    
    public final void writeInt(final int n) {
        final int initFlag = ObjectMap2.getInitFlag();
        if (this.count + 4 > this.buffer.length) {
            this.ensureCapacity(4);
        }
        // Big-endian order: 0x01020304 becomes the bytes 01 02 03 04.
        this.buffer[this.count++] = (byte)(n >>> 24);
        this.buffer[this.count++] = (byte)(n >>> 16);
        this.buffer[this.count++] = (byte)(n >>> 8);
        this.buffer[this.count++] = (byte)n;
        if (MenuAction.getActions() == null) {
            ObjectMap2.setInitFlag(initFlag + 1);
        }
    }
    
    public final void writeLong(final long n) {
        // The high 32 bits go first, which keeps the whole long big-endian across the two writeInt
        // calls.
        this.writeInt((int)(n >>> 32));
        this.writeInt((int)n);
    }
    
    public final void writeBytes(final String s) {
        final int length = s.length();
        final boolean b = ObjectMap2.getMode() == 0;
        this.ensureCapacity(length);
        for (int i = 0; i < length; ++i) {
            // Only the low 8 bits of each char are kept, as DataOutput.writeBytes defines.
            this.buffer[this.count++] = (byte)s.charAt(i);
            if (b) {
                break;
            }
        }
    }
    
    public final void writeFloat(final float n) {
        this.writeInt(Float.floatToIntBits(n));
    }
    
    public final void writeDouble(final double n) {
        this.writeLong(Double.doubleToLongBits(n));
    }
    
    public void writeBoolean(final boolean b) throws IOException {
        this.ensureCapacity(1);
        this.buffer[this.count++] = (byte)(b ? 1 : 0);
    }
    
    public void writeByte(final int n) throws IOException {
        this.ensureCapacity(1);
        this.buffer[this.count++] = (byte)n;
    }
    
    public void writeChar(final int n) throws IOException {
        this.ensureCapacity(2);
        this.buffer[this.count++] = (byte)(n >>> 8);
        this.buffer[this.count++] = (byte)n;
    }
    
    public void writeChars(final String s) throws IOException {
        final int length = s.length();
        final boolean b = ObjectMap2.getInitFlag() != 0;
        // Each char takes two bytes, high byte first.
        this.ensureCapacity(length * 2);
        for (int i = 0; i < length; ++i) {
            final char char1 = s.charAt(i);
            this.buffer[this.count++] = (byte)(char1 >>> 8);
            this.buffer[this.count++] = (byte)char1;
            if (b) {
                break;
            }
        }
    }
    
    public void writeUTF(final String str) throws IOException {
        final int length = str.length();
        try {
            // This first check counts chars; the real encoded byte length is checked again after
            // encoding.
            if (length > 65535) {
                throw new UTFDataFormatException();
            }
        }
        catch (IOException ex2) {
            throw ex2;
        }
        // Reserves three bytes per char plus the two-byte prefix, so a 10-char string reserves 32
        // bytes up front.
        this.ensureCapacity(length * 3 + 2);
        // Remembers where the length prefix goes and skips past it. Quoter.encode then writes the
        // encoded bytes through this stream, advancing count.
        final int count = this.count;
        this.count += 2;
        Quoter.encode(str, this);
        // The encoded length excludes the two prefix bytes. If it exceeds 65535, count is rolled
        // back so that both prefix and payload are dropped before the throw.
        final int n = this.count - count - 2;
        try {
            if (n > 65535) {
                this.count = count;
                throw new UTFDataFormatException();
            }
        }
        catch (IOException ex) {
            throw ex;
        }
        // Back-patches the unsigned 16-bit length prefix, big-endian.
        this.buffer[count] = (byte)(n >>> 8);
        this.buffer[count + 1] = (byte)n;
    }
    
    public void flush() throws IOException {
        super.flush();
    }
    
    public void write(final int n) {
        this.ensureCapacity(1);
        this.buffer[this.count] = (byte)n;
        ++this.count;
    }
    
    public void write(final byte[] array) {
        this.write(array, 0, array.length);
    }
    
    public void write(final byte[] array, final int n, final int n2) {
        this.ensureCapacity(n2);
        // n is the source offset and n2 the byte count; room is reserved before the copy, so the
        // copy cannot overrun the buffer.
        System.arraycopy(array, n, this.buffer, this.count, n2);
        this.count += n2;
    }
    
    /**
     * Only rewinds the count; the array and its old bytes are kept for reuse.
     */
    public void reset() {
        this.count = 0;
    }
    
    /**
     * Returns a copy trimmed to the written length, unlike getBuffer.
     */
    public byte[] toByteArray2() {
        final byte[] array = new byte[this.count];
        System.arraycopy(this.buffer, 0, array, 0, this.count);
        return array;
    }
    
    public int size() {
        return this.count;
    }
    
    @Override
    public String toString() {
        // Turns the written bytes into text using the platform default charset.
        return new String(this.buffer, 0, this.count);
    }
    
    public void close() throws IOException {
    }
    
    public void fill(final int n, final int n2) {
        this.ensureCapacity(n2);
        final boolean b = ObjectMap2.getMode() == 0;
        for (int i = 0; i < n2; ++i) {
            this.buffer[this.count++] = (byte)n;
            if (b) {
                break;
            }
        }
    }
    
    /**
     * Returns the live backing array, which may be longer than size(); only its first size() bytes
     * are valid.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }
    
    protected void ensureCapacity(final int n) {
        final int n2 = this.count + n;
        if (n2 > this.buffer.length) {
            // The new length is the needed total plus half of it plus 256, rounded down to a
            // multiple of 256. Needing 300 bytes gives 300+150+256=706, which masks to 512. The
            // rounding drops at most 255, so the result always exceeds the needed total.
            final byte[] buffer = new byte[n2 + n2 / 2 + 256 & 0xFFFFFF00];
            System.arraycopy(this.buffer, 0, buffer, 0, this.count);
            this.buffer = buffer;
        }
    }
    
    /**
     * Rewinds, and replaces the array only when it is smaller than n; a larger existing array is
     * kept without clearing.
     */
    protected void resetWithCapacity(final int n) {
        this.count = 0;
        if (n > this.buffer.length) {
            this.buffer = new byte[n];
        }
    }
}
