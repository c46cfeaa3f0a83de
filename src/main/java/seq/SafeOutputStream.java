package seq;

import java.io.OutputStream;

// An output stream a FileStore hands out over a file it writes.
public abstract class SafeOutputStream extends OutputStream {
}
