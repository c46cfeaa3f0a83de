package seq;

/** A header or footer template of the print settings. */
public class TextTemplate {
}
