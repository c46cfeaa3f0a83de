/*
 * Abstract base for models that take in segment pairs through accumulate, are finished by build,
 * and then answer density, bounds and skip counts. The static factories hand out PointSegment or
 * HistogramModel instances, with create reusing one instance per size below 512. Subclasses set
 * the index during build, as HistogramModel does with its average.
 */
package seq;

import java.util.logging.Logger;

public abstract class Model {
    static final Logger logger = Log.getLogger(decrypt(116, decode("")));
    private static Model[] cache = new Model[512];
    /**
     * Must stay after the cache field, because static initializers run in textual order and create
     * would otherwise index a null array.
     */
    private static Model empty = create(0);
    private int index;

    // Instances for sizes below 512 are cached.
    public static Model create(int size) {
        // Sizes of 512 or more get a new instance on every call, while smaller sizes fill their
        // slot on first use; a negative size throws ArrayIndexOutOfBoundsException.
        return size >= cache.length
                ? new PointSegment(size, null): cache[size] == null ?
                cache[size] = new PointSegment(size, null) : cache[size];
    }

    static Model ofHistogram(int size) {
        return new HistogramModel(size, null);
    }

    public static Model getEmpty() {
        return empty;
    }

    abstract void accumulate(Segment a, Segment b, int skipCount, int span);

    abstract void build();

    abstract float density(int position);

    boolean hasSamples() {
        return false;
    }

    public int getIndex() {
        return index;
    }

    void setIndex(int value) {
        index = value;
    }

    public abstract int getLowerBound();

    public abstract int getUpperBound();

    abstract int skipCount();

    abstract int size();

    private static char[] decode(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x59;
        }
        return result;
    }

    private static String decrypt(int key, char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 66;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 89;
            }
            char val = encoded[i];
            // Each char is XORed with the key and with one of seven masks chosen by its index
            // modulo 7.
            val ^= key ^ mask;
            encoded[i] = val;
        }
        return new String(encoded).intern();
    }
}
