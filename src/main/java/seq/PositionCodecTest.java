/*
 * Exercises PackedIntMap: adding parallel key/value pairs, freezing, packing entries, a byte round
 * trip, sorting, and finding values by key. Mismatches are passed to the AppDriver obtained in
 * setUp, not thrown, so a test keeps running after a reported failure. Message fragments come from
 * a table that the static initializer rebuilds from two packed blocks. The build helper and the
 * checking loops read TestContext.DebugTool(): when it returns null, build adds nothing and each
 * loop stops after its first element.
 */
package seq;

import java.util.Arrays;
import seq.app.AppDriver;

public class PositionCodecTest extends BaseTestCase {
    private AppDriver app;
    /**
     * Message fragments, addressed by slot index, that are concatenated with the actual and
     * expected values in reports.
     */
    private static final String[] strings;

    static {
        String[] ssTable = new String[23];
        int ssIndex = 0;

        String ssSource = "";
        int ssSourceLen = ssSource.length();
        int ssLen = 9;
        int ssOffset = -1;

        // The state machine runs in two phases. While ssKey is -1, the default branch stores each
        // chunk of the first block and continues the outer loop, which resets the mask to 25. When
        // the first block runs out, it loads the second block, and control falls to the code after
        // the switch.
        if (ssSourceLen > 0) ss0:
        while (true) {
            int ssXorMask = 25;
            String ssChunk = ssSource.substring(++ssOffset, ssOffset + ssLen);
            int ssKey = -1;

            while (true) {
                String ssValue = decodeString(ssXorMask, decodeChars(ssChunk));

                switch (ssKey) {
                case 0:
                    ssTable[ssIndex++] = ssValue;
                    ssOffset += ssLen;

                    if (ssOffset < ssSourceLen) {
                        ssLen = ssSource.charAt(ssOffset);
                        break;
                    }

                    break ss0;
                default:
                    ssTable[ssIndex++] = ssValue;
                    ssOffset += ssLen;

                    if (ssOffset < ssSourceLen) {
                        ssLen = ssSource.charAt(ssOffset);
                        continue ss0;
                    }

                    // switch to the second packed block
                    ssSource = "";
                    ssSourceLen = ssSource.length();
                    ssLen = 10;
                    ssOffset = -1;
                }

                // From here on, chunks come from the second block with mask 1; case 0 leaves only
                // the switch to decode the next chunk, and exits the whole loop at that block's
                // end.
                ssKey = 0;
                ssXorMask = 1;
                ++ssOffset;
                ssChunk = ssSource.substring(ssOffset, ssOffset + ssLen);
            }
        }

        strings = ssTable;
    }

    @Override
    protected void setUp() {
        // Logged before the driver is fetched, and only once per test class.
        logOncePerClass(strings[21]);
        app = (AppDriver) AppDriver.getInstance();
    }

    public void testCombineKeysAndPositions() {
        String flag = TestContext.DebugTool();
        reportError(strings[12]);

        int[] keys = { };

        int[] values = { };

        PackedIntMap positions = build(keys, values);

        // Snapshot taken before freeze, so the packed form produced afterward is compared with the
        // raw entries; Arrays.copyOf truncates to keys.length, or pads with zeros when entries is
        // shorter.
        long[] entries = Arrays.copyOf(positions.entries, keys.length);
        positions.freeze();

        long[] entries2 = positions.packEntries();

        // entries2 is indexed by the snapshot's length, so packEntries must return at least
        // keys.length elements or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < entries.length; i++) {
            long x = entries2[i];
            long y = entries[i];

            if (x != y) {
                app.report(strings[18] + i + strings[10] + x + strings[2] + y);
            }

            // without a context value only the first entry is checked
            if (flag == null) {
                break;
            }
        }
    }

    public void testCompression() {
        reportError(strings[6]);

        int[] keys = { };
        int[] values = { };
        PackedIntMap positions = build(keys, values);
        positions.freeze();

        // Checks that toBytes followed by fromBytes yields a map with the same size and the same
        // key and value at each index.
        assertEqualPositions(positions, PackedIntMap.fromBytes(positions.toBytes()));
    }

    private void assertEqualPositions(PackedIntMap m1, PackedIntMap m2) {
        String flag = TestContext.DebugTool();

        if (m1.size() != m2.size()) {
            app.report(strings[22] + m1.size() + strings[0] + m2.size());
        }

        for (int i = 0; i < m1.size; i++) {
            if (m1.keyAt(i) != m2.keyAt(i)) {
                app.report(strings[13] + i + strings[15] + m1.keyAt(i) + strings[0] + m2.keyAt(i));
            }

            if (m1.valueAt(i) != m2.valueAt(i)) {
                app.report(strings[20] + i + strings[15] + m1.valueAt(i) + strings[0] + m2.valueAt(i));
            }

            if (flag == null) {
                break;
            }
        }
    }

    public void testPackAndUnpack() {
        reportError(strings[7]);

        int[] keys = { };
        int[] values = { };

        PackedIntMap positions = build(keys, values);

        assertUnpacked(positions, keys, values);
    }

    public void testSort() {
        reportError(strings[11]);

        int[] keys = { };
        int[] values = { };

        PackedIntMap positions = build(keys, values);
        positions.sort();

        assertUnpacked(positions, keys, values);
    }

    public void testFindPositions() {
        reportError(strings[16]);

        int[] keys = { };
        int[] values = { };

        PackedIntMap positions = build(keys, values);
        positions.freeze();

        // This group expects an array, here an empty one, for each probe key around and beyond
        // plus and minus 32.
        assertPositionsAt(positions, -99999, new int[] { });
        assertPositionsAt(positions, -32 - 1, new int[] { });
        assertPositionsAt(positions, -32, new int[] { });
        assertPositionsAt(positions, -10, new int[] { });
        assertPositionsAt(positions, 0, new int[] { });
        assertPositionsAt(positions, 32, new int[] { });
        assertPositionsAt(positions, 32 + 1, new int[] { });
        assertPositionsAt(positions, 99999, new int[] { });

        // These probes expect null, meaning valuesFor found no entry for the key.
        assertPositionsAt(positions, -12345, null);
        assertPositionsAt(positions, -1, null);
        assertPositionsAt(positions, 31, null);
        assertPositionsAt(positions, 34, null);
        assertPositionsAt(positions, -32 - 2, null);
    }

    private void assertPositionsAt(PackedIntMap positions, int key, int[] expected) {
        String flag = TestContext.DebugTool();
        int[] ps = positions.valuesFor(key);

        if (ps == null) {
            // A null result counts as success only when null was expected.
            if (expected == null) {
                return;
            }

            app.report(strings[9] + key);
        }

        // A non-null result where null was expected is reported with the result's length.
        if (expected == null) {
            app.report(strings[1] + ps.length + strings[19] + key);
        }

        if (ps.length != expected.length) {
            app.report(strings[1] + ps.length + strings[14] + key + strings[5] + expected.length);
        }

        for (int i = 0; i < ps.length; i++) {
            if (ps[i] != expected[i]) {
                app.report(strings[4] + key + strings[17] + expected[i] + strings[0] + ps[i]);
            }

            if (flag == null) {
                break;
            }
        }
    }

    /**
     * Adds pairs in array order, so values must be at least as long as keys.
     */
    private PackedIntMap build(int[] keys, int[] values) {
        String flag = TestContext.DebugTool();

        PackedIntMap result = new PackedIntMap();

        // The context check runs before add, so with a null flag the returned map is empty.
        for (int i = 0; i < keys.length; i++) {
            // without a context value the map stays empty
            if (flag == null) {
                break;
            }

            result.add(keys[i], values[i]);
        }

        return result;
    }

    /**
     * Compares by index via getKey and getValue; testSort calls this after sort, so its inputs
     * must already be in the order that sort produces.
     */
    private void assertUnpacked(PackedIntMap positions, int[] expectedKeys, int[] expectedValues) {
        String flag = TestContext.DebugTool();

        for (int i = 0; i < expectedKeys.length; i++) {
            if (positions.getKey(i) != expectedKeys[i]) {
                app.report(strings[3] + i + strings[17] + expectedKeys[i] + strings[0] + positions.getKey(i));
            }

            if (positions.getValue(i) != expectedValues[i]) {
                app.report(strings[8] + i + strings[17] + expectedValues[i] + strings[0] + positions.getValue(i));
            }

            if (flag == null) {
                break;
            }
        }
    }

    /**
     * A single-character chunk is XORed with 8 in place; longer chunks are returned unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 8;
        }

        return chars;
    }

    /**
     * Same in-place, index-mod-7 XOR scheme as the other decoders, but with this class's own
     * table; the result is interned.
     */
    private static String decodeString(int keyParam, char[] chars) {
        char[] charsB = chars;
        int charsBLen = charsB.length;
        int charsIndex = 0;

        int nextKeyMod = keyParam;
        int charLen = charsBLen;

        while (charLen > charsIndex) {
            char replacementChar = charsB[charsIndex];
            int offsetKey = 0;

            switch (charsIndex % 7) {
            case 0:
                offsetKey = 94;
                break;
            case 1:
                offsetKey = 39;
                break;
            case 2:
                offsetKey = 44;
                break;
            case 3:
                offsetKey = 70;
                break;
            case 4:
                offsetKey = 91;
                break;
            case 5:
                offsetKey = 124;
                break;
            case 6:
                offsetKey = 8;
                break;
            }

            int internalKey = offsetKey ^ nextKeyMod;
            replacementChar ^= internalKey;
            charsB[charsIndex] = replacementChar;
            ++charsIndex;
        }

        String result = new String(charsB);
        return result.intern();
    }
}
