package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

/** Aligns selected pairs. */
public class AlignPairsAction extends ActionCommand2
{
	
	/** The singleton instance of this class. */
	private static AlignPairsAction  instance;
	
	/** The minimum length of a sequence. */
	private final int threshold = 15;
	
	private static final String warnings[];
	
   /** Default constructor */
    private AlignPairsAction()
    { super(ActionIds.ALIGN_PAIRS); }
    
    /** Handles the command invocation. */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
    	int[] table = ActionCommand2.getTable();
    	if (AlignIRApp.isBusy()) return;
    	try {
		prepare();
    	ItemList buf;
    	buf = getSelection();
    	try {
    	if (buf == null || buf.getCount() < 1) return;
    	} catch (Throwable t) {
    		throw unwrap(t);
    	}
    	//open a dialog.
    	if (buf.getCount() > 2) {
    	SequenceSelectionDialog dialog = 
			new SequenceSelectionDialog(AlignIRApp.getMainFrame(), buf);
    	if (dialog.isConfirmed()) {
    		Vector selection = dialog.getSelectedItems();
    		Vector targets = dialog.getItems();
    		if (hasValidSelection(buf)) {
    		try {
    		addAll(selection, targets);
    		} catch (Throwable t) {throw unwrap(t);}
    		}
    	}
    	if (table != null) return;
    	}
    	
    	Sequence sequence1, sequence2;
    	sequence1 = buf.getItem(0);
    	sequence2 = null;
    	if (buf.getCount() > 1)
    	 sequence2 = buf.getItem(1);
    	try {
    	if (hasValidSelection(buf))
    	    addPair(sequence1, sequence2);
    	} catch (Throwable t) {
    		throw unwrap(t);
    	}
    		} catch (Throwable t) {
    			String warn = warnings[2];
    			AlignIRApp.logError(t, warn, null);
    			String body = warnings[3]+Application.getErrorLogPath();
    			String title = warnings[0];
    			new WarningDlg(AlignIRApp.getMainFrame(), title, body, 0, 
    				false);
    		}
    }
    
    /**
     * Determines if the pair is made of valid sequences.
     *  
     * @param buf The list to pick from.
     * @return See above.
     */
    private boolean hasValidSelection(ItemList buf)
    {
    	int[] table = ActionCommand2.getTable();
    	int len;
    	for (int i = 0; i < buf.getCount(); i++) {
    		len = buf.getItem(i).getLength();
    		if (table == null) return (len & 1) != 0;
    		//check length
    		if (len < threshold) {
    			String title, body;
    			title = warnings[1];
    			body = warnings[4];
    			new WarningDlg(AlignIRApp.getMainFrame(), title, body, 0, 
					false);
    			return false;
    		} 
    	}//end for
    	return true;
    }
    
    /**
     * Returns the selected sequences if any, <code>null</code> otherwise.
     * 
     * @return See above.
     */
    private ItemList getSelection()
    {
    	ItemList selection = null;
    	Project2 project = AlignIRApp.getProject();
    	if (project != null)
    		selection = project.getSelection();
    	return selection;
    }
    
    /**
     * Adds a pair or a single sequence to the workspace.
     * 
     * @param sequence1 The first sequence.
     * @param sequence2 The second sequence. 
     */
    private void addPair(Sequence sequence1, Sequence sequence2)
    {
    	int[] table = ActionCommand2.getTable();
    	AlignmentPanel2 oa;
    	if (sequence2 == null) {
    		oa = new AlignmentPanel2(sequence1);
    	    if (table != null) {
    		WorkspaceDesktop v = AlignIRApp.getDesktop();
        	v.addFrame(oa);
            v.setActiveFrame(oa);
            return;
    	    }
    	}
        oa = new AlignmentPanel2(sequence1, sequence2);
        WorkspaceDesktop v = AlignIRApp.getDesktop();
    	v.addFrame(oa);
        v.setActiveFrame(oa);
    }
    
    /**
     * Adds the selected and target sequences to the workspace in one window.
     * 
     * @param selection The selected sequences.
     * @param targets The target sequences. 
     */
    private void addAll(Vector<Sequence> selection, Vector<Sequence> targets)
    {
    	Sequence[] input;
    	input = concat(selection, targets);
    	AlignmentPanel2 oa;
    	oa = new AlignmentPanel2(selection, targets, input);
        WorkspaceDesktop v = AlignIRApp.getDesktop();
    	v.addFrame(oa);
        v.setActiveFrame(oa);
    }
    
    
    /** 
     * Concatenates the sequences into an array.
     * 
     *  @param selection  The selected sequences.
     *  @param targets The target sequences.
     */
    private Sequence[] concat(Vector<Sequence> selection, Vector<Sequence> targets)
    {
    	Sequence[] line = new Sequence[selection.size()+targets.size()];
    	selection.toArray(line);
    	int j = 0;
    	System.arraycopy(targets.toArray(), j, line, selection.size(), 
    			targets.size());
    	return line;
    }
    
    /** Returns the singleton instance of this class. */
    public static AlignPairsAction getInstance()
    { return instance; }

    private static Throwable unwrap(Throwable _t) {
    	return _t;
    }

    static {
        String localStringArray[] = new String[5];
        int i = 0;
        // Two encoded blocks, each split into length-prefixed chunks with its own key.
        String s1 = "";
        int key = 95;
        int k = 23;
        int pos = -1;
        boolean secondBlock = false;
        if (s1.length() > 0) while (true) {
            pos++;
            localStringArray[(i++)] = decrypt(key, toCharArray(s1.substring(pos, pos + k)));
            if ((pos += k) < s1.length()) {
                k = s1.charAt(pos);
                continue;
            }
            if (secondBlock) break;
            secondBlock = true;
            s1 = "";
            key = 49;
            k = 'u';
            pos = -1;
        }
        warnings = localStringArray;
        instance = new AlignPairsAction();
    }
    private static char[] toCharArray(String s)
    {
      char[] arrayOfChar = s.toCharArray();
      if (arrayOfChar.length < 2) arrayOfChar[0] ^= 0x52;
      return arrayOfChar;
    }
    private static String decrypt(int i, char[] arrayOfChar)
    {
      for (int k = 0; k < arrayOfChar.length; k++)
      {
        int mask;
        switch (k % 7) {
        case 0: mask = 103; break;
        case 1: mask = 120; break;
        case 2: mask = 91; break;
        case 3: mask = 106; break;
        case 4: mask = 52; break;
        case 5: mask = 79; break;
        default: mask = 82; break;
        }
        arrayOfChar[k] = (char) (arrayOfChar[k] ^ (i ^ mask));
      }
      return new String(arrayOfChar).intern();
    }
}
