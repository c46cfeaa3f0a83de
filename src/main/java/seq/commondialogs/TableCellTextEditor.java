/*
 * Text cell editor for a ParameterTable that listens to its own field's document. On insertions
 * and removals it compares the selected row's column-0 text with the editor value, and it asks the
 * table to mark the row as added when isNewName accepts the pair. The skipNextInsert flag lets the
 * first insertion after editing stops pass without that check.
 */
package seq.commondialogs;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TableCellTextEditor extends DefaultCellEditor implements CellEditorListener, DocumentListener {

    final ParameterTable table;
    boolean skipNextInsert = false;

    TableCellTextEditor(ParameterTable owner) {
        super(new JTextField());
        table = owner;
        final JTextField textField = (JTextField) TableCellTextEditor.super.getComponent();
        textField.getDocument().addDocumentListener(this);
        // With a count of 0, any mouse event counts as enough clicks to start editing.
        setClickCountToStart(0);
        addCellEditorListener(this);
    }

    //Selects the given character range in the editor field.
    void selectRange(int start, int end) {
        // Reversed bounds are swapped, then both are clamped to the text. For text "abc", the
        // range 0 to 10 becomes select(0, 2).
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }
        final JTextField component = (JTextField) TableCellTextEditor.super.getComponent();
        component.requestFocus();
        final String value = component.getText();
        if (start < 0) start = 0;
        if (end > value.length() - 1) end = value.length() - 1;
        component.select(start, end);
    }


    @Override
    public void editingStopped(ChangeEvent e) {
        getCellEditorValue();
        // Arms the flag that the next insertUpdate consumes.
        skipNextInsert = true;
    }

    @Override
    public void editingCanceled(ChangeEvent e) {
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        if (skipNextInsert) {
            skipNextInsert = false;
            return;
        }
        updateCell();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        // The flag is read here but not cleared, so removals stay unchecked until an insertion
        // resets it.
        if (!skipNextInsert) updateCell();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
    }

    private void updateCell() {
        final int selectedRowIndex = table.getSelectedRowIndex();
        final String initialName = table.getCellText(selectedRowIndex, 0);

        int[] sharedState = ShortcutDialog.getSharedState();
        String newName = "";
        int[] sharedStateCopy = sharedState;
        if (table.getCellEditor() == null) {
            newName = initialName;
            if (sharedStateCopy == null)
                newName = ((String) table.getCellEditor().getCellEditorValue());
        } else {
            newName = ((String) table.getCellEditor().getCellEditorValue());
        }

        // This only marks rows; nothing here unmarks a row.
        if (table.isNewName(initialName, newName)) {
            table.markRowAdded(selectedRowIndex);
        }
    }
}
