package seq.commondialogs;

import javax.swing.JTextField;

/** The file name field of an InputOptionsDialog; it carries its class name as its component name. */
public class FileNameField extends JTextField {

	final InputOptionsDialog owner;

	FileNameField(InputOptionsDialog owner, int columns) {
		super(columns);
		this.owner = owner;
		setName(FileNameField.class.getName());
	}
}
