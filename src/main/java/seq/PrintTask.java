package seq;

/** A print job of the settings object. */
public class PrintTask {
}
