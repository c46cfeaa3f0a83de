package seq;

/**
 * A pairwise alignment: the aligned rows of the first (subject) and second
 * (query) sequence, '-' or '&' marking gaps, and the positions they cover.
 */
public class Alignment4 {
    private String seq1 = "";
    private String seq2 = "";
    private int start1;
    private int end1;
    private int start2;
    private int end2;
    private int score;
    private String label;
    private String subjectName;
    private String queryName;
    private boolean reverse;
    private int targetIndex;
    private int type;

    public String getSeq1() {
        return seq1;
    }

    public void setSeq1(String seq1) {
        this.seq1 = seq1;
    }

    public String getSeq2() {
        return seq2;
    }

    public void setSeq2(String seq2) {
        this.seq2 = seq2;
    }

    public int getStart1() {
        return start1;
    }

    public void setStart1(int start1) {
        this.start1 = start1;
    }

    public int getEnd1() {
        return end1;
    }

    public void setEnd1(int end1) {
        this.end1 = end1;
    }

    public int getStart2() {
        return start2;
    }

    public void setStart2(int start2) {
        this.start2 = start2;
    }

    public int getEnd2() {
        return end2;
    }

    public void setEnd2(int end2) {
        this.end2 = end2;
    }

    /** End of the first row counted in columns (gaps included) from its start. */
    public int getXEnd() {
        return start1 + seq1.length() - 1;
    }

    public int getYEnd() {
        return start2 + seq2.length() - 1;
    }

    public int getLength1() {
        return end1 - start1 + 1;
    }

    public int getLength2() {
        return end2 - start2 + 1;
    }

    /** Number of columns. */
    public int getLength() {
        return Math.max(seq1.length(), seq2.length());
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /** Columns with different residues. */
    public int getScore1() {
        int n = 0;
        for (int i = Math.min(seq1.length(), seq2.length()) - 1; i >= 0; i--) {
            char a = seq1.charAt(i), b = seq2.charAt(i);
            if (!isGap(a) && !isGap(b) && Character.toUpperCase(a) != Character.toUpperCase(b))
                n++;
        }
        return n;
    }

    /** Gap columns of the first row. */
    public int getScore2() {
        return gaps(seq1);
    }

    /** Gap columns of the second row. */
    public int getScore3() {
        return gaps(seq2);
    }

    /** Number of differences (mismatches and gaps). */
    public int getSecondaryScore() {
        return getScore1() + getScore2() + getScore3();
    }

    /** Percentage of the shorter sequence's residues where the rows overlap (less what hangs over the other's ends) that meet the same residue. */
    public float getIdentity() {
        int from = getLeftOverhang(), to = Math.max(from, Math.min(seq1.length(), seq2.length()) - getRightOverhang());
        String core1 = seq1.substring(from, to), core2 = seq2.substring(from, to);
        int length = Math.min(core1.length() - gaps(core1), core2.length() - gaps(core2));
        if (length == 0)
            return 0f;
        int same = 0;
        for (int i = Math.min(seq1.length(), seq2.length()) - 1; i >= 0; i--) {
            char a = seq1.charAt(i);
            if (!isGap(a) && Character.toUpperCase(a) == Character.toUpperCase(seq2.charAt(i)))
                same++;
        }
        return 100f * same / length;
    }

    /** Whether the identity and the length reach those the settings ask for. */
    public boolean isValid(ScoreSettings settings) {
        return getIdentity() >= 100f * settings.getValue() && getLength() >= settings.getCount();
    }

    /** Position of the end in the first sequence. */
    public int getEnd() {
        return end1;
    }

    /** The first row as aligned, gaps included. */
    public String getGappedFirst() {
        return seq1;
    }

    public String getGappedSecond() {
        return seq2;
    }

    /** The second row without the gaps at its ends, where only the first sequence goes on. */
    public String getSecondRow() {
        int from = 0, to = seq2.length();
        while (from < to && isGap(seq2.charAt(from)))
            from++;
        while (to > from && isGap(seq2.charAt(to - 1)))
            to--;
        return seq2.substring(from, to);
    }

    /** Columns from the second row's first residue to the first column where both rows hold one (getStart1()). */
    public int getSecondLead() {
        int from = 0, paired = 0, n = Math.min(seq1.length(), seq2.length());
        while (from < n && isGap(seq2.charAt(from)))
            from++;
        while (paired < n && (isGap(seq1.charAt(paired)) || isGap(seq2.charAt(paired))))
            paired++;
        return paired - from;
    }

    /** The whole first sequence with the gaps of the alignment put in. */
    public byte[] alignedFirst(byte[] sequence) {
        return aligned(sequence, seq1, start1 - lead(seq1), end1);
    }

    public byte[] alignedSecond(byte[] sequence) {
        return aligned(sequence, seq2, start2 - lead(seq2), end2);
    }

    private static byte[] aligned(byte[] sequence, String row, int start, int end) {
        int from = Math.max(0, Math.min(start, sequence.length));
        int to = Math.max(from, Math.min(end + 1, sequence.length));
        byte[] middle = row.getBytes();
        byte[] result = new byte[from + middle.length + sequence.length - to];
        System.arraycopy(sequence, 0, result, 0, from);
        System.arraycopy(middle, 0, result, from, middle.length);
        System.arraycopy(sequence, to, result, from + middle.length, sequence.length - to);
        return result;
    }

    /** Leading columns where one row has a gap: residues of one sequence hanging over the start of the other. */
    public int getLeftOverhang() {
        int n = Math.min(seq1.length(), seq2.length());
        int i = 0;
        while (i < n && (isGap(seq1.charAt(i)) || isGap(seq2.charAt(i))))
            i++;
        return i;
    }

    /** Trailing columns where one row has a gap. */
    public int getRightOverhang() {
        int n = Math.min(seq1.length(), seq2.length());
        int i = 0;
        while (i < n && (isGap(seq1.charAt(n - 1 - i)) || isGap(seq2.charAt(n - 1 - i))))
            i++;
        return i;
    }

    /** Columns where both rows hold a residue. */
    public int getAlignedBases() {
        int count = 0;
        for (int i = Math.min(seq1.length(), seq2.length()) - 1; i >= 0; i--)
            if (!isGap(seq1.charAt(i)) && !isGap(seq2.charAt(i)))
                count++;
        return count;
    }

    /** Runs of columns where both rows hold a residue. */
    public int getAlignedBlocks() {
        int blocks = 0;
        boolean inBlock = false;
        for (int i = 0, n = Math.min(seq1.length(), seq2.length()); i < n; i++) {
            boolean paired = !isGap(seq1.charAt(i)) && !isGap(seq2.charAt(i));
            if (paired && !inBlock)
                blocks++;
            inBlock = paired;
        }
        return blocks;
    }

    public boolean matches(ScoreSettings settings) {
        return isValid(settings);
    }

    public String summary() {
        return getSummary();
    }

    /** Width of the alignment drawn: its columns. */
    public int getWidth() {
        return getLength();
    }

    /** Height of the alignment drawn: its two rows. */
    public int getHeight() {
        return 2;
    }

    /** Columns drawn before the aligned part: the overhang at the start. */
    public int getMargin() {
        return getLeftOverhang();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubjectName(String name) {
        subjectName = name;
    }

    public void setQueryName(String name) {
        queryName = name;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setTargetIndex(int index) {
        targetIndex = index;
    }

    public int getType() {
        return type;
    }

    /** Whether this alignment covers the ranges of the other one in both sequences. */
    public boolean contains(Alignment4 other) {
        return start1 <= other.start1 && end1 >= other.end1 && start2 <= other.start2 && end2 >= other.end2;
    }

    /** Overlap of the ranges in the first sequence, as a percentage of the shorter one. */
    public float overlapPercent(Alignment4 other) {
        int overlap = Math.min(end1, other.end1) - Math.max(start1, other.start1) + 1;
        int shorter = Math.min(getLength1(), other.getLength1());
        return overlap <= 0 || shorter <= 0 ? 0f : 100f * overlap / shorter;
    }

    /** Takes in an alignment that lies before this one: the rows are joined and the ranges widened. */
    public void merge(Alignment4 other) {
        seq1 = other.seq1 + seq1;
        seq2 = other.seq2 + seq2;
        start1 = Math.min(start1, other.start1);
        start2 = Math.min(start2, other.start2);
        end1 = Math.max(end1, other.end1);
        end2 = Math.max(end2, other.end2);
        score += other.score;
    }

    /** Extends the end by n ungapped columns, the residues that follow in each sequence. */
    public void trimEnd(int n, String next1, String next2) {
        seq1 += next1;
        seq2 += next2;
        end1 += n;
        end2 += n;
        for (int i = 0; i < n; i++)
            if (Character.toUpperCase(next1.charAt(i)) == Character.toUpperCase(next2.charAt(i)))
                score++;
    }

    /**
     * Resolves an overlap of <var>overlap</var> residues with the following alignment in the
     * first (x) or second sequence: this one gives up <var>shift</var> residues at its end,
     * the other one the rest at its start.
     */
    public void shiftAnchor(int overlap, int shift, Alignment4 next, boolean x) {
        if (shift > 0)
            cutEnd(shift, x);
        if (overlap - shift > 0)
            next.cutStart(overlap - shift, x);
    }

    /**
     * Moves the first-sequence range by <var>shift</var> in a circular sequence of length
     * <var>total</var>, and sets the type: 1 within the first <var>n</var> positions,
     * 2 after them, 3 across the origin.
     */
    public void shift(int shift, int n, int total) {
        start1 = Math.floorMod(start1 + shift, total);
        end1 = Math.floorMod(end1 + shift, total);
        type = end1 < start1 ? 3 : end1 < n ? 1 : start1 >= n ? 2 : 3;
    }

    /** Scores the rows with the given scoring system, the overhanging ends free. */
    public void applySettings(MatchParams params) {
        score = params.score(seq1, seq2, Justify.NOT_JUSTIFIED);
    }

    /** Drops the columns up to and including the given one (a difference) and scores again. */
    public void applyIndex(int column, MatchParams params) {
        dropColumns(column + 1, 0);
        applySettings(params);
    }

    /** Drops the columns from the end up to and including the given one counted from the end. */
    public void applyIndexB(int column, MatchParams params) {
        dropColumns(0, column + 1);
        applySettings(params);
    }

    /** Drops columns at both ends: up to the first column from the start and the second from the end. */
    public void applyJoint(int column, int columnFromEnd, MatchParams params) {
        dropColumns(column + 1, columnFromEnd + 1);
        applySettings(params);
    }

    private void dropColumns(int head, int tail) {
        int length = Math.min(seq1.length(), seq2.length());
        head = Math.min(head, length);
        tail = Math.min(tail, length - head);
        int lead1 = lead(seq1), lead2 = lead(seq2);
        String head1 = seq1.substring(0, head), head2 = seq2.substring(0, head);
        String tail1 = seq1.substring(length - tail, length), tail2 = seq2.substring(length - tail, length);
        seq1 = seq1.substring(head, length - tail);
        seq2 = seq2.substring(head, length - tail);
        start1 += head - gaps(head1) - lead1 + lead(seq1);
        start2 += head - gaps(head2) - lead2 + lead(seq2);
        end1 -= tail - gaps(tail1);
        end2 -= tail - gaps(tail2);
    }

    private void cutEnd(int residues, boolean x) {
        int columns = columnsFor(x ? seq1 : seq2, residues, false);
        String cut1 = seq1.substring(seq1.length() - columns), cut2 = seq2.substring(seq2.length() - columns);
        seq1 = seq1.substring(0, seq1.length() - columns);
        seq2 = seq2.substring(0, seq2.length() - columns);
        end1 -= columns - gaps(cut1);
        end2 -= columns - gaps(cut2);
    }

    private void cutStart(int residues, boolean x) {
        int columns = columnsFor(x ? seq1 : seq2, residues, true), lead1 = lead(seq1), lead2 = lead(seq2);
        String cut1 = seq1.substring(0, columns), cut2 = seq2.substring(0, columns);
        seq1 = seq1.substring(columns);
        seq2 = seq2.substring(columns);
        start1 += columns - gaps(cut1) - lead1 + lead(seq1);
        start2 += columns - gaps(cut2) - lead2 + lead(seq2);
    }

    /** Residues of the row before the first column where both rows hold one (start1 and start2 are at that column). */
    private int lead(String row) {
        String head = row.substring(0, getLeftOverhang());
        return head.length() - gaps(head);
    }

    /** Columns from one end of the row that hold the given number of residues. */
    private static int columnsFor(String row, int residues, boolean fromStart) {
        int columns = 0;
        while (residues > 0 && columns < row.length()) {
            if (!isGap(row.charAt(fromStart ? columns : row.length() - 1 - columns)))
                residues--;
            columns++;
        }
        return columns;
    }

    private static int gaps(String row) {
        int n = 0;
        for (int i = 0; i < row.length(); i++)
            if (isGap(row.charAt(i)))
                n++;
        return n;
    }

    private static boolean isGap(char c) {
        return c == '-' || c == '&';
    }

    public static String headerLine(String separator) {
        return "query" + separator + "subject" + separator + "strand" + separator + "score" + separator
                + "identity" + separator + "length" + separator + "qstart" + separator + "qend" + separator
                + "sstart" + separator + "send";
    }

    public String toLine(String separator) {
        return queryName + separator + subjectName + separator + (reverse ? '-' : '+') + separator + score
                + separator + getIdentity() + separator + getLength() + separator + (start2 + 1) + separator
                + (end2 + 1) + separator + (start1 + 1) + separator + (end1 + 1);
    }

    public String getSummary() {
        return toLine(" ") + (label == null ? "" : " " + label) + (targetIndex > 0 ? " #" + targetIndex : "")
                + "\n" + seq1 + "\n" + seq2;
    }
}
