/*
 * A single shared export action writes the features of the chosen data files to one output file
 * through a SequenceFeatureWriter.
 */
package seq;

import java.io.File;
import java.util.Vector;

import seq.app.Application;

/** Exports the features of the chosen items to a file. */
public class FileExportTask extends AbstractExportAction {

	private static FileExportTask instance = new FileExportTask();

	private FileExportTask() {
		super(ActionIds.EXPORT_FEATURES);
	}

	public static FileExportTask getInstance() {
		return instance;
	}

	@Override
	void exportFiles(Vector dataFiles, String format, File output) throws StatusException {
		// Both busy flags are cleared in the finally block, even on failure; a StatusException
		// passes to the caller, and any other exception goes to the application's handler.
		statusMessages.setBusy(true);
		Application.setBusyState(5);
		try {
			new SequenceFeatureWriter(output.getParent()).writeAll(dataFiles, output.getName());
		} catch (StatusException e) {
			throw e;
		} catch (Exception e) {
			Application.handleException(e);
		} finally {
			statusMessages.setBusy(false);
			Application.setBusyState(0);
		}
	}

	@Override
	String getDialogTitle() {
		return ActionIds.getText(ActionIds.EXPORT_FEATURES);
	}

	@Override
	public ItemSelector getConverter() {
		return new SelectionMode();
	}
}
