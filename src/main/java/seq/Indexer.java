package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.map.hash.TLongObjectHashMap;

import java.util.ArrayList;
import java.util.List;

/** Index of the n-grams (words of A, C, G and T) of a sequence by their positions. */
public class Indexer {
    private final int wordSize;
    private final TLongObjectHashMap<TIntArrayList> words = new TLongObjectHashMap<TIntArrayList>();

    public Indexer(int wordSize, byte[] data) {
        this.wordSize = wordSize;
        if (data != null) {
            for (int i = 0; i + wordSize <= data.length; i++) {
                long key = key(data, i);
                if (key < 0) {
                    continue;
                }
                TIntArrayList positions = words.get(key);
                if (positions == null) {
                    positions = new TIntArrayList(2);
                    words.put(key, positions);
                }
                positions.add(i);
            }
        }
    }

    /**
     * Finds the words of the sequence, taken every <var>step</var> positions, in the indexed
     * data. A match is an int[]{position in data, position in sequence}; matches whose diagonals
     * lie further than <var>window</var> from the diagonal that most matches lie on are left out.
     */
    public List<int[]> index(byte[] sequence, int step, int window) {
        List<int[]> matches = new ArrayList<int[]>();
        TIntIntHashMap counts = new TIntIntHashMap();
        int best = 0;
        for (int i = 0; i + wordSize <= sequence.length; i += Math.max(1, step)) {
            long key = key(sequence, i);
            TIntArrayList positions = key < 0 ? null : words.get(key);
            if (positions == null) {
                continue;
            }
            for (int k = 0; k < positions.size(); k++) {
                int p = positions.get(k);
                matches.add(new int[] { p, i });
                if (counts.adjustOrPutValue(p - i, 1, 1) > counts.get(best)) {
                    best = p - i;
                }
            }
        }
        List<int[]> near = new ArrayList<int[]>();
        for (int[] match : matches) {
            if (Math.abs(match[0] - match[1] - best) <= window) {
                near.add(match);
            }
        }
        return near;
    }

    /** Two bits a base; -1 for a word holding anything but A, C, G or T. */
    private long key(byte[] data, int from) {
        long key = 0;
        for (int i = from; i < from + wordSize; i++) {
            int code;
            switch (data[i]) {
            case 'A': case 'a': code = 0; break;
            case 'C': case 'c': code = 1; break;
            case 'G': case 'g': code = 2; break;
            case 'T': case 't': code = 3; break;
            default: return -1;
            }
            key = (key << 2) | code;
        }
        return key;
    }
}
