/*
 * Action listener that moves keyboard focus to the owning InputOptionsDialog's text field.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RequestFocusListener implements ActionListener {

    final InputOptionsDialog owner;

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.textField.requestFocus();
    }

    private RequestFocusListener(final InputOptionsDialog owner) {
        this.owner = owner;
    }

    /**
     * Marker overload that reaches the private constructor; the marker value is ignored.
     */
    RequestFocusListener(InputOptionsDialog owner, ConstructorMarker marker) {
        this(owner);
    }
}
