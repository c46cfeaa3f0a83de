package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The mode radio buttons of an AlignmentOptionsPanel: the file path is only editable in file mode. */
class ModeRadioListener implements ItemListener {
	final AlignmentOptionsPanel owner;

	ModeRadioListener(AlignmentOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (owner.modeFileRadio == null || owner.filePathField == null)
			return;
		boolean fileMode = owner.modeFileRadio.isSelected();
		owner.filePathField.setEnabled(fileMode);
		if (owner.loadButton != null)
			owner.loadButton.setEnabled(fileMode);
	}
}
