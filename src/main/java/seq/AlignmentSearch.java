package seq;

/** A search for the best placement of a sequence: the owner of its candidates and display parameters. */
public class AlignmentSearch {
}
