/*
 * Turns a buffer of packed 32-bit ints into a Cigar, one element per int, through one shared
 * instance.
 */
package seq;

import java.nio.ByteBuffer;

class BufferParser {

    private static final BufferParser INSTANCE = new BufferParser();

    static BufferParser getInstance() {
        return INSTANCE;
    }

    Cigar decode(ByteBuffer buffer) {
        int[] exceptions = CloneException.getFlags();
        Cigar result = new Cigar();
        while (buffer.hasRemaining()) {
            int val = buffer.getInt();
            if (exceptions != null)
                break;
            result.add(toPart(val));
        }
        return result;
    }

    // length in the upper bits, operator code in the lowest four bits
    private static CigarElement toPart(int val) {
        // For example, 83 gives length 5 and operator code 3; the shift is signed.
        return new CigarElement(val >> 4, CigarOperator.fromCode(val & 15));
    }

}
