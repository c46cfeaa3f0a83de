/*
 * A single shared action that opens the preferences dialog through AlignDialog.showDialog with a
 * null argument; any throwable is passed to the application's error handler instead of leaving the
 * event.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Opens the preferences dialog at the page shown last. */
public class OptionsEntryAction extends BaseAction {
    private static OptionsEntryAction instance = new OptionsEntryAction();

    private OptionsEntryAction() {
        super(ActionIds.OPTIONS_ENTRY);
    }

    @Override
    protected void perform(ActionEvent e) {
        try {
            AlignDialog.showDialog(null);
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    public static OptionsEntryAction getInstance() {
        return instance;
    }
}
