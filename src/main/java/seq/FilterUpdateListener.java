/*
 * Re-checks the dialog's OK state on each text insertion or removal, so the button follows the
 * field's current contents. Attribute-only changes are ignored.
 */
package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FilterUpdateListener implements DocumentListener {

    final InputDialog d;
    
    FilterUpdateListener(InputDialog d) {
        this.d = d;
    }

    public void changedUpdate(DocumentEvent e) {
    }

    public void insertUpdate(DocumentEvent e) {
        d.refreshOkState();
    }

    public void removeUpdate(DocumentEvent e) {
        d.refreshOkState();
    }
}
