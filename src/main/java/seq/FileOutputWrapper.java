package seq;

import java.io.FileOutputStream;
import java.io.IOException;

/** The output stream of a local file: each flush also forces the written bytes to the disk. */
class FileOutputWrapper extends SafeOutputStream {
    final LocalFileSystem owner;
    private final FileOutputStream out;

    FileOutputWrapper(LocalFileSystem owner, FileOutputStream out) {
        this.owner = owner;
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
        out.getFD().sync();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
