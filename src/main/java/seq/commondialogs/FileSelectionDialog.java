/*
 * Lays out a path field with a browse button beside it, the active-sequence box below, and the
 * OK/Cancel buttons at the bottom, all through one GridBagConstraints whose fields are changed
 * between adds. OK closes the dialog only when the trimmed path names an existing file; otherwise
 * a warning appears and the dialog stays open.
 */
package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

import seq.AlignSettings;

/**
 * Asks for the file whose sequences are to be aligned and whether they go to
 * the active sequence; closed with OK it holds the settings chosen.
 */
public class FileSelectionDialog extends ShortcutDialog {
	private static final String[] labels = new String[5];

	private final JFrame owner;
	private final JTextField fileField = new JTextField(30);
	private final JCheckBox activeBox = new JCheckBox(labels[1], true);
	private boolean confirmed;

	public FileSelectionDialog(JFrame owner) {
		super(owner, labels[0], true);
		this.owner = owner;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = defaultConstraints();
		c.gridx = 0;
		c.gridy = 0;
		panel.add(fileField, c);
		JButton browse = new JButton(labels[2]);
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				browse();
			}
		});
		c.gridx = 1;
		panel.add(browse, c);
		c.gridx = 0;
		c.gridy = 1;
		// gridwidth 2 lets the box and the button panel below it span both columns; it is never
		// reset, so the later add keeps it.
		c.gridwidth = 2;
		panel.add(activeBox, c);
		c.gridy = 2;
		panel.add(new ButtonPanel(getRootPane(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm();
			}
		}, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirmed = false;
				dispose();
			}
		}), c);
		getContentPane().add(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	private void browse() {
		// The field's current text is passed as the starting path; a null result leaves the field
		// as it was.
		File file = FileChooser.openFile(owner, labels[3], 0, fileField.getText());
		if (file != null)
			fileField.setText(file.getPath());
	}

	private void confirm() {
		// Trimming lets surrounding spaces pass; a folder or a missing path fails isFile.
		File file = new File(fileField.getText().trim());
		if (!file.isFile()) {
			new WarningDlg(owner, labels[0], labels[4], 0, false);
			return;
		}
		confirmed = true;
		dispose();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	/** The settings chosen; null unless the dialog was closed with OK. */
	public AlignSettings getSettings() {
		// The path is read from the field again and trimmed as in confirm.
		return confirmed ? new AlignSettings(new File(fileField.getText().trim()), activeBox.isSelected()) : null;
	}
}
