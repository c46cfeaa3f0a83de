package seq;

/** Which ends of a fragment pair an aligner keeps together. */
public enum Justify {
    FULL_GLOBAL, RIGHT_JUSTIFIED, LEFT_JUSTIFIED, NOT_JUSTIFIED
}
