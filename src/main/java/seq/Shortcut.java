package seq;

/** Cases in which a fragment pair is aligned without the full aligner. */
public enum Shortcut {
    SHORTCUT_NONE, SHORTCUT_ONE_EMPTY, SHORTCUT_NO_GAPS, SHORTCUT_FEW_GAPS
}
