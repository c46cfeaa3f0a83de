/*
 * Checks typed values against inclusive bounds, and free text against a length limit, warning the
 * user in a JOptionPane warning dialog. The three numeric validate overloads share one pattern:
 * parse the trimmed text, accept when min <= value <= max, and otherwise, only if report is set,
 * show the range as the message with the field name as the dialog title. checkRange and check only
 * forward to them. The free-text validate instead throws ValidationException after its warning, so
 * the caller must catch it rather than test a result.
 */
package seq.utilities;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

import javax.swing.JOptionPane;

/**
 * Checks the text of an entry field against the range of values the field allows; a value out of range
 * is reported to the user when asked to.
 */
public class RangeValidator {

    private RangeValidator() {
    }

    public static boolean validate(String name, String text, int min, int max, boolean report) {
        try {
            // text must not be null, since trim is called on it. Unparseable text falls through to
            // the same report and false as an out-of-range value; with range 1 to 4, both "12a"
            // and "5" are refused.
            int value = Integer.parseInt(text.trim());
            if (value >= min && value <= max)
                return true;
        } catch (NumberFormatException e) {
        }
        if (report)
            report(name, min + " - " + max, null);
        return false;
    }

    public static boolean validate(String name, String text, float min, float max, boolean report) {
        try {
            // NaN parses but fails both comparisons, so it is refused like an out-of-range value.
            float value = Float.parseFloat(text.trim());
            if (value >= min && value <= max)
                return true;
        } catch (NumberFormatException e) {
        }
        if (report)
            report(name, min + " - " + max, null);
        return false;
    }

    public static boolean validate(String name, String text, TimeOfDay min, TimeOfDay max, boolean report) {
        // Accepts only when valid() holds and seconds() lies between the seconds() of the two
        // bounds, both ends included.
        TimeOfDay value = new TimeOfDay(text.trim());
        if (value.valid() && value.seconds() >= min.seconds() && value.seconds() <= max.seconds())
            return true;
        if (report)
            report(name, min.formatted() + " - " + max.formatted(), null);
        return false;
    }

    public static boolean checkRange(String name, String text, int min, int max, boolean report) {
        return validate(name, text, min, max, report);
    }

    public static boolean checkRange(String name, String text, float min, float max, boolean report) {
        return validate(name, text, min, max, report);
    }

    public static boolean checkRange(String name, String text, TimeOfDay min, TimeOfDay max, boolean report) {
        return validate(name, text, min, max, report);
    }

    public static boolean check(String name, String text, int min, int max, boolean report) {
        return validate(name, text, min, max, report);
    }

    /**
     * Checks a free text value: blank gives the default value, a text longer than maxLength is refused.
     */
    public static String validate(String value, int maxLength, Component field, String defaultValue, String name)
            throws ValidationException {
        // null counts as empty. Blank text returns defaultValue exactly as given, and with no
        // default it returns an empty string.
        String text = value == null ? "" : value.trim();
        if (text.length() == 0 && defaultValue != null)
            return defaultValue;
        // A maxLength of 0 or less turns the limit off. The warning shows the first maxLength
        // characters followed by "...".
        if (maxLength > 0 && text.length() > maxLength) {
            report(name, text.substring(0, maxLength) + "...", field);
            throw new ValidationException(field);
        }
        return text;
    }

    /** Whether the text can be taken as it is (no control characters). */
    public static boolean isValid(String text) {
        // Any ISO control character refuses the text, tab and newline included; an empty text
        // passes.
        for (int i = 0; i < text.length(); i++)
            if (Character.isISOControl(text.charAt(i)))
                return false;
        return true;
    }

    private static void report(String name, String message, Component parent) {
        // With no field given, the dialog is placed over the active window, which may itself be
        // null.
        if (parent == null)
            parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        JOptionPane.showMessageDialog(parent, message, name, JOptionPane.WARNING_MESSAGE);
    }
}
