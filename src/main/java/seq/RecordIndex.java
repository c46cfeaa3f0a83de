package seq;

import java.util.Vector;

import seq.utilities.NucleotideUtils;

/**
 * The contigs the assembler builds from the loaded records: at first every
 * record is its own contig; a pair of records whose overlap (at the
 * displacement the word scan found) is long and alike enough joins their
 * contigs. While inactive no more contigs are joined.
 */
public class RecordIndex {
    private SequenceData[] items;
    private Track[] trackOf;
    private final int accepted;
    private Vector offsets;
    private boolean active = true;
    private String title;
    private float ratio;
    private boolean ready;
    private int minOverlap;
    private int start;
    private float margin;
    private int length;
    private int[] layout;
    private final Vector<AlignmentSequence> entries = new Vector<AlignmentSequence>();

    /**
     * @param items the records (those not yet loaded are null; their contigs are made when asked for)
     * @param accepted how many of them were loaded
     * @param total the number of records
     * @param offsets where the groups of records start
     */
    public RecordIndex(SequenceData[] items, int accepted, int total, Vector offsets) {
        this.items = items;
        this.accepted = accepted;
        this.offsets = offsets;
        trackOf = new Track[total];
    }

    /** Keeps a loaded alignment with its members. */
    public void add(AlignmentSequence entry) {
        entries.add(entry);
    }

    public Vector<AlignmentSequence> getEntries() {
        return entries;
    }

    public Track getTrack(int index) {
        if (trackOf[index] == null && index < items.length && items[index] != null)
            trackOf[index] = new Track(items, index);
        return trackOf[index];
    }

    /** The contigs by the index of their root record, null at the others. */
    public Track[] getTracks() {
        Track[] tracks = new Track[trackOf.length];
        for (int i = 0; i < trackOf.length; i++)
            if (getTrack(i) != null && trackOf[i].getMember(0) == i)
                tracks[i] = trackOf[i];
        return tracks;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Least identity of an overlap, in percent. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Least length of an overlap. */
    public void setOffset(int minOverlap) {
        this.minOverlap = minOverlap;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setLayout(int width, int height, int depth, int spacing) {
        layout = new int[] { width, height, depth, spacing };
    }

    /** Notes that the contigs of the two records are about to be tried together. */
    public void prepareMerge(int first, int second, int score, Track secondTrack) {
        getTrack(first).setUsed(true);
        secondTrack.setUsed(true);
    }

    /**
     * Joins the contigs of the two records when the second, displaced by the
     * given amount against the first, overlaps it well enough.
     * @return -1 when they are in one contig already, 1 when joined, else 0
     */
    public int mergePair(int first, int second, int displacement, int score) {
        if (getTrack(first) == getTrack(second))
            return -1;
        if (!active || !overlaps(first, second, displacement, false))
            return 0;
        join(first, second, displacement, false);
        return 1;
    }

    /** The alignment of the two records if they overlap well enough (second reversed when strand is set). */
    public AlignmentResult2 alignPair(int first, int second, int displacement, boolean strand) {
        if (!active || getTrack(first) == getTrack(second) || !overlaps(first, second, displacement, strand))
            return null;
        return new AlignmentResult2(first, second, displacement, (byte) (strand ? 2 : 1));
    }

    /** Joins the contigs of the alignments in the list. */
    public void setResults(Vector results) {
        for (Object o : results) {
            if (o instanceof AlignmentResult2) {
                AlignmentResult2 r = (AlignmentResult2) o;
                if (getTrack(r.first) != getTrack(r.second))
                    join(r.first, r.second, r.score, r.strand == 2);
            }
        }
    }

    /** The contigs, each once. */
    public Track[] getContigs() {
        Vector<Track> contigs = new Vector<Track>();
        Track[] tracks = getTracks();
        for (int i = 0; i < tracks.length; i++)
            if (tracks[i] != null)
                contigs.add(tracks[i]);
        return contigs.toArray(new Track[contigs.size()]);
    }

    public int getContigCount() {
        return getContigs().length;
    }

    /** Joins the contigs of the alignments found. */
    public void applyResults(ResultBuffer results) {
        for (int k = 0; k < results.size(); k++) {
            AlignmentResult2 r = results.elementAt(k);
            if (getTrack(r.first) != getTrack(r.second))
                join(r.first, r.second, r.score, r.strand == 2);
        }
    }

    private byte[] bases(int index, boolean reversed) {
        byte[] data = items[index].getData();
        return reversed ? NucleotideUtils.reverseComplement(data) : data;
    }

    /** Whether the second record starts <var>displacement</var> before the first and the overlap is alike enough. */
    private boolean overlaps(int first, int second, int displacement, boolean reversed) {
        byte[] a = bases(first, false);
        byte[] b = bases(second, reversed);
        int s = -displacement;
        int from = Math.max(0, s);
        int to = Math.min(a.length, s + b.length);
        int span = to - from;
        if (span <= 0 || span < minOverlap)
            return false;
        int same = 0;
        for (int x = from; x < to; x++)
            if (NucleotideUtils.equalsIgnoreCase(a[x], b[x - s]))
                same++;
        return 100f * same / span >= ratio;
    }

    private void join(int first, int second, int displacement, boolean reversed) {
        Track a = getTrack(first);
        Track b = getTrack(second);
        if (a.isReversed(a.rowOf(first)))
            a.reverse();
        if (b.isReversed(b.rowOf(second)) != reversed)
            b.reverse();
        int shift = a.getOffset(a.rowOf(first)) - displacement - b.getOffset(b.rowOf(second));
        a.absorb(b, shift);
        for (int r = 0; r < b.getRowCount(); r++)
            trackOf[b.getMember(r)] = a;
    }

    /** Joins no more contigs. */
    public void close() {
        active = false;
    }

    /** Lets go of the records and contigs. */
    public void dispose() {
        active = false;
        items = new SequenceData[0];
        trackOf = new Track[0];
        offsets = null;
    }
}
