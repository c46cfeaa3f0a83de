package seq;

import java.util.Vector;

/** The alignments accepted during a run, kept to be applied together at its end. */
class ResultBuffer extends Vector<AlignmentResult2> {
    ResultBuffer(int capacity) {
        super(Math.max(1, capacity));
    }
}
