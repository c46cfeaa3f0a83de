/*
 * Opens a SelectionDialog for a selection panel, copies the chosen items back onto the panel and
 * selects the none, all, preset or custom radio button to match.
 */
package seq;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.utilities.DialogUtils;

class FileChooserListener implements ActionListener {

    final FileSelectionPanel panel;

    FileChooserListener(FileSelectionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Dialog parent = DialogUtils.findDialog(panel);
        boolean interactive = SettingsPanelBase.isSuspended();
        SelectionDialog dialog;
        // A parent dialog is used when one exists; unless interactive, a second dialog over the
        // main frame replaces it.
        create:
        {
            if (parent != null) {
                dialog = new SelectionDialog(parent, panel.selection, panel.allRadio.isSelected());
                if (interactive) break create;
            }
            JFrame frame = AlignIRApp.getMainFrame();
            dialog = new SelectionDialog(frame, panel.selection, panel.allRadio.isSelected());
        }
        if (dialog.isModified()) return;
        panel.selection = dialog.getSelectedItems();
        // Checks run none, all, preset, custom; interactive mode stops at the first match,
        // otherwise each match is overridden and custom ends selected.
        if (panel.selection == null || panel.selection.length < 1) {
            panel.noneRadio.setSelected(true);
            if (interactive) return;
        }
        if (panel.selection.length == StringTables.allKeys().length) {
            panel.allRadio.setSelected(true);
            if (interactive) return;
        }
        if (StringTables.matchesKnown(panel.selection)) {
            panel.presetRadio.setSelected(true);
            if (interactive) return;
        }
        panel.customRadio.setSelected(true);
    }

}
