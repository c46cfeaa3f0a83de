/*
 * Action registered under ActionIds.REFRESH whose handler only asks the SequenceContextMenu given
 * at construction to show its settings dialog.
 */
package seq;

import java.awt.event.ActionEvent;

class RefreshAction extends AppAction
{

    final SequenceContextMenu toolPanel;

    RefreshAction(SequenceContextMenu toolPanel) {
        super(ActionIds.REFRESH);
        this.toolPanel = toolPanel;
    }

    /*
     * opens settings dialog
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent action) {
        toolPanel.showSettingsDialog();
    }
}
