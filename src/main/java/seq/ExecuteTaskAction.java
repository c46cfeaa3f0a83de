package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import seq.app.AlignIRApp;

/**
 * Runs the task its options describe: the input file is copied to the output
 * file, the output file there was first kept in the backup file when one is
 * named. An output file is replaced only when the options allow it; a dry run
 * only tells what would be done.
 */
public class ExecuteTaskAction extends BaseAction {
	public static ExecuteTaskAction instance = new ExecuteTaskAction();

	/** The options of the task. */
	public ArchiveOptions session = new ArchiveOptions();

	private ExecuteTaskAction() {
		super(ActionIds.EXECUTE_TASK);
	}

	public static ExecuteTaskAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			File input = session.getInputFile();
			File output = session.getOutputFile();
			if (input == null || output == null || !session.isEnabled())
				return;
			if (session.isDryRun()) {
				if (!session.isQuiet())
					AlignIRApp.showMessage(input.getPath() + " -> " + output.getPath());
				return;
			}
			if (output.exists() && !session.isOverwrite() && session.getBackupFile() == null) {
				AlignIRApp.showWarning(output.getPath());
				return;
			}
			File backup = session.getBackupFile();
			if (backup != null && output.exists())
				copy(output, backup);
			copy(input, output);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	private void copy(File from, File to) throws IOException {
		byte[] buffer = new byte[Math.max(1, session.getBufferSize()) * 1024];
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
