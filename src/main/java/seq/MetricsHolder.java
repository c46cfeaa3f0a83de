/*
 * Holds a count and a ratio tied to one alignment thread, with no behavior of its own.
 */
package seq;

class MetricsHolder {

    int count;

    float ratio;

    final AlignmentThread thread;

    private MetricsHolder(AlignmentThread thread) {
        this.thread = thread;
    }

    MetricsHolder(AlignmentThread thread, ThreadAccessMarker marker) {
        this(thread);
    }
}
