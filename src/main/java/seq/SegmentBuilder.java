package seq;

import java.util.Collection;
import java.util.Vector;

/**
 * Finds where a read spans two of the indexed sequences: its k-mers are looked up in the index, runs of hits on the
 * same sequence become segments (placed on that sequence, in the orientation of the hits), and each two neighbouring
 * segments on different sequences are paired. The pairs whose span is within reach are kept.
 */
class SegmentBuilder {

    private final Record2 record;
    private final KmerIndex3 index;

    /** The runs of hits: the sequence hit, the first and last offsets in the read and in the sequence, the orientation. */
    private final Vector<Sequence> runSequences = new Vector<Sequence>();
    private final Vector<int[]> runBounds = new Vector<int[]>();
    private final Vector<Boolean> runReversed = new Vector<Boolean>();

    SegmentBuilder(Record2 record, KmerIndex3 index) {
        this.record = record;
        this.index = index;
    }

    /** Adds the pairs of neighbouring segments of the read that lie on different sequences to the results. */
    void collectSplits(Collection<SequencePair> results, int threadIndex) {
        findRuns();
        for (int i = 1; i < runSequences.size(); i++) {
            if (runSequences.get(i - 1) == runSequences.get(i))
                continue;
            Segment first = segmentOf(i - 1);
            Segment second = segmentOf(i);
            SequencePair pair = new SequencePair(first, second, 2, Model.create(first.getEnd()));
            if (pair.valid) {
                synchronized (results) {
                    results.add(pair);
                }
            }
        }
    }

    private void findRuns() {
        byte[] data = record.getValue();
        int k = index.getKSize();
        if (data == null || data.length < k)
            return;
        for (NucleotideCodec codec = new NucleotideCodec(k, data); codec.hasNext();) {
            long packed = codec.next();
            if (packed == -1L)
                continue;
            IndexEntry entry = index.getEntry(packed);
            if (entry == null)
                continue;
            boolean reversed = codec.isFinished() != entry.reverse;
            int last = runSequences.size() - 1;
            if (last >= 0 && runSequences.get(last) == entry.sequence && runReversed.get(last).booleanValue() == reversed) {
                int[] bounds = runBounds.get(last);
                bounds[1] = codec.getOffset() + k;
                bounds[2] = Math.min(bounds[2], entry.position);
                bounds[3] = Math.max(bounds[3], entry.position + k);
            } else {
                runSequences.add(entry.sequence);
                runBounds.add(new int[] {codec.getOffset(), codec.getOffset() + k, entry.position, entry.position + k});
                runReversed.add(Boolean.valueOf(reversed));
            }
        }
    }

    /** The segment of a run: its part of the read, placed on the sequence it hits. */
    private Segment segmentOf(int run) {
        Sequence sequence = runSequences.get(run);
        int[] bounds = runBounds.get(run);
        Segment parent = new FileSegment(sequence.getName(), sequence.getLength(), null, 0, false, true);
        return new FileSegment(record.getName(), bounds[1] - bounds[0], parent, bounds[2],
                runReversed.get(run).booleanValue(), true);
    }
}
