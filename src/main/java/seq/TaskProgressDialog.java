/*
 * A non-modal Swing dialog that shows the progress of a task made of several items. configure
 * picks a task runner by task ID, prepares it with the result listener, and builds one
 * icon-and-text row per item, then a progress bar, a status line and a cancel button that Escape
 * also triggers. configure must run before launch or update, because the labels, bar and button
 * are created there. launch starts WorkerThread2 once, and update takes ScanSettings notifications
 * to highlight, dim or finish rows, move the bar and dispose the dialog when the task is done.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.Callback;
import seq.utilities.FileUtils;
import seq.utilities.ObservableSubject;
import seq.utilities.SwingFactory;
import seq.utilities.StatusMessageInterface;
import seq.utilities.WindowUtils;

/**
 * Dialog showing the progress of a task made of several items.
 */
public class TaskProgressDialog extends ShortcutDialog implements Callback
{
	/**
	 * Definition of class which actually does all the work (priviliged access)
	 */
	LoadContext taskRunner;
	/**
	 * Refreshed from every ScanSettings notification; launch starts the worker only while this is
	 * true.
	 */
	private boolean cancelable = true;
	/**
	 * Set by launch so that the worker thread is started at most once per dialog.
	 */
	private boolean started = false;
	/**
	 * Sizes iconLabels and textLabels; update indexes both by ScanSettings.getLimit, so that value
	 * must lie in 0..itemCount-1.
	 */
	private int itemCount;
	private JLabel[] iconLabels;
	private JLabel[] textLabels;
	private JLabel statusLabel;
	private JProgressBar progressBar;
	private StatusMessageInterface status;
	private JButton cancelButton;
	private ResultListener task;
	private final String cancelLabel;
	private final String titleSuffix;
	private static ImageIcon normalIcon;
	private static ImageIcon disabledIcon;
	protected Border border;
	private HelpAction4 helpHandle;
	
	/**
	 * Creates a progress dialog for the given task.
	 */
	public TaskProgressDialog(Frame owner, ResultListener task,
			StatusMessageInterface sc)
	{
		// The empty title is replaced by configure once the task runner is known.
		super(owner, "", false);
		cancelLabel = strings[8];
		titleSuffix = strings[7];
		started = false;
		status = sc;
		this.task = task;
		addWindowListener(new WindowCloser(this));
	}
	
	/**
	 * Determines whether the operation has started running.
	 * 
	 * @return true if the operation has started and is running.
	 */
	public boolean isStarted()
	{
		return started;
	}
	
	/**
	 * Initializes the dialog for the given task type.
	 */
	public boolean initialize(int taskID)
	{
		return configure(taskID, true);
	}
	
	/**
	 * Initializes the dialog for the given task type.
	 */
	public boolean configure(int taskID, boolean systemSet)
	{
		// IDs 1, 2, 4, 5 and 6 share AlignmentThread, which receives the ID; 3 uses AlignmentTask3
		// with systemSet; any other ID prints a message and returns false before any component is
		// built.
		switch (taskID)
		{
			case 1:
			case 2:
			case 4:
			case 5:
			case 6:
				taskRunner = new AlignmentThread(taskID);
				break;
			case 3:
				taskRunner = new AlignmentTask3(systemSet);
				break;
			default:
				System.err.println(strings[0]);
				return false;
		}
		setTitle(taskRunner.getTitle() + strings[2]);
		// A failed prepare returns false with the title already set but no components added.
		if (!taskRunner.prepare(task, this))
			return false;
		// The icons are static, so they are loaded by the first dialog and shared by later ones.
		if (normalIcon == null)
			normalIcon = FileUtils.loadImageIcon(strings[11]);
		if (disabledIcon == null)
			disabledIcon = FileUtils.loadImageIcon(strings[3]);
		border = BorderFactory.createEtchedBorder();
		Container cp = getContentPane();
		cp.setLayout(new GridBagLayout());
		JPanel innerPanel = new JPanel();
		GridBagLayout igbLayout = new GridBagLayout();
		innerPanel.setLayout(igbLayout);
		itemCount = taskRunner.getItemCount();
		// A titled border is drawn only when there is more than one item.
		if (itemCount > 1)
			innerPanel.setBorder(new TitledBorder(border, taskRunner.getTitle()
					+ titleSuffix));
		iconLabels = new JLabel[itemCount]; // module to be run
		textLabels = new JLabel[itemCount]; // message
		Insets taskLabelInsets = new Insets(2, 2, 2, 2);
		// ti is declared outside the loop so that afterwards it equals itemCount; with 3 items the
		// rows are 0-2, the bar goes in row 4 and the status label in row 5.
		int ti = 0;
		for (; ti < itemCount; ti++)
		{
			ProgressItem pi = taskRunner.getItem(ti);
			JLabel itemLabel = new JLabel(normalIcon);
			itemLabel.setDisabledIcon(disabledIcon);
			iconLabels[ti] = itemLabel;
			WindowUtils.addWithInsets(innerPanel, itemLabel, 0, ti, 1, 1, 0, 0, 0,
					GridBagConstraints.NORTHWEST, taskLabelInsets);
			JLabel messageLabel = new JLabel(pi.getLabel());
			messageLabel.setFont(new Font(strings[5], Font.PLAIN, 12));
			textLabels[ti] = messageLabel;
			// backup for long names
			messageLabel.setToolTipText(pi.getToolTip());
			WindowUtils.addWithInsets(innerPanel, messageLabel, 1, ti, 1, 1, 1, 1, 0,
					GridBagConstraints.NORTHWEST, taskLabelInsets);
		}
		// add progress bar in next free row
		progressBar = new JProgressBar();
		WindowUtils.addWithInsets(innerPanel, progressBar, 0, ti + 1, 2, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
				new Insets(5, 5, 5, 5));
		// The bar spans 0 to 100, and update feeds ScanSettings.getDepth to it directly.
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setValue(0);
		statusLabel = new JLabel(taskRunner.getDescription() + strings[9]);
		statusLabel.setFont(new Font(strings[5], Font.ITALIC, 11));
		WindowUtils.addWithInsets(innerPanel, statusLabel, 0, ti + 2, 2, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
				new Insets(5, 5, 5, 5));
		WindowUtils.addComponent(cp, innerPanel, 0, 0, 1, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		JPanel controlPanel = new JPanel();
		Dimension buttonSize = new Dimension(75, 25);
		cancelButton = SwingFactory.createSizedButton(cancelLabel, 'C', "",
				buttonSize);
		CancelAction9 cancelAction = new CancelAction9(this);
		cancelButton.addActionListener(cancelAction);
		ButtonPanel.applyButtonStyle(cancelButton);
		controlPanel.add(cancelButton);
		WindowUtils.addCell(cp, controlPanel, 0, GridBagConstraints.RELATIVE,
				GridBagConstraints.REMAINDER, GridBagConstraints.REMAINDER,
				0, GridBagConstraints.CENTER);
		// The close box does nothing by itself, so closing goes through the window listener or the
		// cancel action.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setResizable(false);
		WindowUtils.centerWindow(this);
		helpHandle = HelpManager.createHelpDialog(this, strings[1]);
		JRootPane rootPane = getRootPane();
		// Escape and the cancel button share CancelAction9 under the cancelLabel key; this input
		// map applies whenever focus is anywhere inside the dialog.
		InputMap iMap = rootPane
				.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
		iMap.put(esc, cancelLabel);
		ActionMap aMap = rootPane.getActionMap();
		aMap.put(cancelLabel, cancelAction);
		return true;
	}
	
	/**
	 * Starts the task runner.
	 */
	public void startTask()
	{
		taskRunner.start();
	}
	
	/**
	 * Frees the resources.
	 */
	@Override
	public void dispose()
	{
		// References are dropped before the window is disposed; any Throwable from finalize is
		// printed and not rethrown.
		this.release();
		super.dispose();
		try
		{
			finalize();
		}
		catch (Throwable e)
		{
			System.err.println(strings[13] + e);
		}
	}
	
	/**
	 * Registers the message and updates the progress bar with the completion
	 * percentage.
	 * 
	 * @param o ScanSettings object which is being updated by the worker thread.
	 * @param arg unused
	 * 
	 * @see ScanSettings
	 */
	@Override
	public void update(ObservableSubject o, Object arg)
	{
		// Notifications from any other subject are ignored.
		if (o instanceof ScanSettings)
		{
			ScanSettings ss = (ScanSettings) o;
			int ssS = ss.getLimit();
			int val = ss.getDepth();
			String msg = ss.getName();
			// if user not supposed to be able to quit, indicate this
			cancelable = ss.isEnabled();
			// A recursive notification at depth 0 marks its row as starting: bold text, and the
			// cancel button follows the current cancelable flag.
			if (ss.isRecursive() && val == 0)
			{
				textLabels[ssS].setText(msg + strings[10]);
				textLabels[ssS].setFont(new Font(strings[5], Font.BOLD, 12));
				cancelButton.setEnabled(cancelable);
			}
			// if item is finished, un-highlight it
			if (ss.isHidden())
			{
				textLabels[ssS].setText(msg);
				iconLabels[ssS].setEnabled(false);
			}
			// When done, the dialog disposes and returns before touching the bar, because dispose
			// has already dropped the task references.
			if (ss.isDone())
			{
				dispose();
				return;
			}
			progressBar.setValue(val);
			msg = ss.getFilter();
			// An empty filter text is shown as a single space rather than an empty label.
			if (msg.equals(""))
				statusLabel.setText(" ");
			else
				statusLabel.setText(msg);
		}
	}
	
	/**
	 * Uses status and taskRunner, so it must not run after release.
	 */
	private void reportStatus()
	{
		status.showMessage(taskRunner.getDescription() + strings[12], 1);
	}
	
	/**
	 * Show the progress dialog.
	 */
	@Override
	public void show()
	{
		super.show();
		toFront();
	}
	
	/**
	 * Starts the worker thread once, if the task is cancelable.
	 */
	public void launch()
	{
		// The button is relabelled and disabled so the user cannot cancel again while the worker
		// runs.
		if (cancelable && !started)
		{
			reportStatus();
			started = true;
			statusLabel.setText(strings[6]);
			cancelButton.setText(strings[4]);
			cancelButton.setEnabled(false);
			new WorkerThread2(this).start();
		}
	}
	
	/**
	 * Drops the references to the task objects and frees the resources.
	 */
	private void release()
	{
		// After this, taskRunner is null, so startTask or reportStatus on a disposed dialog would
		// fail.
		task = null;
		status = null;
		taskRunner = null;
		if (helpHandle != null)
		{
			helpHandle.dispose();
			helpHandle = null;
		}
	}
	
	private static final String[] strings;
	/**
	 * Static, so every dialog shares the same handles; the static block resets them to null when
	 * the class loads.
	 */
	private static MenuAction handles[];
	
	public static void setHandles(MenuAction[] handles)
	{
		TaskProgressDialog.handles = handles;
	}
	
	public static MenuAction[] getHandles()
	{
		return handles;
	}
	static {
		String[] construct = new String[14];
		int lastIndex = 0;
		String packed = "";
		int packedLength = "".length();
		// A char used as a number: it holds the length of the first part, and each later length is
		// read from the char that follows the previous part.
		char partLength = '"';
		int position = -1;
		setHandles(null);
		int key = 96;
		boolean secondPart = false;
		// the strings are stored in two packed blocks, each with its own key
		if (packedLength > 0) while (true)
		{
			// Incrementing first moves past the length char that was just read, since position
			// starts at -1 and then points at each length char.
			position++;
			String part = packed.substring(position, position + partLength);
			construct[lastIndex++] = decodeString(key, prepareKey(part));
			if ((position += partLength) < packedLength)
			{
				partLength = packed.charAt(position);
				continue;
			}
			// Once the first block is used up, the second block is loaded with key 81, and the
			// loop ends after that block.
			if (secondPart)
				break;
			packed = "";
			packedLength = "".length();
			partLength = '\n';
			position = -1;
			key = 81;
			secondPart = true;
		}
		// The final table is assigned once here, after both blocks have been read.
		strings = construct;
	}
	private static char[] prepareKey(String prepared) 
	{
		char[] text = prepared.toCharArray();
		// Only single-char input has its first char XOR-ed with 53; longer input is returned
		// unchanged.
		if(text.length < 2)
			text[0] ^= 53;
		return text;
	}
	
	private static String decodeString(int key, char[] text) 
	{
		for(int test = 0; test < text.length; test++)
		{
			// Each char is XOR-ed with the key combined with one of seven constants chosen by
			// index modulo 7; for example, index 8 falls in case 1 and uses key ^ 44.
			switch(test % 7)
			{
		
				case 0:
					text[test] ^= key ^ 104;
					break;
		
				case 1:
					text[test] ^= key ^ 44;
					break;
		
				case 2:
					text[test] ^= key ^ 36;
					break;
		
				case 3:
					text[test] ^= key ^ 45;
					break;
		
				case 4:
					text[test] ^= key ^ 109;
					break;
		
				case 5:
					text[test] ^= key ^ 35;
					break;
		
				default:
					text[test] ^= key ^ 53;
					break;
			}
		}
		// The decoded text is interned, so equal results share one String instance.
		return new String(text).intern();
	}
}
