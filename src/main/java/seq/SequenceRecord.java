package seq;

/** A row of a text report: the name of a sequence and its residues as text. */
public class SequenceRecord {
    final String name;
    final String sequence;

    public SequenceRecord(String name, String sequence) {
        this.name = name;
        this.sequence = sequence;
    }
}
