package seq;

/** The colour chooser of the print settings. */
public class ColorChooser {
}
