package seq.utilities;

/** Marks by its class name the text fields that take a dialog's input. */
public class InputFieldTag {
}
