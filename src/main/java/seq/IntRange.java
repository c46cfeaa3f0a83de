package seq;

/**
 * A range represented by starting and ending integer values.
 */
class IntRange {

    int start, end;

    private IntRange() {
    }

    IntRange(JustifyMap justifyMap) {
        this();
    }
}
