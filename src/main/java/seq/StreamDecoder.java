package seq;

import java.io.InputStream;

/**
 * Decodes raw bytes back into {@link DecodedSequence} objects.
 * <p>
 * Each call to {@link #read()} reads the next sequence from the stream.
 * Returns {@code null} at end-of-stream.
 */
public class StreamDecoder implements Copyable<DecodedSequence> {
    private final BufferParser state = new BufferParser();
    private final ProjectModel source;
    private final BinaryInputReader input = new BinaryInputReader();
    private final DataDecoder decoder = new DataDecoder(input);

    public StreamDecoder(ProjectModel source) {
        this.source = source;
    }

    /** Creates a new decoder bound to the same source as this one (no state copied). */
    @Override
    public StreamDecoder clone() {
        return new StreamDecoder(source);
    }

    public void load(InputStream stream) {
        input.setInput(stream);
    }

    /**
     * Reads the next sequence from the stream.
     * Returns {@code null} if end-of-stream is reached.
     */
    public DecodedSequence read() {
        int blockSize;
        try {
            blockSize = input.readInt();
        } catch (EndOfDataException eof) {
            return null;   // clean end
        }

        if (blockSize < 32 || blockSize > 1048576) {
            throw new FormatException2(sizeErrorPrefix + blockSize);
        }

        // Read fixed-width metadata fields
        int sequenceIndex  = input.readInt();
        int separatorIndex = input.readInt() + 1;
        short label1       = input.readShort();
        short label2       = input.readShort();
        int flags          = input.readPaddedInt();
        int aux1           = input.readPaddedInt();
        int aux2           = input.readPaddedInt();
        int reserved       = input.readInt();
        int asciiLength    = input.readInt();
        int dnaLength      = input.readInt() + 1;
        int fieldB         = input.readInt();

        // Read remaining bytes as raw payload
        int payloadSize = blockSize - 32;
        byte[] payload = new byte[payloadSize];
        input.readFully(payload);

        ImageData seq = new ImageData(source, sequenceIndex, separatorIndex, label1, label2,
                flags, aux1, aux2, reserved, asciiLength, dnaLength, fieldB, payload);
        seq.attach(source);
        return seq;
    }

    // ---- Obfuscated strings ----
    private static final String sizeErrorPrefix = decryptString(26, toXorChars(
        ""));

    private static char[] toXorChars(String s) {
        char[] ch = s.toCharArray();
        if (ch.length == 1) ch[0] ^= 123;
        return ch;
    }
    private static String decryptString(int seed, char[] ch) {
        int len = ch.length;
        for (int j=0; len>j; j++) {
            ch[j] = (char) (((int) ch[j])^seed^new int[]{36, 20, 28, 63, 24, 2, 123}[j%7]);
        }
        return new String(ch).intern();
    }
}
