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
            configprefs.setPrintMode(false);
            configprefs.setSavedMode(false);
            configprefs.setPriority(false);
            configprefs.setMaxLines(false);
            configprefs.setMinLines(false);
            owner.triggerAction();
        }
    }

    final SequenceContextMenu owner;
}
