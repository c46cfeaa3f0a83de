package seq;

/** Makes the edits of sequences in their documents. */
public class EditOpFactory {

    /** Moves the sequence from its offset by the amount and rebuilds the consensus of its document. */
    public static void applyOffset(Sequence2 document, Sequence sequence, int offset, int amount) {
        sequence.setOffset(offset + amount);
        if (document != null) {
            document.realign();
        }
    }

    /** A new edit feature of the given type on the sequence, of the class that type takes. */
    public static SequenceFeature createFeature(String type, Sequence sequence) {
        return OpbFactory.newOpb(type, sequence);
    }
}
