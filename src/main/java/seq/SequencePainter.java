package seq;

/**
 * Counts the bases of the spans shown over a stretch of a sequence, one count
 * per shown position, for the track drawn under an alignment.
 */
public class SequencePainter extends BaseCounter {

   public SequencePainter(Sequence sequence, int from, int to) {
      super(sequence instanceof Sequence2 ? (Sequence2) sequence : null, from, to);
   }

   /** Counts a base at the given index of the stretch. */
   public void countBase(char base, int index) {
      addBase(base, index);
   }
}
