package seq;

import gnu.trove.iterator.TIntObjectIterator;
import gnu.trove.list.array.TIntArrayList;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The plan of an alignment: the word matches between two sequences joined into
 * ungapped regions (runs of matches on one diagonal), extended while the residues
 * on either side agree. Without matches it is just the pair of sequences to align.
 */
public class Alignment extends Fragment implements Iterable<AlignedRegion> {
    /** Factor between the allowed mismatches and the largest gap counted in full. */
    static final int gapUnit = 4;
    final int matchLength;
    final int minRunLength;
    /** Largest diagonal shift between consecutive regions of one chain (set by get). */
    int maxShift;
    final List<AlignedRegion> regions = new ArrayList<AlignedRegion>();
    private final int length1;
    private final int length2;

    /**
     * @param matches int[]{position in data, position in sequence} of each word match
     * @param wordSize length of the matched words
     * @param step largest distance between matches joined into one run
     */
    public Alignment(List matches, int wordSize, int step, byte[] data, byte[] sequence) {
        super(data, sequence);
        matchLength = wordSize;
        minRunLength = wordSize + step / 2;
        length1 = data.length;
        length2 = sequence.length;
        PositionGroups diagonals = new PositionGroups(this, null);
        for (Object o : matches) {
            int[] match = (int[]) o;
            diagonals.addPosition(match[1] - match[0], match[1]);
        }
        for (TIntObjectIterator<TIntArrayList> it = diagonals.iterator(); it.hasNext();) {
            it.advance();
            it.value().sort();
        }
        diagonals.mergeNearRuns(step);
        for (TIntObjectIterator<TIntArrayList> it = diagonals.iterator(); it.hasNext();) {
            it.advance();
            addRuns(it.key(), it.value(), step);
        }
        Collections.sort(regions, new Comparator<AlignedRegion>() {
            public int compare(AlignedRegion a, AlignedRegion b) {
                return a.getShift() != b.getShift() ? a.getShift() - b.getShift() : a.getStart() - b.getStart();
            }
        });
    }

    /** The parts of two sequences that lie between, before or after aligned regions. */
    public Alignment(byte[] first, byte[] second) {
        super(first, second);
        matchLength = 0;
        minRunLength = 0;
        length1 = first.length;
        length2 = second.length;
    }

    private void addRuns(int diagonal, TIntArrayList positions, int maxGap) {
        byte[] data = getFirst();
        byte[] sequence = getSecond();
        int limit = Math.max(0, diagonal);
        int runStart = positions.get(0);
        int runEnd = runStart + matchLength - 1;
        for (int i = 1; i <= positions.size(); i++) {
            if (i < positions.size() && positions.get(i) - runEnd - 1 <= maxGap) {
                runEnd = Math.max(runEnd, positions.get(i) + matchLength - 1);
                continue;
            }
            int next = i < positions.size() ? positions.get(i) : sequence.length;
            next = Math.min(next, data.length + diagonal);
            while (runStart > limit && same(data[runStart - 1 - diagonal], sequence[runStart - 1])) {
                runStart--;
            }
            while (runEnd + 1 < next && same(data[runEnd + 1 - diagonal], sequence[runEnd + 1])) {
                runEnd++;
            }
            regions.add(new AlignedRegion(runStart - diagonal, runEnd - runStart + 1, -diagonal));
            limit = runEnd + 1;
            if (i < positions.size()) {
                runStart = positions.get(i);
                runEnd = runStart + matchLength - 1;
            }
        }
    }

    private static boolean same(byte a, byte b) {
        return Character.toUpperCase(a) == Character.toUpperCase(b);
    }

    public int size() {
        return regions.size();
    }

    /** The number of regions. */
    public int score() {
        return regions.size();
    }

    /** The number of regions whose diagonal lies at most <var>shift</var> from the main one. */
    public int scoreAt(int shift) {
        int count = 0;
        for (AlignedRegion region : regions) {
            if (Math.abs(region.getShift()) <= shift) {
                count++;
            }
        }
        return count;
    }

    public Iterator<AlignedRegion> iterator() {
        return regions.iterator();
    }

    public void print(PrintStream out) {
        out.println(describe());
        for (AlignedRegion region : regions) {
            out.println(region.getStart() + "-" + region.getEnd() + " " + region.getShift());
        }
    }

    /** The regions grouped by diagonal; groups of diagonals at most <var>shift</var> apart form one chain. */
    public EntryGroups get(int shift) {
        maxShift = shift;
        return new EntryGroups(this, regions);
    }

    /** Inflates both sequences, as they are kept compressed (deflated) in a database. */
    public void unpack() throws DataFormatException {
        setFirst(inflate(getFirst()));
        setSecond(inflate(getSecond()));
    }

    private static byte[] inflate(byte[] packed) throws DataFormatException {
        if (packed == null || packed.length == 0) {
            return packed;
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(packed);
            ByteArrayOutputStream out = new ByteArrayOutputStream(packed.length * 4);
            byte[] chunk = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new DataFormatException();
                }
                out.write(chunk, 0, n);
            }
            return out.toByteArray();
        } finally {
            inflater.end();
        }
    }

    /** The regions as features of each sequence of the pair: the first's, then the second's. */
    public FeatureList[] getRecords() {
        FeatureList[] records = { new FeatureList(regions.size()), new FeatureList(regions.size()) };
        for (AlignedRegion region : regions) {
            records[0].addFeature(feature(region.getStart1(), region.getEnd1(), region));
            records[1].addFeature(feature(region.getStart2(), region.getEnd2(), region));
        }
        return records;
    }

    private static SequenceFeature feature(int start, int end, AlignedRegion region) {
        SequenceFeature feature = SequenceFeature.create("", null);
        feature.setLabel(region.label());
        feature.setRawStart(start);
        feature.setRawEnd(end);
        return feature;
    }

    public String describe() {
        StringBuilder text = new StringBuilder();
        text.append(length1).append('x').append(length2).append(':');
        for (AlignedRegion region : regions) {
            text.append(' ').append(region.describe());
        }
        return text.toString();
    }
}
