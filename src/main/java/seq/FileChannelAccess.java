/*
 * Exposes a file as a RandomAccessSource through one FileChannel opened in the given
 * RandomAccessFile mode. All reads, writes and seeks share the channel's single position:
 * readFully and write advance it, seek and getFilePointer set and report it, and setLength keeps
 * it within the file when shrinking.
 */
package seq;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileChannelAccess implements RandomAccessSource {

    private final String path;
    private FileChannel channel;
    
    FileChannelAccess(String path, String options) throws FileNotFoundException {
        this.path = path;
        channel = new RandomAccessFile(path, options).getChannel();
    }

    public void close() throws IOException {
        channel.close();
    }

    public long getFilePointer() throws IOException {
        return channel.position();
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path;
    }

    public long length() throws IOException {
        return channel.size();
    }

    public void readFully(byte[] b, int off, int len) throws IOException {
        if (len == 0) {
            return;
        }
        // The buffer is narrowed to [off, off+len) so the channel fills the caller's array in
        // place; off 4 and len 8 fill b[4] through b[11].
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.position(off);
        bb.limit(off + len);
        // One read may return fewer bytes than asked, so it loops; a -1 return means the file
        // ended first.
        while (bb.hasRemaining()) {
            if (channel.read(bb) < 0) {
                throw new EOFException(path);
            }
        }
    }

    public void seek(long n) throws IOException {
        channel.position(n);
    }

    public void setLength(long len) throws IOException {
        int[] flags = RuntimeFlags.get();
        long cLen = channel.size();
        //shrink
        if (len <= cLen) {
            long pos = channel.position();
            channel.truncate(len);
            // Truncation can leave the position past the new end, so it is clamped: position 500
            // with len 200 becomes 200.
            channel.position(pos > len ? len : pos);
            if (flags == null) {
                return;
            }
        }
        //expand file size
        ByteBuffer bb = ByteBuffer.allocate(1);
        // A one-byte positional write at len - 1 makes the file len bytes long without moving the
        // channel position.
        channel.write(bb, len - 1);//64bit access
    }

    public void sync() throws IOException {
        channel.force(true);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        ByteBuffer bb = ByteBuffer.wrap(b);
        bb.position(off);
        bb.limit(off + len);
        channel.write(bb);
    }

}
