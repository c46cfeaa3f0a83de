/*
 * A context-menu action that, only when its owning menu reports an option present, zeroes the
 * print mode, saved mode, priority, max lines and min lines, and then asks the menu to trigger its
 * action.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

class ResetFlagsAction extends AppAction {

    ResetFlagsAction(SequenceContextMenu pn)
    {
        super(ActionIds.RESET_FLAGS);
        owner = pn;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        if(owner.hasAnyOption())
        {
            ConfigSettings configprefs = AlignIRApp.getConfigSettings();
            configprefs.setPrintMode(0);
            configprefs.setSavedMode(0);
            configprefs.setPriority(0);
            configprefs.setMaxLines(0);
            configprefs.setMinLines(0);
            owner.triggerAction();
        }
    }

    final SequenceContextMenu owner;
}
