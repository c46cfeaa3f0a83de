/*
 * Gives each Justify constant a case number from 1 to 4, indexed by ordinal. Any other constant
 * keeps 0. Each assignment is wrapped so that a constant missing at run time leaves its slot at 0
 * instead of failing class initialization.
 */
package seq;

/**
 * Maps Justify constants to switch case numbers.
 */
class JustifyMap {
    static final int[] $SwitchMap$seq$Justify = new int[Justify.values().length];

    static {
        try {
            $SwitchMap$seq$Justify[Justify.FULL_GLOBAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$seq$Justify[Justify.LEFT_JUSTIFIED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$seq$Justify[Justify.RIGHT_JUSTIFIED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$seq$Justify[Justify.NOT_JUSTIFIED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
