/*
 * Maps each Shortcut ordinal to a fixed number from 1 to 3; unlisted ones stay 0.
 */
package seq;

class ShortcutSwitchMap {
    static final int[] ORDINAL_MAP =
            new int[Shortcut.values().length];

    static {
        // Separate try blocks let an absent constant skip only its own entry.
        try {
            ORDINAL_MAP[Shortcut.SHORTCUT_ONE_EMPTY.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) { }
        try {
            ORDINAL_MAP[Shortcut.SHORTCUT_NO_GAPS.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) { }
        try {
            ORDINAL_MAP[Shortcut.SHORTCUT_FEW_GAPS.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) { }
    }
}
