package seq;

/** Thrown when the sequences a task reads cannot be taken into the document. */
public class ImportException extends Exception {
}
