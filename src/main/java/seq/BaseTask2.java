package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;

/**
 * A job done by an outside program: the input is written to files, the
 * program is started and watched until it ends, its outputs are checked and
 * its results read back. execute() runs the steps in order. The subclasses
 * name the steps differently; in each group of hooks a name passes on to the
 * next, so whichever one a subclass overrides is run once.
 */
public abstract class BaseTask2 extends BaseTask {

	// the input
	Sequence2[] sequences;
	Sequence[] items;
	private Sequence[] sources;

	// the services the task reports to and works on
	StatusMessageInterface progress;
	StatusMessageInterface monitor;
	ConfigSettings preferences;
	ConfigSettings settings;
	ItemTree document;

	// names of the task and its steps
	String displayName;
	String baseName;
	String primaryName;
	String secondaryName;
	String tertiaryName;
	String checkName;
	int stepCount;
	int retryCount = 1;

	// the program and its files
	String targetPath;
	String pathToCheck;
	String markerPath;
	String outputPath;
	String statusPath;
	String resultPath;
	String listPath;
	String listFile;
	ProcessRunner runner;

	// the outcome
	String errorMessage;
	String statusMessage;
	Vector<String> sequenceNames;
	Vector<Integer> sequenceKeys;
	ResultList results;

	BaseTask2() {
		monitor = progress = Application.getStatusMessageInterface();
		settings = preferences = AlignIRApp.getSettings();
		document = AlignIRApp.getProjectModel();
	}

	/** Takes the selected items of the active project as the input. */
	void initialize() {
		Project2 project = AlignIRApp.getActiveProject();
		ItemList selection = project == null ? new ItemList() : project.getSelection();
		items = selection.toItemArray();
		sources = items;
	}

	// *** the run

	/** Runs the steps of the task in order and reports how it ended. */
	void execute() {
		String label = getLabel();
		Application.setBusyState(2);
		try {
			checkInput();
			if (isOutputMissing()) {
				errorMessage = statusMessage = pathToCheck != null ? pathToCheck : targetPath;
				recordFailure();
				return;
			}
			monitor.startProgressIndicator(primaryName, true);
			writeParamFile();
			IOException failure = null;
			for (int attempt = 0; attempt < Math.max(1, retryCount); attempt++) {
				try {
					prepareProcess();
					failure = null;
					break;
				} catch (IOException e) {
					failure = e;
					pause(250);
				}
			}
			if (failure != null)
				throw failure;
			runLoop();
			monitor.setStatusText(tertiaryName != null ? tertiaryName : checkName);
			if (checkInputs() != 0)
				return;
			monitor.setStatusText(secondaryName);
			int count = selectEntries();
			monitor.setStatusText(formatLabel(label, count));
		} catch (StatusException e) {
			// stopped by the user or a check that has told why
		} catch (Exception e) {
			Application.logError(e, label, null);
			errorMessage = statusMessage = e.getMessage();
			recordFailure();
		} finally {
			monitor.stopProgressIndicator();
			reset();
			Application.setBusyState(0);
		}
	}

	// *** the hooks, in the order execute() runs them

	protected void checkInput() throws Exception {
	}

	/** True if the outside program is not there. */
	protected boolean isOutputMissing() {
		return isToolMissing();
	}

	protected boolean isToolMissing() {
		return outputMissing();
	}

	protected boolean outputMissing() {
		return targetPath != null && !new File(targetPath).exists();
	}

	/** Writes the files the program reads. */
	void writeParamFile() throws Exception {
		buildManifest();
	}

	protected void buildManifest() throws Exception {
		prepareInputs();
	}

	protected void prepareInputs() throws Exception {
	}

	/** Starts the program. */
	void prepareProcess() throws IOException {
		initQueue();
	}

	protected void initQueue() throws IOException {
		prepareOutputs();
	}

	protected void prepareOutputs() throws IOException {
	}

	/** Waits until the program ends, passing on its output; stops it when the user cancels. */
	void runLoop() throws Exception {
		processQueue();
	}

	protected void processQueue() throws Exception {
		monitorProgress();
	}

	protected void monitorProgress() throws Exception {
		if (runner == null)
			return;
		boolean reported = false;
		while (runner.isFinished()) {
			if (monitor.isProcessCanceled()) {
				runner.kill();
				throw new AbortException();
			}
			try {
				if (readOutput() <= 0)
					pause(250);
			} catch (IOException e) {
				reportReadError(reported, e);
				reported = true;
				pause(250);
			}
		}
		try {
			readOutput();
		} catch (IOException e) {
			reportReadError(reported, e);
		}
	}

	/** 0 when the program left what it should, 9 (after telling why) when not. */
	int checkInputs() {
		return validateInstall();
	}

	protected int validateInstall() {
		return checkOutputs();
	}

	protected int checkOutputs() {
		if (listFile == null || new File(listFile).exists())
			return 0;
		statusMessage = errorMessage = listFile;
		reportFailure();
		return 9;
	}

	/** Reads back the results; the number of them. */
	protected int selectEntries() throws Exception {
		return loadResults();
	}

	protected int loadResults() throws Exception {
		return readResults(false);
	}

	/** Drops what the task made on its way. */
	protected void reset() {
		cleanup();
	}

	protected void cleanup() {
		cleanUp();
	}

	protected void cleanUp() {
		runner = null;
	}

	protected void storeResults(ItemList list) {
		results = new ResultList();
		results.setItems(list.copy());
	}

	// *** texts

	protected String getLabel() {
		return displayName != null ? displayName : baseName;
	}

	String formatLabel(String text, int count) {
		return text + " " + count;
	}

	/** The folder the task's own files are kept in. */
	protected String getBaseDir() {
		return getToolDirectory();
	}

	protected String getToolDirectory() {
		return FileUtils.toDirectoryPath(Application.getLogDir());
	}

	// *** failures

	void recordFailure() {
		reportFailure(errorMessage);
	}

	void reportFailure() {
		reportFailure(statusMessage);
	}

	void reportFailure(String message) {
		String text = String.valueOf(message);
		Application.logMessage(text);
		monitor.showMessage(text, getLabel(), 4);
	}

	/** Tells once that the output of the program could not be read. */
	void reportReadError(boolean reported, IOException e) {
		if (!reported)
			Application.logError(e, getLabel(), null);
	}

	// *** the program

	/** Adds the options the user gave for the program (stored under the key) to its arguments. */
	void addOptions(String key, Vector<String> args) {
		String options = settings.getStringWithDefault(key, "");
		if (options == null)
			return;
		StringTokenizer tokens = new StringTokenizer(options);
		while (tokens.hasMoreTokens())
			args.add(tokens.nextToken());
	}

	/**
	 * Passes on what the program has written since the last call, its output
	 * to the log file and its errors to the status file; the number of
	 * characters read.
	 */
	int readOutput() throws IOException {
		if (runner == null)
			return 0;
		StringBuffer out = new StringBuffer();
		StringBuffer err = new StringBuffer();
		int count = runner.readStdout(out) + runner.readStderr(err);
		appendFile(logPath, out);
		appendFile(statusPath, err);
		return count;
	}

	int pendingCount() throws IOException {
		return readOutput();
	}

	void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// *** results

	/**
	 * Reads the names the program listed and keeps the input items of those
	 * names as the results; with shortened names an item is found by the start
	 * of its name.
	 */
	int readResults(boolean shortNames) throws IOException {
		ItemList found = new ItemList();
		if (listFile != null && items != null) {
			BufferedReader reader = new BufferedReader(new FileReader(listFile));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String name = line.trim();
					if (name.length() == 0)
						continue;
					for (int i = 0; i < items.length; i++) {
						String itemName = items[i].getName();
						if (itemName != null && (itemName.equals(name) || shortNames && itemName.startsWith(name))) {
							Sequence result = sources != null && i < sources.length ? sources[i] : items[i];
							if (!found.contains(result))
								found.add(result);
							break;
						}
					}
				}
			} finally {
				reader.close();
			}
		}
		storeResults(found);
		return found.count();
	}

	/** The items are given to the program without their gaps; the results are the items themselves. */
	void prepareCompact() {
		if (items == null)
			return;
		sources = items.clone();
		for (int i = 0; i < items.length; i++) {
			Sequence copy = (Sequence) items[i].clone();
			for (int k = copy.length() - 1; k >= 0; k--)
				if (copy.isGap(k))
					copy.deleteBases(k, k);
			items[i] = copy;
		}
	}

	// *** files

	protected File createTempDir() throws IOException {
		File file = File.createTempFile(getClass().getSimpleName(), null);
		if (!file.delete() || !file.mkdir())
			throw new IOException(file.getPath());
		file.deleteOnExit();
		return file;
	}

	File createWorkDir() throws IOException {
		return createTempDir();
	}

	File getRootDir() throws IOException {
		return createWorkDir();
	}

	/** The path of the folder, ending with a separator. */
	String getDirectoryPath(File dir) {
		return FileUtils.toDirectoryPath(dir.getAbsolutePath());
	}

	String resolvePath(File dir) {
		return getDirectoryPath(dir);
	}

	String buildCommand(File dir) {
		return getDirectoryPath(dir);
	}

	void deleteDirectory(File dir) {
		if (dir != null)
			FileUtils.deleteDirectory(dir);
	}

	void removeDir(File dir) {
		deleteDirectory(dir);
	}

	/** Adds the text to the end of the file; nothing when there is no file or no text. */
	void appendFile(String path, StringBuffer text) throws IOException {
		if (path == null || text.length() == 0)
			return;
		Writer writer = new FileWriter(path, true);
		try {
			writer.write(text.toString());
		} finally {
			writer.close();
		}
	}
}
