package seq;

/**
 * The trace signal of the four bases (A, C, G, T) at one called base: the raw heights, their weighted
 * values (raw height times the base's weight, later scaled so the top value is 1) and the called base.
 */
public class ScoreProfile {
    private final short[] counts = new short[4];
    private final float[] weighted = new float[4];
    private int called = -1;
    private boolean locked;

    static int indexOf(char base) {
        switch (Character.toUpperCase(base)) {
        case 'A':
            return 0;
        case 'C':
            return 1;
        case 'G':
            return 2;
        case 'T':
            return 3;
        default:
            return -1;
        }
    }

    public void setCount(char base, short value) {
        int i = indexOf(base);
        counts[i] = value;
        weighted[i] = value;
    }

    public int getCountByIndex(int i) {
        return counts[i];
    }

    /** The weighted value of the base as a percentage. */
    public int getCount(char base) {
        int i = indexOf(base);
        return i < 0 ? 0 : Math.round(weighted[i] * 100);
    }

    /** The background: the lowest weighted value of the other bases, as a percentage. */
    public int getAltCount(char base) {
        int i = indexOf(base);
        float low = Float.MAX_VALUE;
        for (int j = 0; j < 4; j++)
            if (j != i && weighted[j] < low)
                low = weighted[j];
        return Math.round(low * 100);
    }

    public void computeWeight(int base, float weight) {
        weighted[base] = counts[base] * weight;
    }

    public float getWeightByIndex(int i) {
        return weighted[i];
    }

    public void computeWeighted(int i, float factor) {
        weighted[i] *= factor;
    }

    public void markCalled(char base) {
        called = indexOf(base);
    }

    /** The index of the called base. */
    public int getFlagMask() {
        return called;
    }

    public void setLocked() {
        locked = true;
    }

    public boolean isCallable() {
        return !locked && called >= 0;
    }

    /** The base with the highest weighted value other than the called one. */
    public char getBase() {
        int best = -1;
        for (int j = 0; j < 4; j++)
            if (j != called && (best < 0 || weighted[j] > weighted[best]))
                best = j;
        return "ACGT".charAt(best);
    }
}
