/*
 * Feeds successive value pairs to subclass checks: the first call goes to checkInitial, later
 * calls to checkNext, and every call then records the pair in lastFirst and lastSecond for the
 * next comparison.
 */
package seq;

abstract class PairChangeTracker {
    final SegmentAnalyzer source;
    int lastFirst;
    int lastSecond;
    int offset;

    private PairChangeTracker(SegmentAnalyzer peakFinder) {
        source = peakFinder;
        // -1 means no pair seen yet; a negative first value passed to advance makes the next call
        // initial again.
        lastFirst = lastSecond = -1;
    }

    boolean advance(int a, int b) {
        boolean peakFound;
        if (lastFirst < 0) {
            peakFound = checkInitial(a, b);
        } else {
            peakFound = checkNext(a, b);
        }
        lastFirst = a;
        lastSecond = b;
        return peakFound;
    }

    abstract boolean checkInitial(int first, int second);

    abstract boolean checkNext(int first, int second);

    // Accessor used by subclasses to reach the private constructor.
    PairChangeTracker(SegmentAnalyzer peakFinder, ConstructorMarker marker) {
        this(peakFinder);
    }
}
