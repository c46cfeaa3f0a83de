/*
 * Keeps a FileRowPanel's add button enabled only while its text field holds non-blank text,
 * rechecking on every document change.
 */
package seq.commondialogs;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextFieldListener implements DocumentListener {

    final FileRowPanel panel;

    TextFieldListener(FileRowPanel panel) {
        this.panel = panel;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateEnabled();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateEnabled();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateEnabled();
    }

    /**
     * Whitespace-only text counts as empty, so "  " disables the button; a panel without an add
     * button is left alone.
     */
    private void updateEnabled() {
        String text = panel.textField.getText();
        boolean enabled = text != null && text.trim().length() != 0;
        if (panel.addButton != null) {
            panel.addButton.setEnabled(enabled);
        }
    }
}
