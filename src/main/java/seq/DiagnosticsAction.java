package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/** Shows what is known for a diagnosis: the program version and where the error log is written. */
public class DiagnosticsAction extends BaseAction {
    private static DiagnosticsAction instance = new DiagnosticsAction();

    private DiagnosticsAction() {
        super(ActionIds.DIAGNOSTICS);
    }

    @Override
    protected void perform(ActionEvent e) {
        MessageDialogs.showMessage(ActionIds.getText(ActionIds.DIAGNOSTICS),
                Application.getVersionString() + "\n" + Application.getSessionInfo(), Application.getMainFrame());
    }

    public static DiagnosticsAction getInstance() {
        return instance;
    }
}
