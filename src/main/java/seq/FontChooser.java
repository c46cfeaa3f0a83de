package seq;

/** The font chooser of the print settings. */
public class FontChooser {
}
