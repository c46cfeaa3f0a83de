package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.StatusMessageInterface;

/**
 * A file job run in its own thread: it prepares its input and output, starts the work,
 * watches it until it ends, checks the outcome and reports it.
 */
public class BaseTask implements Runnable {
	TaskContext context;
	String taskName;
	String title;
	String inputName;
	String outputLabel;
	String outputFileName;
	String sourcePath;
	File outputPath;
	String summary;
	String logPath;
	BufferedWriter logWriter;
	int stage;
	/** Where the task shows its progress and messages. */
	StatusMessageInterface status = Application.getStatusMessageInterface();
	/** The read lengths of the input, for the tasks that count them. */
	SizeHistogram histogram;

	BaseTask() {
	}

	BaseTask(TaskContext context, String sourcePath, String outputPath) {
		this.context = context;
		this.sourcePath = sourcePath;
		this.outputPath = outputPath == null ? null : new File(outputPath);
		taskName = context.getName();
		title = taskName;
		inputName = sourcePath;
		outputFileName = taskName;
	}

	public String getName() {
		return taskName;
	}

	/** Runs the task in a new thread. */
	public void start() {
		Thread thread = new Thread(this, String.valueOf(getName()));
		thread.start();
	}

	@Override
	public void run() {
		performTask();
	}

	/** Runs all steps of the task and reports the outcome. */
	void performTask() {
		long begin = System.currentTimeMillis();
		try {
			prepareRun();
			prepare();
			inputCount();
			if (!isReady()) {
				buildOptions();
				startJob();
				monitorLoop();
			}
			int status = checkStatus();
			logResult(status);
			int seconds = (int) ((System.currentTimeMillis() - begin) / 1000L);
			StringBuilder done = new StringBuilder();
			appendSummary(done);
			withStatusSuffix(status == 0 ? done.toString() : String.valueOf(summary), seconds);
		} catch (StatusException e) {
			// cancelled or already reported
		} catch (AppException e) {
			Application.handleException(e);
		} catch (Exception e) {
			Application.logError(e, describeTask(), null);
		} finally {
			finish();
		}
	}

	/** @return the name of the task and its input, for messages */
	String describeTask() {
		return inputName == null ? title : title + " " + inputName;
	}

	/** @return the folder the command logs go to */
	File getLogDir() {
		return outputPath != null ? outputPath : new File(Application.getLogDir());
	}

	/**
	 * Returns <code>dir</code> after creating it, or <code>fallback</code> if it cannot be made.
	 */
	File resolveDirectory(File dir, File fallback) {
		if (dir.isDirectory() || dir.mkdirs()) {
			return dir;
		}
		return fallback;
	}

	/** @return the output file of the given name */
	File outputFor(String name) {
		return new File(outputPath, name);
	}

	/** @return whether the results are there already and the job need not run */
	boolean isReady() {
		return false;
	}

	protected int inputCount() throws Exception {
		return 0;
	}

	protected void prepareRun() throws IOException {
	}

	protected void prepare() throws IOException, FormatException3, StatusException {
	}

	void resolveOutput() {
	}

	void startJob() throws IOException, StatusException {
	}

	void monitorLoop() throws StatusException, IOException {
	}

	/** @return 0 when the task succeeded, 1 when it warned, 9 when it failed */
	int checkStatus() {
		return 0;
	}

	/** Shows the summary of a task that warned (1) or failed (9). */
	protected void logResult(int result) {
		if (result != 0 && summary != null) {
			Application.getStatusMessageInterface().showMessage(summary, title, result == 9 ? 4 : 3);
		}
	}

	String statusText() {
		return "";
	}

	/** Shows the steps of the task before it starts. */
	protected void buildOptions() {
	}

	/** Adds what the task tells when it has succeeded. */
	void appendSummary(StringBuilder string) {
		string.append(statusText());
	}

	/** Adds the running time to a status message and shows it. */
	String withStatusSuffix(String baseMsg, int timeInSeconds) {
		String msg = baseMsg + " (" + timeInSeconds + " s)";
		Application.getStatusMessageInterface().setStatusText(msg);
		return msg;
	}

	void finish() {
	}

	protected void reset() {
	}
}
