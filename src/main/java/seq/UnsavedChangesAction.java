/*
 * Action that asks the user to confirm through a warning dialog, then hands each Sequence2 item in
 * the application's item list to the alignment manager. The single instance is created in the
 * static initializer after the strings table is filled. performAction does nothing while the
 * manager is busy, reports any Throwable to the application handler and refreshes the views in
 * every case. isCloseable checks the given sequence and the sources of the listed items.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.commondialogs.WarningDlg;

public class UnsavedChangesAction extends BaseAction
{
	/**
	 * Assigned once in the static initializer, so getInstance returns it after the class is
	 * initialized.
	 */
	private static UnsavedChangesAction action;


	private UnsavedChangesAction()
	{
		super(ActionIds.UNSAVED_CHANGES);
	}
	
	@Override
	protected void performAction(ActionEvent e) {
		try
		{
			// A busy manager skips the dialog entirely, but the finally block still refreshes the
			// views.
			if (!AlignIRApp.getAlignmentManager().isBusy()) {			
			// obtain the list from the manager
				ItemList items = AlignIRApp.getItemList();
				
				
				String title = items.getTitle();
				
				// The message is strings[3], the item list title and strings[0] joined in that
				// order.
				WarningDlg dialog = new WarningDlg(
					AlignIRApp.getMainFrame(), 
					strings[2], 
					strings[3] + title + strings[0],
					0, 
					true, 
					strings[4],
					strings[1]
				);
				
				// Items are processed only when the user confirms.
				if (dialog.isOk())
				{
					execute(items.getItems());
				}
			}
		}
		catch (Throwable t)
		{
			AlignIRApp.handleException(t);
		}
		finally
		{
			// Runs on every path, including busy, cancelled and failed runs.
			AlignIRApp.refreshViews();
		}
	}

	
	/**
	 * Do the main work of this action - hands the group to the alignment manager
	 */
	public void execute(Sequence2 group)
	{
		AlignIRApp.getAlignmentManager().process(group);			
	}

	/**
	 * Hands each group among the items to the alignment manager.
	 */
	public void execute(Sequence[] items)
	{
		// Items that are not Sequence2 are skipped; the rest are processed in array order.
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof Sequence2)
				execute((Sequence2) items[i]);
	}


	/**
	 * Return the only instance of this action.
	 * @return UnsavedChangesAction the only instance
	 */
	public static UnsavedChangesAction getInstance()
	{
		return action;
	}


	
	private static final String[] strings;

	/**
	 * Initialize the String Resources
	 */
	static
	{
		String[] obfuscatedStrings = new String[5];
		int i = 0;
		String s = "";
		int length = "".length();
		char c = '1';
		int j = -1;
		if (length > 0) outer: while (true) {
			int key = 95;
			j++;
			String part = s.substring(j, j + c);
			int stage = -1;
			while (true) {
				String value = solve(key, toChars(part));
				switch (stage) {
				case 0:
					obfuscatedStrings[i++] = value;
					if ((j += c) < length) {
						c = s.charAt(j);
						break;
					}
					break outer;
				default:
					obfuscatedStrings[i++] = value;
					if ((j += c) < length) {
						c = s.charAt(j);
						continue outer;
					}
					s = "";
					length = "".length();
					c = '.';
					j = -1;
					break;
				}
				key = 55;
				j++;
				part = s.substring(j, j + c);
				stage = 0;
			}
		}
		strings = obfuscatedStrings;
		action = new UnsavedChangesAction();
	}

	static private char[] toChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) {
			// A one-char input gets an extra XOR on its only char before solve runs.
			c[0] ^= 0x79;
		}
		return c;
	}

		/**
	 * String solver algorithm
	 */
	static private String solve(int i, char[] c) {
		// Same scheme as elsewhere: each char is XORed with i and a constant chosen by position
		// modulo 7, then interned.
		final int l = c.length;
		for (int j = 0; j < l; j++) {
			switch (j % 7) {
			case 0:c[j] ^= i ^ 59;break;
case 1:c[j] ^= i ^ 104;break;
case 2:c[j] ^= i ^ 106;break;
case 3:c[j] ^= i ^ 46;break;
case 4:c[j] ^= i ^ 92;break;
case 5:c[j] ^= i ^ 81;break;
default:c[j] ^= i ^ 121;break;
			}
		}
		return new String(c).intern();
	}
	/**
	 * Return whether or not the current sequence is closeable
	 */
	public boolean isCloseable(Sequence2 seq2) {
		
		// If this is null, the loop below stops after checking only the first item.
		String[] resources = AnalysisAction.getStrings();
	
		// Needs a non-null, valid sequence and an existing item list; an empty list then yields
		// true.
		if (seq2 != null && seq2.isValid() && AlignIRApp.hasItemList()) {
			Iterator iterator;
			iterator = AlignIRApp.getItemList().iterator();
			
			while (iterator.hasNext()) {
				Sequence2 seq = ((Sequence) iterator.next()).getSource();
				
				// Any item whose source is null or invalid makes the whole check fail.
				if (seq == null || !seq.isValid()) {
					return false;
				}
				
				if (resources == null) {
					break;
				}
			}
			
			return true;
		}
		
		return false;
	}
}
