package seq;

/** Thrown when reads cannot be clustered. */
public class ClusterException extends Exception {
}
