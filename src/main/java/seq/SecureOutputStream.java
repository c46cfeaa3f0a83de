/*
 * Turns each write into one framed block and sends it to the LobStream sink. Without a cipher name
 * a block holds the length and then the bytes. With a cipher name the bytes are first compressed
 * under that name, and the block holds the compressed length, the original length and the
 * compressed bytes. Single-byte and whole-array writes all pass through the three-argument write.
 * The Context2 buffer is reset and reused for every block.
 */
package seq;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class SecureOutputStream extends OutputStream {

    private Context2 buffer;
    private LobStream sink;
    /**
     * Reused across every call to write(int) rather than allocated each time.
     */
    private byte singleByteBuffer[] = new byte[1];
    private Compressor cipher;
    private String cipherName;

    public SecureOutputStream(LobStream sink, DataHandler enc, String cname) {
        this.sink = sink;
        if (cname != null) {
            cipher = Compressor.create();
            cipherName = cname;
        }
        buffer = Context2.create(enc, 16);
    }

    @Override
    public void write(int i) throws IOException {
        singleByteBuffer[0] = (byte) i;
        write(singleByteBuffer);
    }

    @Override
    public void write(byte b[]) throws IOException {
        write(b, 0, b.length);
    }

    @Override
    public void write(byte b[], int off, int len) throws IOException {
        int[] slots = RowCursor2.getSlots();
        try {
            // A zero-length write sends nothing to the sink.
            if (len > 0) {
                buffer.reset();
                if (cipher != null) {
                    // The slice is copied so compress sees exactly len bytes; for example off 4
                    // and len 10 in a 32-byte array give a 10-byte copy starting at 0.
                    if (off != 0 || len != b.length) {
                        byte b2[] = new byte[len];
                        System.arraycopy(b, off, b2, 0, len);
                        b = b2;
                        off = 0;
                    }
                    // Kept so the block records the length before compression as well as the
                    // compressed length.
                    int olen = len;
                    b = cipher.compress(b, cipherName);
                    len = b.length;
                    buffer.writeInt(len);
                    buffer.writeInt(olen);
                    buffer.write(b, off, len);
                    // without a slot table the block is written a second time
                    if (slots == null) {
                        buffer.writeInt(len);
                        buffer.write(b, off, len);
                    }
                } else {
                    buffer.writeInt(len);
                    buffer.write(b, off, len);
                }
                // The buffer is completed before its bytes are read, and only the first length()
                // bytes are sent.
                buffer.complete();
                sink.send(buffer.getBytes(), 0, buffer.length());
            }
        } catch (SQLException e) {
            // The sink's SQLException leaves this method as an IOException.
            throw ErrorFactory.toIOException((Throwable) e);
        }
    }

    @Override
    public void close() throws IOException {
        // Because sink is cleared even when closeStream throws, a second close does nothing.
        if (sink != null) {
            try {
                sink.closeStream();
            } finally {
                sink = null;
            }
        }
    }
}
