package seq;

/** A row of a ScoreTableModel: a sequence, the cuts in it and the alignment it is shown in. */
public class ScoreRow {
    private final String label;
    private final ScoreMap scoreMap;
    private final Alignment5 reference;

    public ScoreRow(String label, ScoreMap scoreMap, Alignment5 reference) {
        this.label = label;
        this.scoreMap = scoreMap;
        this.reference = reference;
    }

    public String getLabel() {
        return label;
    }

    public ScoreMap getScoreMap() {
        return scoreMap;
    }

    public Alignment5 getReference() {
        return reference;
    }
}
