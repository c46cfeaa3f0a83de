/*
 * Runs the apply-alignment action: perform checks whether the item tree is active and whether
 * AlignAction6 reports itself available. If both hold, it either starts a MethodInvocationThread
 * or finishes at once, depending on a ShortcutItem. Otherwise it may ask the user to confirm, then
 * logs a status message, refreshes the tree, clears the busy state and invokes the optional
 * reflective callback. The launched and finished flags record progress, and the static initializer
 * builds the string table before creating the singleton.
 */
package seq;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ShortcutItem;
import seq.utilities.WindowUtils;

public class ApplyAlignmentAction extends BaseAction {

	/**
	 * Created last in the static initializer, so strings is already assigned when the instance
	 * exists.
	 */
	private static ApplyAlignmentAction instance;
	
	/**
	 * Cleared at the start of each perform and set true only when the background thread is
	 * started.
	 */
	boolean launched;
	/**
	 * Set true only after refresh returns normally inside finish, and never reset.
	 */
	boolean finished = false;
	
	private ApplyAlignmentAction()
	{
		super(ActionIds.APPLY_ALIGNMENT);
	}
	
	@Override
	protected void handleAction(ActionEvent e)
	{
		try {
			execute();
		} catch (StatusException ex) {
			String message = strings[1];
			
			AlignIRApp.getStatusMessageInterface().showMessage(message, 3);
		} catch (Throwable t) {
			AlignIRApp.handleException(t);
		}
	}
	
	public static ApplyAlignmentAction getInstance()
	{
		return instance;
	}
	
	public void execute() throws StatusException
	{
		// With a null action, invokeCallback skips the reflective call.
		perform(null, (AppAction) null, (Object[]) null);
	}

	public void perform(Method m, AppAction a, Object[] args) throws StatusException
	{
		// Every branch that ends in finish or in a StatusException clears this busy state, but the
		// launched-thread path leaves it set.
		AlignIRApp.setBusyState(12);

		{
			String statusMessage = null;
	
			ItemTree leftTree = AlignIRApp.getItemTree();
			launched = false;
			boolean available = true;
			// Only a CodedException marks the action unavailable; other exceptions propagate out
			// of perform.
			try {
				AlignAction6.getInstance().checkAvailable();
			} catch (CodedException ex) {
				available = false;
			}
			// An active tree that is available launches and returns without calling finish here.
			// An active tree that is unavailable first asks the user, who may abort with a
			// StatusException. An inactive tree logs the error message.
			if (leftTree.isActive() && available) {
				launchAsync(m, a, args);
				return;
			} else if (leftTree.isActive() && !available) {
				checkStatus();
				statusMessage = strings[6] + getTitle() + strings[5];
			} else {
				statusMessage = getErrorMessage();
			}
			finish(m, a, args, statusMessage);
		}
	}
	
	final String getErrorMessage()
	{
		String em = getTitle();

		// A null title yields a null message, which makes finish skip logging.
		if (em != null) {
			em = strings[6] + em + strings[9];
		}
		
		return em;
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	private void checkStatus() throws StatusException
	{
		String title = WindowUtils.formatName(getTitle());
		String message = strings[2] + title + "";
		
		String subject = strings[8];
		String[] options = {strings[4], strings[7]};
		
		// Result 0 or any value other than -1 and 1 continues, while -1 or 1 cancels.
		int result = OptionDialog.showDialog(message, subject, 3, options);
		
		switch (result) {
		case 0:
			return;
			
		case -1:
		case 1:
			// Cleared here because the thrown exception bypasses finish.
			AlignIRApp.setBusyState(0);
			
			throw new StatusException(strings[10]);
			
		default:
			return;
		}
		
	}
	
	private void launchAsync(Method method, AppAction action, Object[] args) throws StatusException
	{
		ShortcutItem sc = new ShortcutItem(getTitle());

		// A shortcut that is neither inactive nor active falls through to a synchronous finish.
		if (sc.isInactive()) {
			AlignIRApp.setBusyState(0);
			throw new StatusException();
		} else if (sc.isActive()) {
			launched = true;
			new MethodInvocationThread(this, method, action, args, null).start();
			return;
		}
		
		finish(method, action, args, strings[6] + getTitle() + strings[5]);
	}
	
	final String getTitle()
	{
		String title = "";
		
		ItemTree tree = AlignIRApp.getItemTree();
		
		if (tree != null)
			title = tree.getTitle();
		
		return title;
	}
	
	public boolean isLaunched()
	{
		return launched;
	}
	
	void finish(Method method, AppAction action, Object[] args, String statusMessage)
	{
		if (statusMessage != null) {
			try {
				
				AlignIRApp.getItemTree().getStatusHandle().log(statusMessage, 1);
				
			} catch (RuntimeException rtx) {
				// If the tree's status handle fails, the message goes to the application log, and
				// any failure there is ignored.
				try {
					AlignIRApp.logMessage(strings[3] + statusMessage + "");
				} catch (Exception x) {}
			}
		}
		// The finally clears the busy state even if refresh throws, but then finished stays false
		// and the callback is not invoked.
		try {
			refresh();
			finished = true;
		} finally {
			AlignIRApp.setBusyState(0);
		}

		invokeCallback(method, action, args);
	}
	
	public void refresh()
	{
		ItemTree leftTree = AlignIRApp.getItemTree();
		
		// Deletes the tree's current file, then closes it directly when headless or queues
		// RefreshTask3 on the UI otherwise.
		leftTree.deleteFile(leftTree.getFileName());

		if (Application.isHeadless())
			leftTree.closeFile();
		else {
			WindowUtils.runLater(new RefreshTask3(this));
		}
	}
	
	private void invokeCallback(Method method, AppAction action, Object[] args)
	{
		// A non-null action requires a non-null method, since method.invoke is called on it.
		if (action != null) {
			try {
				method.invoke(action, args);
			} catch (IllegalAccessException x) {
				AlignIRApp.reportException(x, strings[0], "");
			} catch (IllegalArgumentException x) {
				AlignIRApp.reportException(x, strings[0], "");
			} catch (InvocationTargetException x) {
				// Passes on the callback's own exception rather than the reflection wrapper.
				AlignIRApp.handleException(x.getTargetException());
			}
		}
	}

	private static final String[] strings;

	// decodes the string table, then creates the singleton
	static {
		String[] decoded = new String[11];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = ' ';
		int pos = -1;
		// Each chunk's length is the character just before it in data. The first chunk of a pair
		// uses key 123 and the second uses key 76.
		if (length > 0) outer: while (true) {
			int key = 123;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String plain = decrypt(key, toXorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = plain;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = plain;
					if ((pos += chunkLength) < length) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					length = "".length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				key = 76;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
		instance = new ApplyAlignmentAction();
	}

	/**
	 * Only a single-character chunk gets an extra XOR with '_', and longer chunks pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] data = s.toCharArray();
		if (data.length < 2)
			data[0] = (char) (data[0] ^ '_');
		return data;
	}

	/**
	 * Each character is XORed with key combined with one of seven masks, chosen by its position
	 * modulo 7, and the result is interned.
	 */
	private static String decrypt(int key, char[] x) {
		int length = x.length;
		for (int i = 0; length > i; i++) {
			char c = x[i];
			int mask;
			switch (i % 7) {
				case 0: mask = 40; break;
				case 1: mask = 86; break;
				case 2: mask = 73; break;
				case 3: mask = 21; break;
				case 4: mask = 36; break;
				case 5: mask = 83; break;
				default: mask = 95;
			}
			x[i] = (char) (c ^ (key ^ mask));
		}
		return new String(x).intern();
	}
}
