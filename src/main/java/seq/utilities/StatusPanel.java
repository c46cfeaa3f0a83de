package seq.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.SoftBevelBorder;

import seq.ScanSettings;
import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ProgressDialog;
import seq.commondialogs.ProgressDialog2;
import seq.commondialogs.ProgressSink;
import seq.commondialogs.ShortcutDialog;

/**
 *  A status panel, a combination label and progress indicator that can be used to keep the user
 *  informed about the progress of lengthy operations.
 */

public class StatusPanel extends JPanel implements StatusMessageInterface {
	IconTextButton textField;

	private static ImageIcon iconProgress;
	private static ImageIcon iconError;
	private static ImageIcon iconWarning;
	private static ImageIcon iconDone;
	static ImageIcon iconIdle;
	static ImageIcon iconWait;

	int state;

	JButton button;

	private final String idleTooltip;

	private static Color background;
	private final String name;

	StatusProgressBar progressBar;
	JLabel label;

	DialogModel owner;

	Frame frame;

	ProgressDialog statusDialog;

	ProgressDialog2 dialog;
	ProgressSink indicator;
	private int progressStep;
	private int progressCount;

	private boolean ready;

	private final String fieldCommand;

	private final String buttonCommand;

	// fixed height of the panel
	private final int preferredHeight;

	public StatusPanel(Frame frame) {
		idleTooltip = strings[15];
		name = strings[2];

		progressStep = 1;
		fieldCommand = strings[12];
		buttonCommand = strings[5];
		preferredHeight = 26;
		setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
		state = 0;
		this.frame = frame;
		initComponents();
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(75, preferredHeight);
	}

	@Override
	public Dimension getMinimumSize() {
		return new Dimension(26, preferredHeight);
	}

	/**
	 * set state back to idle
	 */
	public void reset() {
		textField.setContent("", 0, null, true);
		button.setIcon(iconIdle);
		state = 0;
	}

	@Override
	public void setOwner(DialogModel owner) {
		this.owner = owner;
	}

	@Override
	public void showMessage(String message, int alertType) {
		switch (alertType) {
		case 1:
			showDialog(message, strings[9], alertType);
			break;

		case 3:
			showDialog(message, strings[0], alertType);
			break;

		case 4:
			showDialog(message, strings[14], alertType);
			break;

		default:
			showDialog(message, strings[17], alertType);
			break;
		}
	}

	/**
	 * action method for buttons that bring up dialogs
	 * 
	 * @param message
	 * @param alertType
	 */

	@Override
	public void showDialog(String message, String title, int alertType) {
		int dialogType = JOptionPane.INFORMATION_MESSAGE;

		showMessageTitled(stripNewlines(message), alertType, null);

		switch (alertType) {
		case 1:
			dialogType = JOptionPane.INFORMATION_MESSAGE;
			break;

		case 3:
			dialogType = JOptionPane.WARNING_MESSAGE;
			break;

		case 4:
			dialogType = JOptionPane.ERROR_MESSAGE;
			break;

		default:
			title = strings[17];
			dialogType = JOptionPane.ERROR_MESSAGE;
			break;
		}

		try {
			if (Application.isHeadless()) {
				Application.printLine(message);
			} else
				postMessage(message, dialogType, title);
		} finally {
			Application.setShowingDialog(false);
		}

		ShortcutDialog.pauseBriefly();

		if (frame != null) {
			frame.validate();
		}
	}

	public void postMessage(String message, int dialogType, String title) {
		WindowUtils.run(new MessageDialogTask(this, message, dialogType, title));
	}

	/**
	 * replace line breaks with spaces
	 * 
	 * @param msg
	 * @return
	 */

	private String stripNewlines(String msg) {
		if (msg == null) {
			return msg;
		}

		msg = msg.replace('\n', ' ');
		msg = msg.replace('\r', ' ');

		return msg;
	}

	/**
	 * This method changes the status panel to display an hourglass while busy, or idle when not busy. Care must be taken
	 * to guarantee that a setBusy(true) will be followed by a setBusy(false).
	 * 
	 * @param newstate
	 */

	@Override
	public void setBusy(boolean newstate) {
		SwingUtilities.invokeLater(new SizeUpdater(this, newstate));
	}

	/**
	 * Sets the progress of the task performing.
	 * 
	 * @param percent
	 */

	@Override
	public void setProgress(String msg, float percent) {
		if (AlignIRApp.getInstance().isDebugEnabled())
			SwingUtilities.invokeLater(new StatusLabelUpdater(this, percent, msg));
	}

	/**
	 * Sets the message text in the status panel
	 * 
	 * @param text
	 */

	@Override
	public void showText(String text) {
		showMessageTitled(text, 1, null);
	}

	@Override
	public void showMessage(String message) {
		showText(message);
	}

	@Override
	public void showMessage(String message, String title, int alertType) {
		showDialog(message, title, alertType);
	}

	@Override
	public void setStatusText(String text) {
		showText(text);
	}

	@Override
	public void showIndicator(String text, boolean isManual) {
		showMessageFull(text, 1, null, isManual);
	}

	@Override
	public void showMessageType(String message, int type) {
		showMessageTitled(message, type, null);
	}

	@Override
	public void showMessageWithFlag(String message, int type, boolean isManualAction) {
		showMessageFull(message, type, null, isManualAction);
	}

	@Override
	public void showMessageTitled(String msgText, int msgType, String title) {
		showMessageFull(msgText, msgType, title, true);
	}

	/**
	 * Posts a status message of the given type and title
	 * 
	 * @param msgText
	 * @param msgType
	 */

	public void showMessageFull(String msgText, int msgType, String title, boolean isManualAction) {
		// schedules thread to be run for update status message:
		SwingUtilities.invokeLater(new StatusMessageTask(this, msgText, msgType, title, isManualAction));
	}

	@Override
	public void showError(String msg) {
		// schedules thread to be run for update status message:
		SwingUtilities.invokeLater(new StatusMessageTask(this, msg, -99, null, true));
	}

	/**
	 * refresh the view after changing appearance
	 */
	public void refreshView() {
		// schedules thread to be run for update status message:
		SwingUtilities.invokeLater(new RefreshViewTask(this));
	}

	/**
	 * necessary for Swing to look right on certain systems
	 * 
	 * @param butt
	 */

	private void styleButton(JButton butt) {
		boolean isMac = Platform.isMac();
		boolean isWin = Platform.isWindows();
		if (isMac || isWin)
			butt.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));
		if (!isMac && isWin)
			butt.setBackground(background);
	}

	private void initComponents() {
		Dimension buttonSize;

		buttonSize = new Dimension(20, 20);
		MenuActionListener menuActionListener = new MenuActionListener(this);

		Font font = getDefaultFont();
		textField = new IconTextButton(this, iconIdle);
		textField.setHorizontalAlignment(SwingConstants.LEFT);
		styleButton(textField);
		textField.setPreferredSize(buttonSize);
		textField.setFont(font);
		textField.setActionCommand(fieldCommand);
		textField.addActionListener(menuActionListener);

		button = new JButton(iconIdle); // use default image
		button.setToolTipText(strings[10]);
		styleButton(button);
		buttonSize = new Dimension(20, 20);
		button.setPreferredSize(buttonSize);
		button.setActionCommand(buttonCommand);
		button.addActionListener(menuActionListener);
		progressBar = new StatusProgressBar(this);
		progressBar.setToolTipText(strings[6]);
		progressBar.setPreferredSize(new Dimension(0, 20));
		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setToolTipText(idleTooltip);
		updateLabelWidth();

		textField.setFocusable(false);
		button.setFocusable(false);
		progressBar.setFocusable(false);
		label.setFocusable(false);

		this.setLayout(new GridBagLayout());
		WindowUtils.addToGrid(this, textField, 0, 0, 1, 1, 1, 1, 1, 11);
		WindowUtils.addToGrid(this, button, 1, 0, 1, 1, 0, 1, 3, 11);
		WindowUtils.addToGrid(this, progressBar, 2, 0, 1, 1, 0, 1, 3, 11);
		WindowUtils.addToGrid(this, label, 3, 0, 1, 1, 0, 1, 3, 11);
		WindowUtils.addToGrid(this, Box.createHorizontalStrut(15), 3, 0, 1, 1, 0, 1, 3, 11);
	}

	/**
	 * set width when changing debug state
	 */
	final void updateLabelWidth() {
		int width;
		width = 0;
		try {
			if (AlignIRApp.getInstance().isDebugEnabled()) {
				Font font = UIManager.getFont(strings[8]);
				if (font == null)
					font = progressBar.getFont();
				width = getFontMetrics(font).stringWidth(strings[3]);
			}
		} catch (Exception exc) {
		}
		Dimension buttonSize = new Dimension(width, 20);
		label.setPreferredSize(buttonSize);
	}

	/**
	 * get icon that represents the current state
	 * 
	 * @param state
	 * @return
	 */

	public static ImageIcon getIcon(int state) {
		ImageIcon img;
		img = iconIdle;

		switch (state) {
		case 1:
			img = iconDone;
			break;
		case 2:
			img = iconProgress;
			break;
		case 3:
			img = iconWarning;
			break;
		case 4:
			img = iconError;
			break;
		}
		return img;
	}

	/**
	 * turn normal value into a value for a progress bar, where below 50 maps to 1 and otherwise the value divided by 20
	 * 
	 * @param percent
	 * @return
	 */
	@Override
	public int toDisplayValue(int percent) {
		int progMemVal;

		if (percent < 50) {
			progMemVal = 1;
		} else {
			progMemVal = percent / 20;
		}
		return progMemVal;
	}

	private Font getDefaultFont() {
		Font font;
		font = FontManager.fontByKind(0);
		return font;

	}

	@Override
	public void updateFont() {
		textField.setFont(getDefaultFont());
	}

	@Override
	public void openDialog(String header, String message, Vector<ScanSettings> settings) {
		dialog = new ProgressDialog2(header, message, settings);
		this.indicator = dialog;
	}

	@Override
	public void closeDialog() {
		if (dialog != null) {
			dialog.flushPage();
			dialog = null;
		}
		this.indicator = null;
	}

	final boolean hasDialog() {
		return dialog != null;
	}

	@Override
	public void showProgress(String text) {
		startProgressIndicator(text, false);
	}

	@Override
	public void startIndicator(String text, boolean init, boolean automatic) {
		if (Application.isHeadless())
			return;

		WindowUtils.run(new StartIndicatorTask(this, text, init, automatic));
	}

	@Override
	public void startProgressIndicator(String text, boolean init) {
		startIndicator(text, init, false);
	}

	@Override
	public void showDialogWith(JDialog dialog, String finishTxt, boolean isManualAction) {
		if (Application.isHeadless())
			return;
		WindowUtils.run(new ShowDialogTask(this, dialog, finishTxt, isManualAction));
	}

	@Override
	public void setDialogState(boolean indeterminateState) {
		if (this.indicator != null) {
			indicator.setIndeterminate(indeterminateState);
		}
	}

	@Override
	public void setProgressIndicatorMaximum(int maxValue) {
		if (this.indicator == null)
			return;
		progressStep = Math.max(1, maxValue / 200);
		progressCount = 0;
		SwingUtilities.invokeLater(new MaxProgressTask(this, maxValue));
	}

	@Override
	public void setProgressValue(int value) {
		if (this.indicator == null)
			return;
		SwingUtilities.invokeLater(new ProgressValueTask(this, value));

	}

	@Override
	public void updateProgress(int index, int total, int interval, String msg) {
		if (this.indicator == null)
			return;
		SwingUtilities.invokeLater(new ProgressStepTask(this, index));
	}

	@Override
	public void setProgressText(String text) {
		if (this.indicator == null)
			return;
		SwingUtilities.invokeLater(new ProgressTextTask(this, text));
	}

	@Override
	public void notifyDialog(String text) {
		if (!hasDialog() && statusDialog != null) {
			statusDialog.appendText(text);
		}
	}

	@Override
	public void showDefaultIndicator() {
		incrementProgressBy(1);
	}

	@Override
	public void incrementProgressBy(int value) {
		if (this.indicator == null)
			return;
		progressCount += value;
		if (progressCount >= progressStep) {
			final int step = progressCount;
			progressCount = 0;
			// schedules thread to be run
			SwingUtilities.invokeLater(new IndexedRefreshTask(this, step));
		}
	}

	@Override
	public boolean isIndicatorActive() {
		boolean hasIndicator = this.indicator != null;
		boolean busy = Application.isBusyWith(1);
		boolean listening = hasIndicator || busy;
		return listening;
	}

	@Override
	public void closeIndicator() {
		if (this.indicator == null)
			return;
		SwingUtilities.invokeLater(new FocusWindowTask(this));
	}

	@Override
	public void stopProgressIndicator() {
		if (this.indicator == null)
			return;
		SwingUtilities.invokeLater(new CloseWindowTask(this));
	}

	@Override
	public void finishIndicator() {
		if (this.indicator == null)
			return;
		WindowUtils.run(new UpdateWindowTask(this));
	}

	@Override
	public boolean isProcessCanceled() {
		boolean canceled;

		if (this.indicator == null)
			canceled = false;
		else
			canceled = this.indicator.isCancelled();
		return (canceled);
	}

	private static final String[] strings;

	// decodes the packed string table and loads the icons
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		boolean secondPart = false;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(3, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < length) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			length = "".length();
			chunkLength = '\b';
			pos = -1;
		}
		strings = decoded;
		iconDone = FileUtils.loadImageIcon(strings[1]);
		iconWarning = FileUtils.loadImageIcon(strings[16]);
		iconError = FileUtils.loadImageIcon(strings[4]);
		iconIdle = FileUtils.loadImageIcon(strings[13]);
		iconProgress = FileUtils.loadImageIcon(strings[7]);
		iconWait = FileUtils.loadImageIcon(strings[11]);
		background = new Color(240, 240, 240);
	}

	static private char[] toChars(String str) {
		char[] strs = str.toCharArray();
		if (strs.length < 2) {
			strs[0] ^= 0x3a;
		}
		return strs;
	}

	static private String decode(int key, char[] chars) {
		int length = chars.length;
		int index = 0;
		while (length > index) {
			char[] target;
			switch (index % 7) {
			case 0:
				target = chars;
				target[index] = (char) (chars[index] ^ (51 ^ key));
				break;
			case 1:
				target = chars;
				target[index] = (char) (chars[index] ^ (27 ^ key));
				break;
			case 2:
				target = chars;
				target[index] = (char) (chars[index] ^ (60 ^ key));
				break;
			case 3:
				target = chars;
				target[index] = (char) (chars[index] ^ (79 ^ key));
				break;
			case 4:
				target = chars;
				target[index] = (char) (chars[index] ^ (79 ^ key));
				break;
			case 5:
				target = chars;
				target[index] = (char) (chars[index] ^ (27 ^ key));
				break;
			default:
				target = chars;
				target[index] = (char) (chars[index] ^ (58 ^ key));
			}

			++index;
		}

		return (new String(chars)).intern();
	}
}
