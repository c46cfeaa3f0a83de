package seq;

/** The user's operation is called off (a section still holds uncommitted data). */
public class CancelException extends Exception {
}
