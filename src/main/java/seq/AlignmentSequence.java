package seq;

public class AlignmentSequence {
}
