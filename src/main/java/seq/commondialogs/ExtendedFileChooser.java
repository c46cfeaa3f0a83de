package seq.commondialogs;

import javax.swing.JFileChooser;

/** A file chooser that reads the folders itself, through a LocalFileSystemView. */
class ExtendedFileChooser extends JFileChooser {

	ExtendedFileChooser() {
		super(new LocalFileSystemView());
	}
}
