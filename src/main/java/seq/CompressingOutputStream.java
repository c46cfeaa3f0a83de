/*
 * Buffers written bytes into a 131072-byte block, writes a magic int first, and whenever the block
 * fills or flush or close is called, compresses the block with LzfCodec onto the wrapped stream.
 * Each nonempty block is framed by big-endian ints. When compression would grow the data, the
 * frame is the negated raw length followed by the raw bytes. Otherwise it is the compressed
 * length, the original length and then the compressed bytes.
 */
package seq;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the data as a sequence of compressed blocks.
 */
public class CompressingOutputStream extends OutputStream
{
	private final OutputStream out;
	private final LzfCodec compressor = new LzfCodec();
	private final byte[] buffer;
    private int count;
    private byte[] compressed;

    public CompressingOutputStream(OutputStream out) throws IOException
    {
        this.out = out;
        int blockSize = 131072;
        buffer = new byte[blockSize];
        ensureCompressedCapacity(blockSize);
        
        // write magic
        writeInt(1211255123);
    }

    private void ensureCompressedCapacity(int n)
    {
    	// The output buffer gets twice the input size, with 100 added first for small inputs:
    	// 131072 gives 262144, and 50 gives 300.
    	if (n < 100) n += 100;
    	n *= 2;
    	if (compressed == null || compressed.length < n)
    		compressed = new byte[n];
    }

    @Override
    public void write(int b) throws IOException
    {
    	if (count >= buffer.length) flush();
        buffer[count++] = (byte)b;
    }
    
    private void compressAndWrite(byte[] bytes, int length) throws IOException
    {
    	if (length > 0)
    	{
	    	ensureCompressedCapacity(length);
			int compressedLength = compressor.compress(bytes, length, compressed, 0);
			// The sign of the first int tells a reader whether the body is stored raw.
			if (compressedLength > length)
			{
		        writeInt(-length); // body length, uncompressed
		        out.write(bytes, 0, length);
			}
			else
			{
				writeInt(compressedLength); // body length, compressed
				writeInt(length); // unpacked length
				out.write(compressed, 0, compressedLength);
			}
    	}
    }

    /**
     * Writes an int in big-endian byte order.
     */
    private void writeInt(int i) throws IOException
    {
    	out.write((byte)(i >> 24));
    	out.write((byte)(i >> 16));
    	out.write((byte)(i >>  8));
    	out.write((byte) i);
    }

    /**
     * @see java.io.OutputStream#write(byte[], int, int)
     */
    @Override
    public void write(byte[] buffer, int off, int aCount) throws IOException
    {
        while (aCount > 0)
        {
            // Copies only what fits in the block: with 131000 bytes buffered and 200 given, 72 are
            // copied and the block is flushed, then the other 128 go in on the next pass.
            final int tmp = Math.min(this.buffer.length - count, aCount);
            System.arraycopy(buffer, off, this.buffer, count, tmp);
            count += tmp;
            if (count >= this.buffer.length) flush();
            off += tmp;
            aCount -= tmp;
        }
    }
    
    @Override
    public void flush() throws IOException
    {
    	compressAndWrite(buffer, count);
    	count = 0;
    }

    @Override
    public void close() throws IOException
    {
    	flush();
    	out.close();
    }

}
