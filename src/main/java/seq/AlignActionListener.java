/*
 * A Swing ActionListener whose actionPerformed ignores the received event and calls
 * actionPerformed(null) on the shared AlignAction3 instance; it stores the controller but never
 * reads it.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.AlignIRApp;

class AlignActionListener
implements ActionListener {
    final AlignController owner;

    private AlignActionListener(AlignController alignController) {
        owner = alignController;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AlignAction3.getInstance().actionPerformed(null);
    }

    AlignActionListener(AlignController alignController, AccessMarker alignHelper) {
        this(alignController);
    }
}
