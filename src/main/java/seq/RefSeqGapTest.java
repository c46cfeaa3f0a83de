/*
 * Drives an integration test of reference-sequence gap handling through the shared AppDriver
 * session. The buildGapLists method makes three reads, each with its own edit string and reference
 * offset. It records each read's inserted positions in the positions table and its deleted
 * positions in the lengths table, and has GapBuilder build a combined gap list from the reads and
 * positions. Both tests call buildGapLists and then feed the result to the session's addGaps. The
 * second test also applies the gaps, adds gaps per read and updates the reads. Test names and
 * sequences come from a table decoded once at class load.
 */
package seq;

import java.util.Hashtable;
import java.util.Vector;

import seq.app.AppDriver;

public class RefSeqGapTest extends BaseTestCase {
    private AppDriver session;
    /**
     * Filled by the static initializer and indexed by fixed positions in setUp, the tests and
     * buildGapLists.
     */
    private static final String[] strings;

    // Decodes the string table used for test names and sequences.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Each chunk's length comes from the character just after the previous chunk, so this
        // value is only the length of the first chunk.
        char chunkLength = '\u0012';
        int pos = -1;
        if (packedLength > 0) outer:
        while (true) {
            // Chunks of the first packed string are XORed with key 48, and chunks of the second
            // with key 85 (set further down).
            int key = 48;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = xorChars(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // After the first string runs out, decoding switches to a second packed
                        // string whose first chunk has length 16, and stage 0 keeps the loop on
                        // key 85.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0010';
                        pos = -1;
                        break;
                }
                key = 85;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    protected void setUp() {
        logOncePerClass(strings[4]);
        // The cast assumes getInstance returns an AppDriver, otherwise setUp throws
        // ClassCastException.
        this.session = (AppDriver) AppDriver.getInstance();
    }

    public void testGapsAddedToRefSeq() {
        reportError(strings[7]);
        Vector reads = new Vector();
        Hashtable positions = new Hashtable();
        Hashtable lengths = new Hashtable();
        GapBuilder builder = new GapBuilder();
        this.session.addGaps(buildGapLists(reads, builder, positions, lengths), new int[0]);
    }

    public void testAddRefSeqGapsToReadGaplists() {
        reportError(strings[5]);
        Vector reads = new Vector();
        Hashtable positions = new Hashtable();
        Hashtable lengths = new Hashtable();
        GapBuilder builder = new GapBuilder();
        // Gaps are applied using both tables that buildGapLists filled, before each read gets its
        // own reference gaps below.
        builder.applyGaps(reads, buildGapLists(reads, builder, positions, lengths), positions, lengths);
        for (SequenceReader read : (Vector<SequenceReader>) reads) {
            String refSeq = read.getName();
            int[] refSeqGaps;
            // The gap array is chosen by read name, and a read matching neither name falls to the
            // else branch.
            if (refSeq.equals(strings[9])) {
                refSeqGaps = new int[]{};
            } else if (refSeq.equals(strings[1])) {
                refSeqGaps = new int[0];
            } else {
                refSeqGaps = new int[]{};
            }
            // The lengths table holds each read's deleted positions from
            // CigarEditor.deletedPositions.
            Alignment5 readGaps = (Alignment5) lengths.get(read);
            this.session.addGaps(readGaps, refSeqGaps);
        }
        builder.updateReads(reads, lengths);
    }

    private SequenceReader createRead(String refseq, String refseqWithGaps, int refseqOffset) {
        // The start is one past the offset, so an offset of 10 gives a start of 11.
        int offset = refseqOffset + 1;
        SequenceReader sr = new SequenceReader();
        sr.setName(refseq);
        sr.setBytes(refseqWithGaps.replaceAll("", "").getBytes());
        sr.setStart(offset);
        return sr;
    }

    private Alignment5 buildGapLists(Vector<SequenceReader> reads, GapBuilder builder, Hashtable<SequenceReader, Alignment5> positions, Hashtable<SequenceReader, Alignment5> lengths) {
        String pathToReadStrand = strings[0];
        String editOperations = strings[6];
        String pathToReadStrand2 = strings[11];
        String editOperations2 = strings[2];
        String pathToReadStrand3 = strings[10];
        String editOperations3 = strings[8];
        // The reads use offsets 10, 14 and 14, and each offset goes both to createRead and to that
        // read's position queries.
        int refSeqOffset = 10;
        SequenceReader read0 = createRead(strings[9], pathToReadStrand, refSeqOffset);
        CigarEditor ce0 = new CigarEditor(editOperations);
        Alignment5 leftGaps = ce0.insertedPositions(refSeqOffset);
        Alignment5 rightGaps = ce0.deletedPositions(refSeqOffset);
        int refSeqOffset2 = 14;
        SequenceReader read1 = createRead(strings[1], pathToReadStrand2, refSeqOffset2);
        CigarEditor ce1 = new CigarEditor(editOperations2);
        Alignment5 leftGaps2 = ce1.insertedPositions(refSeqOffset2);
        Alignment5 rightGaps2 = ce1.deletedPositions(refSeqOffset2);
        int refSeqOffset3 = 14;
        SequenceReader read2 = createRead(strings[3], pathToReadStrand3, refSeqOffset3);
        CigarEditor ce2 = new CigarEditor(editOperations3);
        Alignment5 leftGaps3 = ce2.insertedPositions(refSeqOffset3);
        Alignment5 rightGaps3 = ce2.deletedPositions(refSeqOffset3);
        // The reads are added in the order read0, read1, read2, which is the order the test loop
        // visits them.
        reads.add(read0);
        reads.add(read1);
        reads.add(read2);
        positions.put(read0, leftGaps);
        positions.put(read1, leftGaps2);
        positions.put(read2, leftGaps3);
        lengths.put(read0, rightGaps);
        lengths.put(read1, rightGaps2);
        lengths.put(read2, rightGaps3);
        // Only the positions table is passed to build, and the lengths table is read later by the
        // caller.
        return builder.build(reads, positions);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character string gets an extra XOR with 0x5e before the common masking.
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String xorChars(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int mask;
            // The mask cycles with period 7 over character index, and each character is XORed with
            // the key combined with that mask.
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 60;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 11;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning lets equal decoded values share one String instance.
        return new String(chars).intern();
    }
}
