/*
 * Lists the tool plug-ins as check boxes, checked where the plug-in is enabled, in an OK/Cancel
 * dialog over the main frame. On OK, each plug-in's enabled state is set from its box. One shared
 * instance is made when the class loads and is handed out by getInstance.
 */
package seq;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import seq.app.AlignIRApp;

/** Lists the tool plug-ins with a check box each; the checked ones are enabled, the others disabled. */
public class PluginManagerAction extends BaseAction {
    private static PluginManagerAction instance = new PluginManagerAction();

    private PluginManagerAction() {
        super(ActionIds.PLUGIN_MANAGER);
    }

    @Override
    protected void perform(ActionEvent e) {
        AppAction[] plugins = ToolModuleLoader.getInstance().getPlugins();
        // With no plug-ins, no dialog is shown.
        if (plugins == null || plugins.length == 0)
            return;
        // One row per plug-in. boxes[i] stays paired with plugins[i] for the write-back below.
        JPanel panel = new JPanel(new GridLayout(plugins.length, 1));
        JCheckBox[] boxes = new JCheckBox[plugins.length];
        for (int i = 0; i < plugins.length; i++) {
            Object name = plugins[i].getValue(Action.NAME);
            boxes[i] = new JCheckBox(name == null ? "" : name.toString(), plugins[i].isEnabled());
            panel.add(boxes[i]);
        }
        int answer = JOptionPane.showConfirmDialog(AlignIRApp.getMainFrame(), panel,
                ActionIds.getText(ActionIds.PLUGIN_MANAGER), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, or closing the dialog, leaves every plug-in as it was.
        if (answer != JOptionPane.OK_OPTION)
            return;
        for (int i = 0; i < plugins.length; i++)
            plugins[i].setEnabled(boxes[i].isSelected());
    }

    public static PluginManagerAction getInstance() {
        return instance;
    }
}
