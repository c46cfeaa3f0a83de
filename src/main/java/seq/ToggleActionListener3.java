/*
 * Runs the output panel's file browser on each action; afterwards, if the panel holds a selected
 * file, it makes sure the raw button is selected.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener3 implements ActionListener {

    // Selects the raw option once a file has been chosen.

    @Override
    public void actionPerformed(ActionEvent event) {
        outputPanel.browseFile();
        // This is read only after browseFile returns, so it reflects that call's outcome.
        if (outputPanel.selectedFile != null) {
            if (!outputPanel.rawButton.isSelected()) {
                outputPanel.rawButton.setSelected(true);
            }
        }
    }

    final OutputChoicePanel outputPanel;

    ToggleActionListener3(final OutputChoicePanel panel) {
        outputPanel = panel;
    }
}
