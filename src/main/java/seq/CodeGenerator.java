package seq;

/** The seed handed to the external aligner: set from a start value, 0 clears it. */
public class CodeGenerator {
    private static int seed;

    public static int advanceSeed(int value) {
        seed = value;
        return seed;
    }

    public static String currentCode(int value) {
        return String.valueOf(seed == 0 ? value : seed);
    }
}
