/*
 * Wraps another input stream so that reaching the end of data closes the wrapped stream at once,
 * and every read after closing returns -1 without touching the wrapped stream.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;

public class ClosingInputStream extends InputStream {

    private final InputStream delegate;

    private boolean closed;

    public ClosingInputStream(InputStream in) {
       delegate = in;
    }

    /**
     * A negative result means end of stream, so the stream is closed before that value is passed
     * back unchanged.
     */
    private int checkResult(int result) throws IOException {
        if (result < 0) {
            this.close();
        }
        return result;
    }

    @Override
    public void close() throws IOException {
        // The flag makes repeated close calls, including the one from end of stream, close the
        // delegate only once; it is set only after delegate.close returns normally.
        if (!closed) {
            delegate.close();

            closed = true;
        }
        return;
    }

    @Override
    public int read(byte[] buffer, int off, int length) throws IOException {
        if (closed) {
            return -1;
        } else {
            return checkResult(delegate.read(buffer, off, length));
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        if (closed) {
            return -1;
        } else {
            return checkResult(delegate.read(buffer));
        }
    }

    @Override
    public int read() throws IOException {
        if (closed) {
            return -1;
        } else {
            return checkResult(delegate.read());
        }
    }
}
