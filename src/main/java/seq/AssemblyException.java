package seq;

/** Thrown when reads cannot be assembled. */
public class AssemblyException extends Exception {
}
