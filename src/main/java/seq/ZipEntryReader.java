/*
 * Gives random-access reads over one ZIP entry, whose inflating stream can only move forward.
 * `seek` only records a target offset, and `readFully` brings the stream to it: it reopens the
 * entry to go backward and skips bytes to go forward. Writes and length changes are refused.
 */
package seq;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Random access reader for a ZIP file entry.
 */
public class ZipEntryReader implements RandomAccessSource {
    private ZipFile zipFile;
    private ZipEntry entry;
    /**
     * `position` is the logical offset set by `seek`; `streamPosition` counts bytes the open
     * stream has already delivered.
     */
    private long position;
    private long size;
    private InputStream stream;
    private long streamPosition;
    /**
     * Once set, this stays set for the object's life, so every later forward move uses the manual
     * read loop.
     */
    private boolean skipFailed;

    ZipEntryReader(ZipFile zipFile, ZipEntry entry) {
        this.zipFile = zipFile;
        this.entry = entry;
        // `ZipEntry.getSize()` returns -1 when the size is unknown, so `length()` may report -1.
        size = entry.getSize();
    }

    public void close() {
    }

    public long getFilePointer() {
        return position;
    }

    public String getName() {
        return zipFile.getName();
    }

    public long length() {
        return size;
    }

    /**
     * Scratch space shared by all instances, used only to receive bytes that are skipped and then
     * discarded.
     */
    private static final byte[] buffer = new byte[1024];

    public void readFully(byte[] b, int off, int len) throws IOException {
        // Example: the stream has delivered 100 bytes and `seek(40)` was called, so the entry is
        // reopened from 0 and then 40 bytes are skipped.
        if (streamPosition > position) {
            if (stream != null) {
                stream.close();
            }
            stream = null;
        }

        if (stream == null) {
            stream = zipFile.getInputStream(entry);
            streamPosition = 0;
        }


        if (streamPosition < position) {
            long bytesToSkip = position - streamPosition;
            boolean goBack = !skipFailed;

            if (goBack) {
                try {
                    Base64Codec.skipFully(stream, bytesToSkip);
                } catch (NullPointerException ignored) {
                    skipFailed = true;
                }
            }
            if (skipFailed) {
                // Skipping 2500 bytes takes reads of at most 1024, 1024 and 452, and more if a
                // read returns fewer bytes; hitting end of entry first raises `EOFException`.
                while (bytesToSkip > 0) {
                    final int n = (int) Math.min(buffer.length, bytesToSkip);
                    final int read = stream.read(buffer, 0, n);
                    if (read < 0) {
                        throw new EOFException();
                    }
                    bytesToSkip -= read;
                }
            }

            streamPosition = position;
        }

        final int n =
                Base64Codec.read(stream, b, off, len);
        // On a short read neither counter advances.
        if (n != len) {
            throw new EOFException();
        }
        // Both counters move together, so a following contiguous read needs no reopen or skip.
        position += len;
        streamPosition += len;
    }

    /**
     * Any value is accepted; the stream work waits for the next `readFully`.
     */
    public void seek(long pos) {
        position = pos;
    }

    public void setLength(long newLength) throws IOException {
        throw new IOException(readOnlyMessage);
    }

    public void sync() {
    }

    public void write(byte[] b, int off, int len) throws IOException {
        throw new IOException(ZipEntryReader.readOnlyMessage);
    }

    private static final String readOnlyMessage = decrypt(99, decodeChars(""));

    private static char[] decodeChars(String raw) {
        char[] data = raw.toCharArray();
        if (data.length == 1) {
            data[0] ^= 86;
        }
        return data;
    }

    private static String decrypt(int code, char[] data) {
        int limit = data.length;
        int gen = code;
        for (int i = 0; i < limit; i++) {
            int mask;
            int rem = i % 7;
            switch (rem) {
                case 0:
                    mask = 32;
                    break;

                case 1:
                    mask = 92;
                    break;

                case 2:
                    mask = 94;
                    break;

                case 3:
                    mask = 6;
                    break;

                case 4:
                    mask = 113;
                    break;

                case 5:
                    mask = 76;
                    break;

                default:
                    mask = 86;
                    break;
            }
            char current = data[i];
            data[i] = (char) (current ^ (gen ^ mask));
        }
        return (new String(data)).intern();
    }
}
