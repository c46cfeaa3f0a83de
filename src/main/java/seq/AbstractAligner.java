package seq;

import seq.utilities.NucleotideUtils;

/**
 * <p>Abstract implementation for alignment algorithms.</p>
 *
 * <p>It aligns the direct and the reverse complemented sequence and keeps
 * the better result.</p>
 */
public abstract class AbstractAligner {
    /**
     * Aligning data / pattern.
     */
    byte[] data;
    /**
     * Identifier of current aligning sequence.
     */
    String name = AbstractAligner.defaultName;
    /**
     * Internal buffer for sequence data.
     */
    byte[] buffer;

    /**
     * Default name of sequences.
     */
    private static final String defaultName = decode(11, toChars(""));

    /**
     * Align sequence.
     *
     * @param pattern Sequence to align.
     * @return Alignment object.
     */
    public Alignment4 align(final byte[] pattern) {
        final Alignment4 direct = alignInternal(pattern, false);
        final Alignment4 reverse = alignInternal(
                NucleotideUtils.reverseComplement(pattern), true);
        final int y = direct == null ? -1 : direct.getScore();
        final int x = reverse == null ? -1 : reverse.getScore();
        if (y >= x) {
            return direct;
        } else {
            return reverse;
        }

    }

    /**
     * Set sequence data for alignment.
     *
     * @param sequence Sequence to unify.
     * @param seqname  Name of sequence.
     */
    public void setData(final byte[] sequence, final String seqname) {
        this.data = sequence;
        this.name = seqname;
        reset();
    }

    /**
     * Align sequence.
     *
     * @param pattern Sequence to align.
     * @param reverse Whether the pattern is reverse complemented.
     * @return Alignment object.
     */
    public abstract Alignment4 alignInternal(final byte[] pattern,
                                              final boolean reverse);

    /**
     * Reset inner data.
     */
    protected abstract void reset();

    /**
     * Converts a packed string into characters.
     *
     * @param packed Packed string.
     * @return Characters of the string.
     */
    private static char[] toChars(final String packed) {
        final char[] chars = packed.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string.
     *
     * @param key   Decoding key.
     * @param chars Encoded characters, decoded in place.
     * @return Decoded string.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
