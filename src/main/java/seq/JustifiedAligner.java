package seq;

import seq.utilities.NucleotideUtils;

/**
 * Class aligns 2 sequences according to justification.
 */
public class JustifiedAligner implements Aligner {
    /**
     * Current justification.
     */
    Justify justification;
    /**
     * Messages.
     */
    private static final String[] messages;

    static {
        final String[] decoded = new String[2];
        int index = 0;
        final String packed = "";
        final int length = packed.length();
        char chunk = '*';
        int offset = -1;
        // Every chunk after the first one is preceded by its length.
        if (length > 0) while (true) {
            offset++;
            decoded[index++] = decode(90,
                    toChars(packed.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(offset);
        }
        messages = decoded;
    }


    @Override
    public Fragment alignWith(final Fragment fragments,
                              final MatchParams matchParams) {
        final int maxShift = Math.abs(fragments.firstLength()
                - fragments.secondLength());
        if (justification == Justify.RIGHT_JUSTIFIED ||
                justification == Justify.LEFT_JUSTIFIED) {
            return alignCountLongOperation(fragments, matchParams, maxShift);
        } else {
            return alignCountShortOperation(fragments, matchParams, maxShift);
        }
    }

    /**
     * Align by inserting all gaps at the position with the most matches.
     *
     * @param fragments   Fragments to align.
     * @param matchParams Matching parameters.
     * @param maxShift    Number of gaps to insert.
     * @return Aligned fragment.
     */
    private Fragment alignCountShortOperation(final Fragment fragments,
                                              final MatchParams matchParams, final int maxShift) {
        final int shift = findBestShift(fragments, maxShift, justification,
                matchParams);
        Fragment aligned = fragments;
        if (isShiftAllowed(fragments, shift, justification)) {
            aligned = shiftSequence(maxShift, fragments, shift);
        }
        return aligned;
    }

    /**
     * Align by trying gap counts up to the allowed limit and keeping the
     * best scoring one.
     *
     * @param fragments    Fragments to align.
     * @param matchParams  Matching parameters.
     * @param maxShift     Maximum allowed shift.
     * @return Best scoring fragment with the justification applied.
     */
    private Fragment alignCountLongOperation(final Fragment fragments,
                                             final MatchParams matchParams, final int maxShift) {
        int matchCount = matchParams.score(fragments.first(),
                fragments.second(), this.justification);
        Fragment aligned = new Fragment(fragments.first(), fragments.second());
        final int length = Math.min(fragments.firstLength(),
                fragments.secondLength());
        final boolean inverse = fragments.firstLength()
                > fragments.secondLength();
        final int limitShift = Math.min(maxShift, matchParams.maxShift(length));
        if (limitShift > 0) {
            final byte[] fixed = inverse ? fragments.first() : fragments.second();
            final byte[] mutable = inverse ? fragments.second() : fragments.first();
            for (int i = 1; i <= limitShift; ++i) {
                int prefixLength = this.justification == Justify.LEFT_JUSTIFIED
                        ? 0 : length;
                final byte[] shifted = padBytes(mutable, i, prefixLength);
                final int newMatchCount = matchParams.score(fixed, shifted,
                        this.justification);
                if (newMatchCount > matchCount) {
                    matchCount = newMatchCount;
                    aligned.setFirst(inverse ? fixed : shifted);
                    aligned.setSecond(inverse ? shifted : fixed);
                }
            }
        }
        aligned = aligned.justify(this.justification);
        return aligned;
    }

    @Override
    public Fragment align(final Fragment frg) {
        return alignWith(frg, MatchParams.align());
    }

    @Override
    public void setJustification(final Justify justify) {
        if (justify == Justify.NOT_JUSTIFIED) {
            throw new RuntimeException(messages[0] + justify);
        }
        this.justification = justify;
    }

    /**
     * Determine whether a shift for the sequence is allowed in terms of
     * justification.
     *
     * @param frg         Fragments to be aligned.
     * @param shift       Shift, number of gaps in the beginning to add.
     * @param justify     Justification.
     * @return    True if a such shift is allowed according to justification and
     * sequence length and false otherwise.
     */
    private boolean isShiftAllowed(final Fragment frg, final int shift,
                                   final Justify justify) {
        final boolean left = shift == 0;
        final boolean right = shift == Math.min(frg.firstLength(),
                frg.secondLength());
        switch (justify) {
            case FULL_GLOBAL:
                return true;
            case RIGHT_JUSTIFIED:
                return !left;
            case LEFT_JUSTIFIED:
                return !right;
            case NOT_JUSTIFIED:
                return !left && !right;
            default:
                throw new RuntimeException(messages[1] + justify);
        }
    }

    /**
     * Find the best shift for a fragment.
     *
     * @param frgs      Fragments to be aligned with justification.
     * @param length    Number of gaps to insert.
     * @param justify   Justification.
     * @param matchings Scoring system.
     * @return Best shift.
     */
    private int findBestShift(final Fragment frgs, final int length,
                              final Justify justify, final MatchParams matchings) {
        final byte[] first;
        final byte[] second;
        if (frgs.firstLength() > frgs.secondLength()) {
            first = frgs.first();
            second = frgs.second();
        } else {
            first = frgs.second();
            second = frgs.first();
        }
        int max = Integer.MIN_VALUE;
        int resultShift = 0;
        for (int i = 0; i <= second.length; ++i) {
            final byte[] shiftedSequence = padBytes(second, length, i);
            final int curCount = NucleotideUtils.countMatches(first,
                    shiftedSequence);
            final boolean preferLeft = justify == Justify.LEFT_JUSTIFIED;
            if ((curCount > max) ||
                    (curCount == max && preferLeft)) {
                max = curCount;
                resultShift = i;
            }
        }
        return resultShift;
    }

    /**
     * Insert gap characters into a sequence.
     *
     * @param sequence  Sequence to pad.
     * @param prelength Number of gaps to insert.
     * @param shift     Index of a nucleotide in the sequence before which the
     *                  gaps are inserted.
     * @return New array of length sequence.length + prelength.
     */
    private byte[] padBytes(final byte[] sequence, final int prelength,
                            final int shift) {
        final byte[] filled = new byte[sequence.length + prelength];
        int counter = 0;
        for (int i = 0; i < shift; ++i) {
            filled[counter++] = sequence[i];
        }
        for (int i = 0; i < prelength; ++i) {
            filled[counter++] = 45;
        }
        for (int i = shift; i < sequence.length; ++i) {
            filled[counter++] = sequence[i];
        }
        return filled;
    }

    /**
     * Shift sequence from fragments on shiftLength with the padding equal to
     * length.
     *
     * @param length      Length of padding.
     * @param frg      Fragment we need to shift sequence in.
     * @param shiftLength Position in the shorter sequence where the padding
     *                    is inserted.
     * @return New fragment with the shorter sequence padded.
     */
    private Fragment shiftSequence(final int length, final Fragment frg,
                                   final int shiftLength) {
        final boolean smallerFirst = frg.firstLength() < frg.secondLength();
        final byte[] toShift = smallerFirst ? frg.first() : frg.second();
        final byte[] shifted = padBytes(toShift, length, shiftLength);
        final Fragment frgNeu = smallerFirst
                ? new Fragment(shifted, frg.second())
                : new Fragment(frg.first(), shifted);
        return frgNeu;
    }

    /**
     * Converts a packed chunk into characters.
     *
     * @param packed Packed chunk.
     * @return Characters of the chunk.
     */
    private static char[] toChars(final String packed) {
        final char[] chars = packed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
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
                    mask = 66;
                    break;
                case 1:
                    mask = 23;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
