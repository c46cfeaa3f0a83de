package seq;

import seq.utilities.NucleotideUtils;

/**
 * The bases (and base scores) of one sequence as the aligners read it, with
 * the item it was taken from and whether it is used reverse complemented.
 * Built empty, it collects bases with append() for normalize() and build().
 */
public class SequenceData {
    private String name;
    private byte[] data;
    private byte[] scores;
    private Feature source;
    private boolean reversed;

    public SequenceData() {
        this("", new byte[0]);
    }

    public SequenceData(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public SequenceData(String name, String bases) {
        this(name, bases.getBytes());
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    /** The key under which the sequence is found in name tables. */
    public String getId() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public String getText() {
        return build();
    }

    public int getLength() {
        return data.length;
    }

    public byte[] getScores() {
        return scores;
    }

    public void setScores(byte[] scores) {
        this.scores = scores;
    }

    /** Mean base score, 0 without scores. */
    public float getScore() {
        if (scores == null || scores.length == 0)
            return 0f;
        long sum = 0;
        for (int i = 0; i < scores.length; i++)
            sum += scores[i] & 0xff;
        return (float) sum / scores.length;
    }

    public Feature getSource() {
        return source;
    }

    public void setSource(Feature source) {
        this.source = source;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void append(String bases) {
        data = (new String(data) + bases).getBytes();
    }

    /** Turns the bases into those of the other strand, read in its own direction. */
    public void normalize() {
        data = NucleotideUtils.reverseComplement(data);
        if (scores != null) {
            byte[] reversedScores = new byte[scores.length];
            for (int i = 0; i < scores.length; i++)
                reversedScores[i] = scores[scores.length - 1 - i];
            scores = reversedScores;
        }
        reversed = !reversed;
    }

    public String build() {
        return new String(data);
    }
}
