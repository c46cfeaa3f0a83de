package seq.utilities;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import seq.CancelException;

/**
 * Thrown when the value typed into a field does not pass its check.
 */
public class ValidationException extends CancelException {

    public final String title;
    private final Component source;

    public ValidationException(Component source) {
        super();
        this.source = source;
        this.title = source == null ? null : source.getName();
    }

    /** The field that holds the wrong value, when it reports its own errors. */
    public EditableValue getDetail() {
        return source instanceof EditableValue ? (EditableValue) source : null;
    }

    public EditableValue getDetails() {
        return getDetail();
    }

    public EditableValue getReason() {
        return getDetail();
    }

    /** A dialog telling the user about the wrong value. */
    public JDialog getFeedback() {
        JOptionPane pane = new JOptionPane(getMessage(), JOptionPane.WARNING_MESSAGE);
        return pane.createDialog(source, title);
    }
}
