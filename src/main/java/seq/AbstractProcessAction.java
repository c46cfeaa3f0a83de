package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * An action that runs a SequenceEditor operation over the selected items (or
 * over all items) and reports how many items it changed.
 */
public abstract class AbstractProcessAction extends BaseAction {

	private int processedCount;
	private int skippedCount;
	private int errorCount;
	private boolean quiet = true;

	/** Whether the operations run over all items of the project (in a batch) rather than the selected ones. */
	private static boolean batchMode;

	protected AbstractProcessAction(String id) {
		super(id);
	}

	/** Name of the operation, shown with its result. */
	protected abstract String getActionName();

	/** Runs the operation over the items, counting the changed ones. */
	protected abstract void process(ItemList items, SequenceEditor editor);

	@Override
	protected void performAction(ActionEvent e) {
		try {
			Application.setBusyState(100);
			setProcessedCount(0);
			setSkippedCount(0);
			setErrorCount(0);
			ItemList items = getTargetSet();
			if (items == null || items.count() < 1)
				return;
			SequenceEditor editor = new SequenceEditor();
			editor.setUseSelection(isQuiet());
			process(items, editor);
			showResult(items.count());
		} catch (Throwable t) {
			Application.handleException(t);
		} finally {
			Application.setBusyState(0);
			setQuiet(true);
		}
	}

	/** All items of the project when the operation applies to all, else the selected ones. */
	protected ItemList getTargetSet() {
		if (!checkReady())
			return null;
		Project2 project = AlignIRApp.getProject();
		ItemList items = shouldUseRoot() ? project.getSequences() : project.getSelection();
		if (items.count() < 1)
			showNothingSelectedWarning();
		return items;
	}

	protected boolean shouldUseRoot() {
		return batchMode || appliesToAll();
	}

	public static boolean isBatchMode() {
		return batchMode;
	}

	public static void setBatchMode(boolean batch) {
		batchMode = batch;
	}

	protected boolean appliesToAll() {
		return false;
	}

	protected boolean checkReady() {
		return Application.hasOpenDocument();
	}

	protected void showNothingSelectedWarning() {
		Application.getStatusMessageInterface().showMessage(getActionName() + ": 0 " + getItemNoun(), 3);
	}

	/** Shows the operation with the changed items out of all and the changes made. */
	protected void showResult(int count) {
		String text = getActionName() + ": " + processedCount + " / " + count + " " + getItemNoun() + " ("
				+ skippedCount + (errorCount > 0 ? ", " + errorCount : "") + ")";
		Application.getStatusMessageInterface().showMessage(text, 1);
	}

	String getItemNoun() {
		return "";
	}

	public String getDialogTitle() {
		return getActionName();
	}

	/** Name of the setting that belongs to the operation: its id. */
	public String getPropertyName() {
		return getName2();
	}

	/** The file the operation writes, null when it writes none. */
	public String getOutputPath() {
		return null;
	}

	protected int getProcessedCount() {
		return processedCount;
	}

	protected void setProcessedCount(int count) {
		processedCount = count;
	}

	protected int getSkippedCount() {
		return skippedCount;
	}

	protected void setSkippedCount(int count) {
		skippedCount = count;
	}

	protected int getErrorCount() {
		return errorCount;
	}

	protected void setErrorCount(int count) {
		errorCount = count;
	}

	protected boolean isQuiet() {
		return quiet;
	}

	protected void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	/** Flag holder: null on the normal path. */
	public static String getContextName() {
		return null;
	}
}
