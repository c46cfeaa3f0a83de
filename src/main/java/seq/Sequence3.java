package seq;

/** A sequence as an entry of a written feature file: its residues, quality values, features and header. */
public class Sequence3 {
    private final Sequence2 sequence;

    public Sequence3(Sequence2 sequence) {
        this.sequence = sequence;
    }

    public String getName() {
        return sequence.getName();
    }

    public char[] getResidues() {
        return sequence.getChars();
    }

    /** The quality values; of the residues only (gaps left out) unless gapped. */
    public byte[] getValues(boolean gapped) {
        int length = sequence.getLength();
        byte[] values = new byte[length];
        int n = 0;
        for (int i = 0; i < length; i++)
            if (gapped || !sequence.isGap(i))
                values[n++] = sequence.getQuality(i);
        byte[] result = new byte[n];
        System.arraycopy(values, 0, result, 0, n);
        return result;
    }

    public SequenceFeature[] getFeatures() {
        FeatureList list = sequence.getFeatures();
        return list == null ? new SequenceFeature[0] : list.toArray(new SequenceFeature[list.size()]);
    }

    public int getFeatureCount() {
        return getFeatures().length;
    }

    /** The features of the parent (the alignment) that cover the sequence. */
    public FeatureList getAnnotations() {
        FeatureList result = new FeatureList();
        Sequence2 parent = sequence.getParent();
        if (parent == null || parent.getFeatures() == null)
            return result;
        int first = sequence.getOffset();
        int last = first + sequence.getLength() - 1;
        for (SequenceFeature f : parent.getFeatures())
            if (f.getRawStart() <= last && f.getRawEnd() >= first)
                result.addFeature(f);
        return result;
    }

    /** The description as title, the comment lines as text. */
    public Header getHeader() {
        String comment = sequence.getComment();
        return new Header(sequence.getDescription(), comment == null ? new String[0] : comment.split("\n"));
    }

    // *** the section as the statistics of a data source see it

    /** One layout for each row of the group. */
    public SequenceLayout[] getLayouts() {
        Sequence[] rows = sequence.getSequences();
        SequenceLayout[] layouts = new SequenceLayout[rows.length];
        for (int i = 0; i < rows.length; i++)
            layouts[i] = new SequenceLayout(rows[i]);
        return layouts;
    }

    public boolean hasAnnotations() {
        return getFeatureCount() > 0;
    }

    /** The residues without the gaps. */
    public char[] getSymbols() {
        char[] chars = sequence.getChars();
        int n = 0;
        for (int i = 0; i < chars.length; i++)
            if (!sequence.isGap(i))
                chars[n++] = chars[i];
        char[] result = new char[n];
        System.arraycopy(chars, 0, result, 0, n);
        return result;
    }

    /** The number of rows that support the consensus. */
    public int getSupportCount() {
        return sequence.getSequenceCount();
    }

    /** The residues of the consensus that every row has in the same column. */
    public int getMatchCount() {
        Sequence[] rows = sequence.getSequences();
        int count = 0;
        for (int column = 0; column < sequence.getLength(); column++) {
            if (sequence.isGap(column))
                continue;
            char c = Character.toUpperCase(sequence.charAt(column));
            boolean match = rows.length > 0;
            for (int r = 0; r < rows.length && match; r++) {
                int i = column - rows[r].getOffset();
                match = i >= 0 && i < rows[r].getLength() && Character.toUpperCase(rows[r].charAt(i)) == c;
            }
            if (match)
                count++;
        }
        return count;
    }

    public String getDescription() {
        return sequence.getDescription();
    }

    public int getLength() {
        return sequence.getLength();
    }

    /** The mean quality of the residues. */
    public double getWeight() {
        return sequence.getAverageQuality();
    }

    public String getLabel() {
        return sequence.getLabel();
    }
}
