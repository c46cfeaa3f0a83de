package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

/**
 * Base of the menu actions that do their work in a hook. actionPerformed
 * calls the hook; the subclasses override it under one of several names,
 * each of which passes on to the next, so whichever one a subclass overrides
 * is run once.
 */
public abstract class BaseAction extends AppAction {

	public BaseAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		execute(e);
	}

	// *** the action hook

	protected void execute(ActionEvent e) {
		performAction(e);
	}

	protected void performAction(ActionEvent e) {
		handleAction(e);
	}

	protected void handleAction(ActionEvent e) {
		perform(e);
	}

	protected void perform(ActionEvent e) {
		onAction(e);
	}

	protected void onAction(ActionEvent e) {
		onActionEvent(e);
	}

	protected void onActionEvent(ActionEvent e) {
		runAction(e);
	}

	protected void runAction(ActionEvent e) {
		performAlign(e);
	}

	protected void runAction() {
		runAction(null);
	}

	/** The end of the hook: an action that overrides none of it does nothing. */
	protected void performAlign(ActionEvent e) {
	}

	// *** the style (-397: busy), asked by AppAction.perform()

	@Override
	protected int getStyle() {
		return getStatus();
	}

	protected int getStatus() {
		return getExitCode();
	}

	protected int getExitCode() {
		return getKind();
	}

	protected int getKind() {
		return getActionType();
	}

	protected int getActionType() {
		return getKeyMask();
	}

	protected int getKeyMask() {
		return getRequiredSelection();
	}

	protected int getRequiredSelection() {
		return getDisplayOrder();
	}

	protected int getDisplayOrder() {
		return 0;
	}

	protected boolean isBusy() {
		return Application.isBusy();
	}

	protected boolean k() {
		return isBusy();
	}

	protected boolean isRestricted() {
		return isBusy();
	}

	// *** start of an action: AppAction.shutdown() marks the start

	protected void beforeAction() {
		shutdown();
	}

	protected void beginAction() {
		shutdown();
	}

	protected void startAction() {
		shutdown();
	}

	protected void prepareAction() {
		shutdown();
	}

	protected void initAction() {
		shutdown();
	}

	protected void notifyActionStart() {
		shutdown();
	}

	protected void prepareSave() {
		shutdown();
	}

	protected void checkPrerequisites() {
		shutdown();
	}

	protected void h() {
		shutdown();
	}

	protected void begin() {
		shutdown();
	}

	/** True while a document is open to work on. */
	protected boolean checkReady() {
		return Application.hasOpenDocument();
	}

	// *** AppAction.confirmAction(): stops with a StatusException when not confirmed

	void prepare() throws StatusException {
		confirmAction();
	}

	protected void checkSelection() throws StatusException {
		confirmAction();
	}

	protected void checkInput() throws StatusException {
		confirmAction();
	}

	protected void clearResult() throws StatusException {
		confirmAction();
	}

	protected void resetStatus() throws StatusException {
		confirmAction();
	}

	protected void prepareRun() throws StatusException {
		confirmAction();
	}

	protected void finishCurrent() throws StatusException {
		confirmAction();
	}

	protected void clearHighlights() throws StatusException {
		confirmAction();
	}

	protected void f() throws StatusException {
		confirmAction();
	}

	// *** AppAction.perform(): the busy and licence checks

	protected void chooseInputFile() throws CodedException {
		perform();
	}

	protected void acceptAction() throws CodedException {
		perform();
	}

	public void checkAvailable() throws CodedException {
		perform();
	}

	protected void clearStatus() throws CodedException {
		perform();
	}

	protected void stopEditing() throws CodedException {
		perform();
	}

	// *** state

	protected void setActionFlag(boolean b) {
		setActive(b);
	}

	protected void setOption(boolean b) {
		setActive(b);
	}

	/** Records the action as the last one performed. */
	protected void notifyPerformed(AppAction action) {
		logValue(action);
	}

	protected void recordAction(AppAction action) {
		notifyPerformed(action);
	}

	protected void register(AppAction action) {
		notifyPerformed(action);
	}

	/** Records an action performed under the name, with the names of the items it made; the detail is not kept. */
	public void register(String name, Sequence[] items, Object detail) {
		StringBuilder text = new StringBuilder(name);
		for (int i = 0; i < items.length; i++)
			text.append(' ').append(items[i].getName());
		logValue(text.toString());
	}

	protected void finishAction(AppAction action) {
		notifyPerformed(action);
	}

	// *** messages

	protected void showMessage(String title, String message) {
		Application.getStatusMessageInterface().showDialog(message, title, 1);
	}

	void showWarning(String title, String message) {
		Application.getStatusMessageInterface().showDialog(message, title, 3);
	}

	protected void showError(String title, String message) {
		Application.showError(message, title);
	}

	// *** flag holders: each has the value with which its readers take the normal path

	public static String[] getOutputStrings() {
		return null;
	}

	public static String[] getRegisteredNames() {
		return new String[0];
	}

	public static int getStateFlag() {
		return 0;
	}

	public static int getRunMode() {
		return 1;
	}

	public static int controlFlag() {
		return 1;
	}
}
