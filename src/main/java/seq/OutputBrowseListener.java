package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of the output folder: the chosen folder goes into the output field. */
class OutputBrowseListener implements ActionListener {
    final AlignmentOptionsPanel2 owner;

    OutputBrowseListener(AlignmentOptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AlignmentOptionsPanel2.openFolderChooser(owner, owner.outputField.getToolTipText(), owner.outputField);
    }
}
