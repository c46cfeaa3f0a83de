package seq.commondialogs;

import javax.swing.JFileChooser;

/** Makes the file chooser used on the Mac (the platform's own view of the file system). */
class FileChoosers {

	private FileChoosers() {
	}

	static JFileChooser createChooser() {
		return new JFileChooser();
	}
}
