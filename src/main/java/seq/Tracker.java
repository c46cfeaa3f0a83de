package seq;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import gnu.trove.list.array.TIntArrayList;

/**
 * Collects the words of the records and counts, for each pair of records, the
 * words they share, on the same or on opposite strands. A word is counted once
 * for each record; words found in very many records (repeats) are left out.
 * Words are compared within a pass or group, until flush().
 */
class Tracker {
    /** Words in more records than this are repeats and are not counted. */
    private static final int REPEAT_LIMIT = 64;

    final SearchPanel panel;
    private final Map<Long, TIntArrayList> words = new HashMap<Long, TIntArrayList>();
    private final HashSet<Long> current = new HashSet<Long>();
    private int currentIndex = -1;

    Tracker(SearchPanel panel) {
        this.panel = panel;
    }

    /** Adds a word of a record, read on its forward or its reverse strand. */
    void addWord(long code, int index, boolean reverse) {
        if (index != currentIndex) {
            current.clear();
            currentIndex = index;
        }
        current.add(Long.valueOf(reverse ? ~code : code));
    }

    /** The record's words are all in: the words it shares with the records before it are counted. */
    void finishSequence(int index) {
        if (index != currentIndex)
            return;
        Map<Integer, Tally> pairs = new HashMap<Integer, Tally>();
        for (Iterator<Long> it = current.iterator(); it.hasNext();) {
            long word = it.next().longValue();
            boolean reverse = word < 0;
            Long key = Long.valueOf(reverse ? ~word : word);
            TIntArrayList list = words.get(key);
            if (list == null) {
                list = new TIntArrayList(2);
                words.put(key, list);
            }
            if (list.size() > REPEAT_LIMIT)
                continue;
            for (int i = 0; i < list.size(); i++) {
                int other = list.get(i) >> 1;
                if (other == index)
                    continue;
                Tally tally = pairs.get(Integer.valueOf(other));
                if (tally == null) {
                    tally = new Tally(Math.min(other, index), Math.max(other, index));
                    pairs.put(Integer.valueOf(other), tally);
                }
                tally.record(((list.get(i) & 1) != 0) != reverse);
            }
            list.add(index * 2 + (reverse ? 1 : 0));
        }
        current.clear();
        currentIndex = -1;
        for (Iterator<Tally> it = pairs.values().iterator(); it.hasNext();) {
            Tally tally = it.next();
            panel.add(tally.getFirst(), tally.getSecond(), tally);
        }
    }

    /** Lets go of the words. */
    void dispose() {
        flush();
    }

    /** Forgets the words collected so far (for the next pass or group); the counts stay. */
    void flush() {
        words.clear();
        current.clear();
        currentIndex = -1;
    }
}
