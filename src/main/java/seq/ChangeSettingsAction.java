/*
 * Lets the user edit an exporter's options and then applies only the work the edit needs.
 * actionPerformed finds the exporter, refuses while it is processing, and takes copies of the old
 * options, registry values and sequence aliases before showing AlignIROptionsDialog. Once the
 * dialog is confirmed, compareSettings fills the instance flags changed and differs, and
 * actionPerformed reads them at once to choose between rebuild, updateResults and update. Because
 * those flags are shared fields, compareSettings must run before they are read. Any failure goes
 * to Application.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class ChangeSettingsAction extends ExportSelectionAction2 
{

	/** The region has changed. */
	private boolean changed = false;
	
	/** The settings have changed, ND structure is different. */
	private boolean differs = false;
	
	/** The single instance of this class. */
	private static ChangeSettingsAction instance;

	/**
	 * Texts used by actionPerformed: index 0 is the warning title, 1 the message when no exporter
	 * is found, and 2 the body shown while the exporter is busy. The static initializer fills this
	 * array.
	 */
	private static final String messages[];
	
	/** Default constructor */
	private ChangeSettingsAction()
	{
		super(ActionIds.CHANGE_SETTINGS);
	}

	/** 
	 * Shows the preferences dialog.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		String reportTitle = ReportPanel2.getTitle();
		try {
		Exporter exporter;
		try {
		 // If the source is not a JComponent, or its parent is not an Exporter, the cast throws
		 // and the active view is used instead.
		 exporter = (Exporter) 
			((JComponent) ae.getSource()).getParent();
		} catch (Exception e) {
			exporter = (Exporter) AlignIRApp.getActiveView();
		}
		try {
		// A null exporter becomes an exception, which the outer catch passes to
		// Application.handleException.
		if (exporter == null) 
			throw new Exception(messages[1]);
		} catch (Exception e) { throw unwrap(e); }
		// The options cannot be changed while the exporter is still working, so a warning is shown
		// and nothing else happens.
		if (exporter.isProcessing()) {
			String title, body;
			title = messages[0];
			body = messages[2];
			new WarningDlg(AlignIRApp.getMainFrame(), title, body,
					0, false);
			return;
		}
		Options oldSettings = exporter.getOptions();
		ParamRegistry registry = ParamRegistry.getInstance();
		String name = oldSettings.getLabel();
		// The registry values and aliases are copied before the dialog opens, because
		// compareSettings reads the current ones afterwards and compares them with these copies.
		String values[] = registry.getValues(name);
		String curAliases[] = 
			AlignIRApp.getSequenceDoc().getAliases();
		AlignIROptionsDialog dialog = new AlignIROptionsDialog(AlignIRApp.getMainFrame());
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) return;
		Options newSettings = dialog.getSettings();  
		try {
		compareSettings(oldSettings, newSettings, values, curAliases);
		// If neither flag is set, the exporter keeps its old options object.
		if ((!changed && !differs)) return;
		exporter.setOptions(newSettings);
		// A structural difference rebuilds the exporter. The method then stops unless ReportPanel2
		// has a title.
		if (differs) {
			exporter.rebuild();
			if (reportTitle == null) return;
		}
		if (!changed) return;
		// Existing results are recomputed for the new region before the final update.
		if (exporter.hasResults()) {
					exporter.updateResults();
					if (reportTitle == null) return;
		}
		exporter.update(true);
		} catch (Exception e) { throw unwrap(e); }
		}
		catch (Throwable t) {
			Application.handleException(t);
		}
	}
	
	/**
	 * Compares the old options against the new options
	 * @param oldSettings The options before opening.
	 * @param newSettings The options after changes.
	 */
	private void compareSettings(Options oldSettings, Options newSettings, 
			String oldValues[], String oldAliases[])
	{
		String reportTitle = ReportPanel2.getTitle();
		// Both flags are cleared first, so a result from an earlier call cannot carry over.
		changed = differs = false;
		//check the region
		if (oldSettings.getLimit() != newSettings.getLimit())
			changed = true;
		if (!oldSettings.getDescription().equals(newSettings.getDescription()))
			changed = true;
		//check the levels 
		if (oldSettings.isEnabled() != newSettings.isEnabled()) 
		{ differs = true; return; }
		if (oldSettings.getLevel() != newSettings.getLevel())
		{ differs = true; return; }
		//check the regexps
		if (newSettings.isEnabled()) 
		{
			String name = newSettings.getLabel();
			if (!oldSettings.getLabel().equals(name)) { differs = true; return; }
			ParamRegistry registry = ParamRegistry.getInstance();
			String newValues[] = registry.getValues(name);
			//if the length do not match -> changes
			if (newValues.length != oldValues.length) 
			{ differs = true; return; }
			//if a regexp do not match -> changes
			for (int i = 0; i < newValues.length; i++) 
			{
				if (reportTitle != null) return;
				if (!newValues[i].equals(oldValues[i])) 
				{ differs = true; return; }
			}
			if (reportTitle == null) return;
		}
		// Aliases are compared by count and then position by position against the copy taken
		// before the dialog.
		String newAliases[] = AlignIRApp.getSequenceDoc().getAliases();
		if (newAliases.length != oldAliases.length) 
		{ differs = true; return; }
		for (int i = 0; i < newAliases.length; i++) 
		{
			if (!newAliases[i].equals(oldAliases[i]))
			{ differs = true; return; }
			if (reportTitle != null) break;
		}
	}
	
	public static ChangeSettingsAction getInstance()
	{ return instance; }

	/**
	 * Returns the exception unchanged.
	 */
	private static Exception unwrap(Exception e)
	{
		return e;
	}

	private static char[] toCharArray(String s)
	{
	  char[] arrayOfChar = s.toCharArray();
	  if (arrayOfChar.length < 2) arrayOfChar[0] ^= 0x63;
	  return arrayOfChar;
	}
	/**
	 * XORs each character with the key combined with one of seven masks, chosen by the character's
	 * index modulo 7, and returns the interned result.
	 */
	private static String decrypt(int i, char[] arrayOfChar)
	{
	  for (int k = 0; k < arrayOfChar.length; k++)
	  {
	    int mask;
	    switch (k % 7) {
	    case 0: mask = 121; break;
	    case 1: mask = 4; break;
	    case 2: mask = 42; break;
	    case 3: mask = 29; break;
	    case 4: mask = 83; break;
	    case 5: mask = 112; break;
	    default: mask = 99; break;
	    }
	    arrayOfChar[k] = (char) (arrayOfChar[k] ^ (i ^ mask));
	  }
	  return new String(arrayOfChar).intern();
	}
	/**
	 * Splits s1 into chunks. The first chunk is 20 characters long, and each later chunk's length
	 * is the character that follows the previous chunk. Each chunk is decoded with key 44.
	 * messages is assigned before the singleton is created.
	 */
	static
	{
	  String localStringArray[] = new String[3];
	  int i = 0;
	  // Encoded block split into length-prefixed chunks.
	  String s1 = "";
	  int length = s1.length();
	  int k = 20;
	  int pos = -1;
	  if (length > 0) while (true)
	  {
	    pos++;
	    localStringArray[(i++)] = decrypt(44, toCharArray(s1.substring(pos, pos + k)));
	    if ((pos += k) >= length) break;
	    k = s1.charAt(pos);
	  }
	  messages = localStringArray;
	  instance = new ChangeSettingsAction();
	}
}
