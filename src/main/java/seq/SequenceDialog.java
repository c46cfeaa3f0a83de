/*
 * Shows at most one help-page dialog at a time. The dialog is built around a HelpPageViewer whose
 * checkbox is read from, and written back to, the sequence document's dialog option. showDialog
 * builds and centres the dialog and saves the application's previous showing-dialog state in a
 * static field; close restores that state, clears the open flag and stores the checkbox. Titles
 * and action keys come from a static string table, filled once by unpack, which passes each
 * segment through prepare and then decode. A separate static enabled flag, cleared at class load,
 * decides whether the constructor resets the menu actions.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

public class SequenceDialog extends ShortcutDialog
{
	private HelpPageViewer panel;

	/**
	 * Holds the application's showing-dialog state from just before this dialog marks itself as
	 * shown, so close can put back the earlier value instead of forcing false.
	 */
	private static boolean wasShowingDialog;
	/**
	 * Guards showDialog against opening a second dialog; it is set just before setVisible and
	 * cleared only in close.
	 */
	private static boolean isOpen;
	private static boolean enabled;

	private static final String[] strings;

	static
	{
		setFlagEnabled(false);
		// Both unpack calls fill one array: the first returns how many entries it wrote, and the
		// second starts appending at that index.
		String[] decoded = new String[4];
		int count = unpack(decoded, 0, "", 14, 0x42);
		unpack(decoded, count, "", 16, 0x25);
		strings = decoded;
		wasShowingDialog = false;
		isOpen = false;
	} // static

	public SequenceDialog(Frame parent)
	{
		super(parent, false);
		// The flag is read before the dialog is built, so the menu reset at the end depends on its
		// state on entry.
		boolean wasEnabled = SequenceDialog.isFlagEnabled();
		setTitle(SequenceDialog.strings[1]);

		Container pane = getContentPane();
		pane.setLayout(new GridBagLayout());

		GridBagConstraints cn = new GridBagConstraints();
		cn.weightx = 1;
		cn.weighty = 1;
		cn.fill = GridBagConstraints.BOTH;
		ActionHandler listener = new ActionHandler(this, null);
		panel = new HelpPageViewer(listener, SequenceDialog.strings[3]);
		Dimension size = new Dimension(550, 300);
		panel.setPreferredSize(size);
		panel.setChecked(Application.getSequenceDoc().getDialogOption());
		pane.add(panel, cn);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseHandler2(this, null));
		// Menu-shortcut+W and Escape map to two action keys that both resolve to the same
		// ActionHandler, so either keystroke reaches one handler bound to this dialog.
		KeyStroke quit_keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_W,
		                                                  Toolkit.getDefaultToolkit().
														  getMenuShortcutKeyMask());
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				quit_keystroke, SequenceDialog.strings[2]);
		KeyStroke close_keystroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				close_keystroke, SequenceDialog.strings[0]);
		getRootPane().getActionMap().put(SequenceDialog.strings[2], listener);
		getRootPane().getActionMap().put(SequenceDialog.strings[0], listener);

		// As the root pane's default button, the viewer's next button is pressed by Enter anywhere
		// in the dialog; requesting focus sends the first key press there.
		JButton next_button = panel.getNextButton();
		getRootPane().setDefaultButton(next_button);
		next_button.setFocusPainted(true);
		next_button.requestFocusInWindow();

		// pack runs after every component is added, so the 550x300 preferred size of the viewer
		// sets the dialog size.
		pack();

		if (wasEnabled)
		{
			MenuAction.setActions(new MenuAction[1]);
		} // if

	} // SequenceDialog

	public static void showDialog()
	{
		// Returns without building anything while a dialog is already up, so repeated calls never
		// stack two.
		if (isOpen)
		{
			return;
		} // if

		JFrame parent = AlignIRApp.getMainFrame();
		SequenceDialog dialog = new SequenceDialog(parent);
		// Saved before setShowingDialog(true) below, since otherwise close would restore the value
		// this method just set.
		SequenceDialog.wasShowingDialog = Application.isShowingDialog();

		try
		{
			Application.setShowingDialog(true);
			WindowUtils.center(dialog);
			isOpen = true;
			dialog.setVisible(true);
		} // try
		catch (Throwable unexpected)
		{
			AlignIRApp.reportError(unexpected);
		} // catch

	} // showDialog

	public static void launchWorker()
	{
		new IdleTimer().start();
	} // launchWorker

	final void close()
	{
		// Undoes showDialog's steps: hides the dialog, clears the guard, then restores the saved
		// showing-dialog state.
		setVisible(false);
		isOpen = false;

		Application.setShowingDialog(wasShowingDialog);

		if (panel != null)
		{
			// The checkbox choice is saved to the sequence document, which the next constructor
			// reads back through getDialogOption.
			boolean checked = panel.isChecked();
			Application.getSequenceDoc().setDialogOption(checked);
		} // if

	} // close

	public static void setFlagEnabled(boolean enabled)
	{
		SequenceDialog.enabled = enabled;
	} // setFlagEnabled

	public static boolean isFlagEnabled()
	{
		return SequenceDialog.enabled;
	} // isFlagEnabled

	public static boolean isDisabled()
	{
		return !SequenceDialog.isFlagEnabled();
	} // isDisabled

	// Strings are stored as length-prefixed segments; the first segment's
	// length is given, each later one is preceded by its length character.
	private static int unpack(String[] into, int count, String packed, int length, int key)
	{
		int pos = 0;

		if (packed.length() == 0)
			return count;
		while (true)
		{
			// Segment example: with length 14, the first segment is chars 0 to 13, char 14 holds
			// the next segment's length as its char code, and that segment starts at 15.
			into[count++] = decode(key, prepare(packed.substring(pos, pos + length)));
			pos += length;

			if (pos >= packed.length())
			{
				return count;
			} // if

			length = packed.charAt(pos);
			pos++;
		} // while

	} // unpack

	private static char[] prepare(String segment)
	{
		char[] chars = segment.toCharArray();

		if (chars.length < 2)
		{
			// One-character segments get an extra XOR with 0x2a before decode; longer segments
			// pass through unchanged.
			chars[0] ^= 0x2a;
		} // if

		return chars;
	} // prepare

	private static String decode(int key, char[] chars)
	{
		for (int n = 0; n < chars.length; n++)
		{
			int mix;

			// The mask depends on the position modulo 7, so positions 2 and 9 both use 43; it is
			// combined with the key before each char is XORed.
			switch (n % 7)
			{
				case 0:
					mix = 36;
					break;
				case 1:
					mix = 26;
					break;
				case 2:
					mix = 43;
					break;
				case 3:
					mix = 98;
					break;
				case 4:
					mix = 88;
					break;
				case 5:
					mix = 115;
					break;
				default:
					mix = 42;
					break;
			} // switch

			chars[n] = (char) (chars[n] ^ (key ^ mix));
		} // for

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	} // decode

} // SequenceDialog
