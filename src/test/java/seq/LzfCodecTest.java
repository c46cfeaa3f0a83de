/*
 * Compresses a buffer, decompresses it into an array of the original length and compares the two.
 * Repetitive text must also pack to under half its size, while random bytes only need to come back
 * intact.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

/** The embedded engine's block compression: what it packs unpacks to the same bytes. */
public class LzfCodecTest {

    private static void roundTrip(byte[] data, boolean shrinks) {
        LzfCodec codec = new LzfCodec();
        // Twice the input plus 16 bytes leaves room for data that grows when packed.
        byte[] packed = new byte[data.length * 2 + 16];
        int packedLength = codec.compress(data, data.length, packed, 0);
        if (shrinks)
            assertTrue(packedLength < data.length / 2);
        byte[] back = new byte[data.length];
        // The caller passes the exact unpacked length, so back is sized to data.length.
        codec.decompress(packed, 0, packedLength, back, 0, data.length);
        assertArrayEquals(data, back);
    }

    @Test
    public void repeatsShrinkAndComeBack() {
        StringBuilder text = new StringBuilder();
        // 400 repeats of "ACGTTGCA" plus a digit 0 to 6 make 3600 bytes, which must pack below
        // 1800.
        for (int i = 0; i < 400; i++)
            text.append("ACGTTGCA").append(i % 7);
        roundTrip(text.toString().getBytes(), true);
    }

    @Test
    public void randomBytesComeBack() {
        byte[] data = new byte[5000];
        // Seed 7 gives the same random bytes on every run.
        new Random(7).nextBytes(data);
        roundTrip(data, false);
    }
}
