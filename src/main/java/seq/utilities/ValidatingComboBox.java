/*
 * Editable combo box whose selected text is checked by RangeValidator and then kept as the
 * committed value. restoreValue puts that value back, or the first item when nothing has been
 * committed yet. Focus listeners and component checks cover both the box and its editor field.
 */
package seq.utilities;

import java.awt.event.FocusListener;

import javax.swing.JComboBox;

/**
 * Combobox with optional range validation.
 */
public class ValidatingComboBox extends JComboBox implements EditableValue {

    private String prefix;
    private String committedValue;
    private String suffix;
    private int maxLength;

    public ValidatingComboBox(String prefix, int maxLength, String suffix) {
        this.prefix = prefix;
        this.maxLength = maxLength;
        this.suffix = suffix;

    }

    @Override
    public void validateAndCommit() throws ValidationException {
        String currentValue = (String)getSelectedItem();
        String validated = RangeValidator.validate(currentValue, maxLength, this, suffix, prefix);
        // The validator may return adjusted text, which replaces the selection; if it throws, the
        // committed value keeps its earlier content.
        if(!currentValue.equals(validated)) {
            setSelectedItem(validated);
        }
        committedValue = validated;
    }

    @Override
    public void restoreValue() {
        requestFocusInWindow();
        if(committedValue == null) {
            setSelectedIndex(0);
        }
        else {
            setSelectedItem(committedValue);
        }
        // Selecting all the editor text lets the user type straight over the restored value.
        getEditor().selectAll();
    }

    @Override
    public void addFocusListenerToAll(FocusListener fl) {
        addFocusListener(fl);
        getEditor().getEditorComponent().addFocusListener(fl);
    }

    @Override
    public boolean containsComponent(Object source) {
        return (this.equals(source) || getEditor().getEditorComponent().equals(source));
    }
}
