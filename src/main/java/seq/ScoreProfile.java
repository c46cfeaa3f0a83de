package seq;

/**
 * The trace signal of the four bases at one called base, as the candidate
 * slots of the sequence editor build it: a nucleotide counter.
 */
public class ScoreProfile extends NucleotideCounter {
}
