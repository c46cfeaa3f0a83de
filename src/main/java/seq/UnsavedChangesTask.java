/*
 * A single shared runner action whose checkSelection, after the base checks, scans modified
 * sequences in the workspace buffer. It collects the names of sequences with unsaved edits and
 * notes whether any has unsaved annotations. confirmSave then builds a message, shows it on the
 * status line and/or in a warning dialog, and throws AbortException if the dialog is declined,
 * which stops the caller.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * Checks for unsaved edits and asks the user to confirm before going on.
 * Throws an exception if the user declines.
 *
 */
public class UnsavedChangesTask extends RunnerAction {
	private static UnsavedChangesTask instance2;
	/**
	 * Static, so one acceptance holds for the whole process.
	 */
	private static boolean confirmed;
	
	/**
	 * Read once, when the singleton is built in the static block.
	 */
	private boolean promptEnabled = Application.isShuttingDown();
	private static final String[] strings6;

	static {
		String[] table = new String[13];
		int count = unpackStrings("", 86, 120, table, 0);
		unpackStrings("", 52, 47, table, count);
		strings6 = table;
		instance2 = new UnsavedChangesTask();
		confirmed = false;
	}
		
	private UnsavedChangesTask() {
	  super(CommandKeys.UNSAVED_CHANGES); 
 	} // end constructor
 	
	@Override
	protected BaseTask2 createTask() {
	  return new DefaultTaskHandler();
	}

  @Override
  protected void checkSelection() throws StatusException {
 		super.checkSelection();
  	checkUnsavedItems();
 	}
 	

	private void checkUnsavedItems() throws AbortException {
		PageBuffer buffer = AlignIRApp.getWorkspace().getBuffer();
		String[] extraLines = KeyTable.getKeys(); 
		PageBuffer dirty = buffer.getModified();
		PageBuffer leaf = dirty.merge(dirty);
		Iterator i = leaf.getContents().iterator();
		Sequence2 seq2 = null;
		Vector unsavedSequences = new Vector();
		boolean hasAnnot = false;
		try {
    	while(i.hasNext()) {
    		seq2 = (Sequence2)i.next();
    		int count = seq2.getUnsavedCount();
    		// With no KeyTable keys, only the first sequence is examined. confirmSave is called
    		// with an empty list only if that sequence has no unsaved edits, and the method then
    		// returns either way.
    		if(extraLines == null) {
    			if(count == 0)
    				confirmSave(unsavedSequences, hasAnnot);
    			return;
    			}
    		// Only sequences with a positive unsaved count are listed; one with unsaved
    		// annotations sets hasAnnot for the whole message.
    		if(count > 0) {
    			unsavedSequences.add(seq2.getName());
    			if(seq2.hasUnsavedAnnotations())
    				hasAnnot = true;
    			}
    		}
    	// The prompt appears only when at least one name was collected.
    	boolean empty = unsavedSequences.isEmpty();
    	if(empty == false)
    		confirmSave(unsavedSequences, hasAnnot);
    	} catch(AbortException e) {throw e;}
	} 	
 	
	private void confirmSave(Vector unsaved, boolean annot) throws AbortException {
		String[] extraLines = KeyTable.getKeys();
		int c = unsaved.size();
		String plural = "";
		if(c != 1) plural = "";
		String title = strings6[6];
		// For three sequences the message starts with "3" + strings6[2]. It uses strings6[12] plus
		// the single name only when exactly one is listed and keys exist.
		String theWholeMsg = ( c != 1 || extraLines == null ? c+strings6[2] : strings6[12] + unsaved.elementAt(0) + "" );
		theWholeMsg += strings6[1] + plural + strings6[9];
		theWholeMsg += strings6[0];
		if(annot)
			theWholeMsg += strings6[3];
		theWholeMsg += strings6[5];
		theWholeMsg += strings6[7];
		// Once confirmed or shutting down, the message goes to the status line with level 3. The
		// dialog is skipped only if keys exist.
		boolean terminal = confirmed || promptEnabled;
		if(terminal == true) {
			Application.getStatusMessageInterface().showMessage(theWholeMsg, 3);
			if(extraLines != null)
				return;
			}
		String actionLabel = strings6[10];
		// Declining raises AbortException with strings6[11], which propagates out of
		// checkSelection.
		WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), title, theWholeMsg, 0, true, strings6[8], strings6[4], actionLabel);
		if(dialog.isOk() == false) {
			String msg = strings6[11];
			throw new AbortException(msg);
			}
		confirmed = true;		
		}

  public static UnsavedChangesTask getInstance2() { return instance2; } 

  // Splits the packed table into length-prefixed chunks and decodes each one.
  private static int unpackStrings(String packed, int chunkLength, int key, String[] table, int count) {
  	int pos = 0;
  	if (packed.length() > 0) while(true) {
  		// The first chunk's length comes from the parameter, and each later one from the char
  		// before it.
  		table[count++] = decodeString(key, toCharKey(packed.substring(pos, pos + chunkLength)));
  		pos += chunkLength;
  		if(pos >= packed.length())
  			return count;
  		chunkLength = packed.charAt(pos);
  		pos++;
  		}
  	return count;
  	}

  private static char[] toCharKey(String s) {
  	char[] cs = s.toCharArray();
  	// Chunks shorter than two chars get an extra XOR.
  	if(cs.length < 2)
  		cs[0] ^= 0x12;
  	return cs;
  	}

  private static String decodeString(int key, char[] cs) {
  	// XOR with key ^ mask, where the mask cycles by index % 7.
  	for(int i = 0; i < cs.length; i++) {
  		int mask;
  		switch(i % 7) {
  			case 0: mask = 20; break;
  			case 1: mask = 122; break;
  			case 2: mask = 87; break;
  			case 3: mask = 64; break;
  			case 4: mask = 127; break;
  			case 5: mask = 87; break;
  			default: mask = 18; break;
  			}
  		cs[i] = (char)(cs[i] ^ (key ^ mask));
  		}
  	return new String(cs).intern();
  	}
  
}
// end UnsavedChangesTask
