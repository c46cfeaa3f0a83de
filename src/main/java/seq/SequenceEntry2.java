package seq;

/**
 * How much of a sequence is trimmed at each end (residues, 0 when nothing is
 * trimmed) and the identity of the alignment that set each trim.
 */
public class SequenceEntry2 {
  int trimStart;
  int trimEnd;
  float startScore;
  float endScore;
}
