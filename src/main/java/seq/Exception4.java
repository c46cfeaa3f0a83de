package seq;

/** Thrown when a record cannot be written in the asked format. */
public class Exception4 extends Exception {
}
