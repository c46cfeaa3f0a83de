package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The browse button of the input folder: the chosen folder goes into the input field. */
class InputBrowseListener implements ActionListener {
    final AlignmentOptionsPanel2 owner;

    InputBrowseListener(AlignmentOptionsPanel2 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AlignmentOptionsPanel2.openFolderChooser(owner, owner.inputField.getToolTipText(), owner.inputField);
    }
}
