/*
 * Keeps one shared action that shows Application's session information in a message dialog over
 * the main frame.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.app.Application;

/** Shows the session information (version, user, memory) in a message box. */
public class StatusInfoAction extends BaseAction {
    private static StatusInfoAction instance = new StatusInfoAction();

    private StatusInfoAction() {
        super(ActionIds.SHOW_SEQUENCE_INFO);
    }

    public static StatusInfoAction getInstance() {
        return instance;
    }

    @Override
    protected void performAction(ActionEvent e) {
        try {
            JOptionPane.showMessageDialog(Application.getMainFrame(), Application.getSessionInfo());
        } catch (Throwable t) {
            AlignIRApp.handleException(t);
        }
    }
}
