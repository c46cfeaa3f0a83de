package seq;

import gnu.trove.iterator.TIntObjectIterator;
import gnu.trove.list.array.TIntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The plan of an alignment: the word matches between two sequences joined into
 * ungapped regions (runs of matches on one diagonal).
 */
public class Alignment {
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
                return a.getStart2() != b.getStart2() ? a.getStart2() - b.getStart2() : a.getStart1() - b.getStart1();
            }
        });
    }

    private void addRuns(int diagonal, TIntArrayList positions, int maxGap) {
        int runStart = positions.get(0);
        int runEnd = runStart + matchLength - 1;
        for (int i = 1; i <= positions.size(); i++) {
            if (i < positions.size() && positions.get(i) - runEnd - 1 <= maxGap) {
                runEnd = Math.max(runEnd, positions.get(i) + matchLength - 1);
                continue;
            }
            regions.add(new AlignedRegion(runStart - diagonal, runStart, runEnd - runStart + 1));
            if (i < positions.size()) {
                runStart = positions.get(i);
                runEnd = runStart + matchLength - 1;
            }
        }
    }

    public int size() {
        return regions.size();
    }

    /** The regions grouped by diagonal; groups of diagonals at most <var>shift</var> apart form one chain. */
    public EntryGroups get(int shift) {
        maxShift = shift;
        return new EntryGroups(this, regions);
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
