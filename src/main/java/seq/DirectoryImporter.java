package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import seq.app.AlignIRApp;

/**
 * Action that imports all files of a chosen directory, as if they had been
 * chosen one by one in the open files dialog.
 */
public class DirectoryImporter extends OpenFilesAction {

	private static DirectoryImporter instance = new DirectoryImporter();

	private DirectoryImporter() {
		super(ActionIds.IMPORT_DIRECTORY);
	}

	public static DirectoryImporter getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent event) {
		try {
			JFrame frame = AlignIRApp.getMainFrame();
			String path = seq.commondialogs.FileChooser.chooseDirectory(frame, getDefaultPath(), getText());
			if (path == null)
				return;
			setDirectory(path);
			importDirectory(frame, path);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	/** Loads the files (not the subdirectories) of the directory, in name order, in the background. */
	public void importDirectory(JFrame frame, String path) {
		File[] entries = new File(path).listFiles();
		if (entries == null)
			return;
		Arrays.sort(entries);
		List<File> files = new ArrayList<File>();
		for (File f : entries)
			if (f.isFile() && !f.isHidden())
				files.add(f);
		if (files.isEmpty())
			return;
		AlignThread runner = new AlignThread(this);
		runner.setFiles(files.toArray(new File[files.size()]));
		runner.start();
	}
}
