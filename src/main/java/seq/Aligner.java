package seq;

/**
 * Public instruments for fragments alignment.
 */
public interface Aligner {
    /**
     * Align fragments.
     *
     * @param frgn Fragment with sequences to align.
     * @return Aligned fragments.
     */
    Fragment align(final Fragment frgn);

    /**
     * Align fragments.
     *
     * @param frgs Fragments with sequences to align.
     * @param mp   The line of search parameters.
     * @return Aligned fragments.
     */
    default Fragment alignWith(final Fragment frgs, final MatchParams mp) {
        return align(frgs);
    }

    /**
     * Set aligner's justification.
     *
     * @param justify Justification type
     */
    void setJustification(final Justify justify);
}
