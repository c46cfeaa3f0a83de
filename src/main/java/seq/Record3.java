package seq;

/**
 * A sequence handed to a region writer with the part to write: a PartEntry, or a range with the reading
 * frame (0-2 forward, 3-5 reverse) and a label.
 */
public class Record3 extends Entry3 {
    private final PartEntry part;
    private final int start;
    private final int stop;
    private final int frame;
    private final String label;

    public Record3(Sequence sequence, PartEntry part) {
        super(sequence);
        this.part = part;
        start = 0;
        stop = sequence.getLength() - 1;
        frame = part.getFrame();
        label = part.getName();
    }

    public Record3(Sequence sequence, int start, int stop, int frame, String label) {
        super(sequence);
        part = null;
        this.start = start;
        this.stop = stop;
        this.frame = frame;
        this.label = label;
    }

    public Record3(Sequence sequence, int frame, String label) {
        this(sequence, 0, sequence.getLength() - 1, frame, label);
    }

    public boolean hasPart() {
        return part != null;
    }

    public PartEntry getPart() {
        return part;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public int getFrame() {
        return frame;
    }

    public String getLabel() {
        return label;
    }
}
