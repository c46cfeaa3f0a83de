/*
 * Maps each Justify constant's ordinal to a fixed number from 1 to 4; unlisted constants keep 0.
 */
package seq;

class JustificationSwitchMap {
    static final int[] ORDINAL_MAP =
            new int[Justify.values().length];

    static {
        // A constant absent at run time throws NoSuchFieldError, which skips only its own entry.
        try {
            ORDINAL_MAP[Justify.FULL_GLOBAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignore) { }
        try {
            ORDINAL_MAP[Justify.RIGHT_JUSTIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError ignore) { }
        try {
            ORDINAL_MAP[Justify.LEFT_JUSTIFIED.ordinal()] = 3;
        } catch (NoSuchFieldError ignore) { }
        try {
            ORDINAL_MAP[Justify.NOT_JUSTIFIED.ordinal()] = 4;
        } catch (NoSuchFieldError ignore) { }
    }
}
