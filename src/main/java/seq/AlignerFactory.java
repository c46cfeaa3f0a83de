package seq;

import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.NucleotideUtils;

public class AlignerFactory {
    /**
     * Logger.
     */
    private static final Logger LOGGER;
    /**
     * Logging level.
     */
    static Level logLevel = Level.FINER;
    /**
     * Sequence pairs not longer than this are aligned with the small aligner.
     * Default is 50.
     */
    private static int shortLimit = 50;
    /**
     * Messages.
     */
    private static final String[] messages;

    static {
        final String[] decoded = new String[5];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunk = '\u0006';
        int offset = -1;
        // Every chunk after the first one is preceded by its length.
        if (length > 0) while (true) {
            offset++;
            decoded[index++] = decode(127,
                    toChars(packed.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(offset);
        }
        packed = "";
        length = packed.length();
        chunk = '\u0018';
        offset = -1;
        if (length > 0) while (true) {
            offset++;
            decoded[index++] = decode(60,
                    toChars(packed.substring(offset, offset + chunk)));
            if ((offset += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(offset);
        }
        messages = decoded;
        LOGGER = Log.getLogger(messages[0] == null ? "" : messages[0]);
    }

    /**
     * Creates aligner. Call align()|alignWith() method.
     *
     * @param frg      Fragment to align.
     * @param justify  Justification to use
     * @param matching Matching system.
     * @return Aligner which can be used for alignments.
     */
    public static Aligner create(final Fragment frg, final Justify justify,
                                 final MatchParams matching) {
        final Shortcut shortcut = chooseShortcut(matching, frg);
        final Aligner lign;
        if (shortcut != Shortcut.SHORTCUT_NONE) {
            lign = createByShortcut(frg, justify, shortcut);
        } else if (Math.max(frg.firstLength(), frg.secondLength())
                <= shortLimit) {
            lign = new SmallAligner(matching, frg.first());
        } else {
            lign = new LargeAligner(matching);
        }
        lign.setJustification(justify);
        return lign;
    }

    /**
     * Return aligner based on shortcut.
     *
     * @param frgnt    Fragment to align.
     * @param justify  Justification.
     * @param shortcut Shortcut.
     * @return Aligner.
     */
    private static Aligner createByShortcut(final Fragment frgnt,
                                            final Justify justify, final Shortcut shortcut) {
        final Aligner aligner;
        switch (shortcut) {
            case SHORTCUT_ONE_EMPTY:
                // Works with the empty fragment.
                aligner = new EmptyAligner();
                if (LOGGER.isLoggable(logLevel)) {
                    LOGGER.log(logLevel, messages[3]);
                }
                break;
            case SHORTCUT_NO_GAPS:
                // Works when there are not gaps and nucleotides at same pos.
                // match.
                aligner = new IdentityTransformer();
                if (LOGGER.isLoggable(logLevel)) {
                    LOGGER.log(logLevel, messages[2]);
                }
                break;
            case SHORTCUT_FEW_GAPS:
                aligner = new JustifiedAligner();
                if (LOGGER.isLoggable(logLevel)) {
                    LOGGER.log(logLevel, messages[4]);
                }
                break;
            default:
                throw new RuntimeException(messages[1] + shortcut);
        }
        aligner.setJustification(justify);
        return aligner;
    }

    /**
     * Chooses the applicable shortcut for alignment.
     *
     * @param align   Matching system.
     * @param frg Fragments for alignment process.
     * @return Applicable shortcut.
     */
    private static Shortcut chooseShortcut(final MatchParams align,
                                           final Fragment frg) {
        Shortcut result = Shortcut.SHORTCUT_NONE;
        final int length1 = frg.firstLength();
        final int length2 = frg.secondLength();
        if (length1 != 0 && length2 != 0) {
            if (length1 == length2) {
                if (isShortcutEligible(align, frg)) {
                    result = Shortcut.SHORTCUT_NO_GAPS;
                }
            } else if (Math.min(length1, length2) < align.gapLimit()) {
                result = Shortcut.SHORTCUT_FEW_GAPS;
            }
        } else {
            result = Shortcut.SHORTCUT_ONE_EMPTY;
        }
        return result;
    }

    /**
     * Determines, whether the shortcut business logic flow will be used.
     *
     * @param align Matching parameters.
     * @param frg Fragments to-be-aligned.
     * @return True if shortcut flow is applicable, and false otherwise.
     */
    private static boolean isShortcutEligible(final MatchParams align,
                                              final Fragment frg) {
        if (frg.firstLength() != frg.secondLength()) {
            return false;
        }
        if (frg.firstLength() < align.gapLimit()) {
            return true;
        }
        final int direct = NucleotideUtils.countMatches(frg.first(),
                frg.second());
        final int x = frg.firstLength() - direct;
        return x < align.gapLimit();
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
            chars[0] ^= 3;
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
                    mask = 20;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 106;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
