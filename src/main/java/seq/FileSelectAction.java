/*
 * Base for actions that pick files: openFiles splits the chosen files into names and parent
 * directories, stores the last parent in the shared ConfigSettings and returns whatever FilePicker
 * selects.
 */
package seq;

import java.io.File;

import javax.swing.JFrame;

import seq.app.AlignIRApp;

public abstract class FileSelectAction extends BaseAction {

	protected final String name = "";
	private ConfigSettings settings = AlignIRApp.getSettings();

	protected FileSelectAction(final String msg) {
		super(msg);
	}

	public ItemList openFiles(final JFrame parent, final File[] files) {
		ItemList result = new ItemList();
		int dirPref = AbstractExportAction.getCheckFlag();
		int len = files.length;
		// An empty array returns an empty ItemList without opening a dialog.
		if (len > 0) {
			String[] names = new String[len];
			String[] paths = new String[len];

			int i = 0;
			while (true) {
				if (i < len) {
					File f = files[i];
					names[i] = f.getName();
					paths[i] = f.getParent();
					i++;
					// When getCheckFlag returns 0 the loop stops after the first file and
					// setDirectory is skipped.
					if (dirPref == 0) {
						break;
					}
					continue;
				}

				String lastDir = paths[len - 1];
				setDirectory(lastDir);
				break;
			}

			return showDialog(parent, names, paths);
		}

		return result;
	}

	ItemList showDialog(final JFrame f, final String[] fnames, final String[] dirnames) {
		FilePicker fp = new FilePicker(f, dirnames, fnames);
		return fp.select();
	}

	protected String getDefaultPath() {
		String result;
		int mode = AbstractExportAction.getMode();
		// The remembered directory is used only when save-on-exit is on and getMode returns 0;
		// otherwise the data root is returned.
		if (settings.isSaveOnExit()) {
			result = settings.getLastDirectory();
			if (mode == 0) {
				return result;
			}
		}

		result = ConfigSettings.getDataRoot();
		return result;
	}

	protected void setDirectory(final String dir) {
		settings.setLastDirectory(dir);
	}

}
