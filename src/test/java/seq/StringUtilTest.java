/*
 * Checks StringUtil's splitting into an array the caller sizes, and its decoding of hex digit
 * pairs.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void splitsOnDelimiterAndKeepsTheTail() {
        String[] parts = new String[3];
        assertEquals(3, StringUtil.split("a,b,c", parts, ','));
        assertArrayEquals(new String[] {"a", "b", "c"}, parts);
        String[] two = new String[2];
        // With two slots, splitLimited stops after the first delimiter, so the last slot keeps the
        // rest, "b,c".
        assertEquals(2, StringUtil.splitLimited("a,b,c", two, ','));
        assertEquals("b,c", two[1]);
    }

    @Test
    public void hexToBytesDecodesPairsAndRejectsOddLength() {
        assertArrayEquals(new byte[] {(byte) 0xCA, 0x0F}, StringUtil.hexToBytes("ca0f"));
        try {
            StringUtil.hexToBytes("abc");
            // Thrown inside the try but not a NumberFormatException, so it escapes the catch and
            // fails the test.
            throw new AssertionError("odd length accepted");
        } catch (NumberFormatException expected) {
        }
    }
}
