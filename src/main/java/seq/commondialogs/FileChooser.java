/*
 * Opens platform file dialogs through static helpers. Each helper calls create, which builds a
 * FileDialog2 on Mac and a FileDialogChooser elsewhere, then makes one abstract query: resolveFile
 * when saving, getFile for a single open, getFiles for several. chooseDirectory also sets a
 * selection mode before querying and uses ShortcutDialog's shared state to decide what to return.
 * Subclasses keep their selection in the protected fields.
 */
package seq.commondialogs;

import java.awt.FileDialog;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import seq.utilities.Platform;

public abstract class FileChooser {
	/**
	 * This static value is shared by every chooser and starts at 2; the factory methods' mode
	 * parameter shadows it.
	 */
	protected static int mode = 2;
	protected JFrame parent;
	protected boolean multiSelect = false;
	protected String directory;
	protected String selectedName;
	protected File[] selectedFiles;
	
	public static File saveFile(JFrame owner, String title, int mode, String folder, String suggestedName) {
		FileChooser chooser = create(owner, title, mode, false, folder);
		return chooser.resolveFile(suggestedName);
	}
	
	public static File openFile(JFrame owner, String title, int mode, String folder) {
		FileChooser chooser = create(owner, title, mode, false, folder);
		return chooser.getFile();
	}
	
	public static String chooseDirectory(JFrame owner, String folder, String title)
	{
		int[] state = ShortcutDialog.getSharedState();
		FileChooser chooser = create(owner, title, FileDialog.LOAD, false, folder);
		// A FileDialogChooser gets DIRECTORIES_ONLY only while the shared state is non-null. Every
		// other case falls back to FILES_AND_DIRECTORIES.
		if(chooser instanceof FileDialogChooser)
		{
			chooser.setMode(JFileChooser.DIRECTORIES_ONLY);
			if(state==null)
				chooser.setMode(JFileChooser.FILES_AND_DIRECTORIES);
		}
		else
			chooser.setMode(JFileChooser.FILES_AND_DIRECTORIES);
		File path = chooser.getFile();
		// A cancelled dialog returns null here only when the shared state exists.
		if(path==null)
			if(state!=null)
				return null;
		// A chosen directory is returned as-is only with shared state present. Otherwise the
		// parent is returned, so choosing /a/b or /a/b/c.txt yields /a or /a/b respectively.
		if(path.isDirectory())
				if(state!=null)
					return path.getPath();
		return path.getParent();
	}

	public static File[] openFiles(JFrame owner, String title, int mode, String folder) {
		FileChooser chooser = create(owner, title, mode, true, folder);
		return chooser.getFiles();
	}
	
	public static File[] openMultipleFiles(JFrame owner, String title, int mode, String folder) {
		FileChooser chooser = create(owner, title, mode, true, folder);
		return chooser.getFiles();
	}	
	
	/**
	 * The platform check is the only place that decides which concrete chooser class is built.
	 */
	protected static FileChooser create(JFrame owner, String title, int mode, boolean openMultiple, String folder) {
		FileChooser chooser;
		if(Platform.isMac()) {
			chooser = new FileDialog2(owner, title, mode, openMultiple, folder);
		}
		else {
			chooser = new FileDialogChooser(owner, title, mode, openMultiple, folder);
		}
		return chooser;
	}
	
	protected abstract void setMode(int mode);
	
	protected abstract File resolveFile(String file);

	protected abstract File[] getFiles();

	protected abstract File getFile();

}
