/*
 * Defines the shared base for analysis commands: performAction runs a fixed chain of steps and
 * ends the action quietly when a StatusException is thrown. The steps run in this order:
 * notifyActionStart, checkPreconditions, clearHighlights, checkInputs (conflict check, then
 * selection check), the subclass execute, the wait cursor, prepare and runTask. runTask defaults
 * to runAnalysis, which builds an alignment task in the subclass's mode. All dialog texts come
 * from the static messages table that the static initializer fills. The strings array is also
 * static and is shared by every instance.
 */
package seq;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;

public abstract class AnalysisAction extends BaseAction {

	private static String[] strings;
	private static final String[] messages;


	// Decodes the message table, first block with key 63, second block with key 5.
	static {
		// The table has 16 slots, indexes 0 to 15, which the methods below read by fixed position;
		// setStrings installs a four-element array before any method calls getStrings.
		String[] decoded=new String[16];
		setStrings(new String[4]);
		String enc="",res;
		int enccur=0,enclen="".length();
		char id='0';
		int idx=-1,xor=63;
		// Each block is a run of length-prefixed pieces: the first piece's length is the initial
		// id (the char '0' used as a number, 48), and after each piece idx lands on the next
		// length character, which idx++ then skips.
		if (enclen > 0) while (true) {
			idx++;
			res=enc.substring(idx,idx+id);
			decoded[enccur++]=decodeString(xor,toCharBuffer(res));
			if ((idx+=id)<enclen) {
				id=enc.charAt(idx);
				continue;
			}
			if (xor==5) break;
			enc="";
			enclen="".length();
			id='\u001e';
			idx=-1;
			xor=5;
		}
		messages=decoded;
	}

	protected AnalysisAction(String id) {
		super(id);
	}

	@Override
	protected int getKind() {
		return 1;
	}


	protected abstract void execute() throws AbortException;

	/**
	 * The mode goes to the alignment task in runAnalysis and, for modes 1 and 6, changes the
	 * warning attribute in confirmAndSave.
	 */
	protected abstract int getMode();


	/**
	 * Hook run after the wait cursor is set and before runTask.
	 */
	protected void prepare() {

	}

	/** Runs the checks and then the task, showing a wait cursor while the task starts. */
	@Override
	protected void performAction(ActionEvent e) {
		// Both components are read once so the finally block resets the same ones; either may be
		// null.
		java.awt.Component cursorComp=AlignIRApp.getMainWindow();
		java.awt.Component glassyComp=AlignIRApp.getGlassComponent();
		try {
			notifyActionStart();
			checkPreconditions();
			clearHighlights();
			checkInputs();
			execute();
			// The wait cursor appears only after every check and execute have passed, so the check
			// dialogs show without it.
			if (cursorComp!=null) cursorComp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			if (glassyComp!=null) glassyComp.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			prepare();
			runTask(e);
		} catch (StatusException ae) {
			// the action was cancelled
		} catch (Throwable th) { AlignIRApp.handleThrowable(th); }
		finally {
			// The finally block runs on success, cancel and error alike, so both cursors always
			// return to default and the busy state is cleared.
			if (cursorComp!=null) cursorComp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			if (glassyComp!=null) glassyComp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			AlignIRApp.clearBusyState();
		}
	}

	/**
	 * The event is unused here; overrides may use it.
	 */
	protected void runTask(final ActionEvent e) throws Throwable {
		runAnalysis();
	}


	/**
	 * Empty hook; subclasses throw a StatusException here to cancel without a message.
	 */
	protected void checkPreconditions() throws StatusException {

	}


	/**
	 * Checks the selection for conflicts and asks for confirmation where the
	 * selected sequences call for it.
	 *
	 * @throw AbortException If there is a problem with the selection.
	 */
    protected void checkInputs() throws StatusException {
		// Conflicts are checked first, so the selection warning is never shown when a conflict
		// already stops the action.
		checkNoConflicts();
		processSelection();
	}


	protected void processSelection() throws StatusException {
		try {
			Sequence[] sequences=AlignIRApp.getSequenceView().getSelectedSequences().toItemArray();
			if (sequences==null||sequences.length<1) return;
			ItemList includedSequences=new ItemList();
			ItemList excludedSequences=new ItemList();
			partitionSequences(sequences,includedSequences,excludedSequences);
			// With no qualifying sequence there are no stats and no dialog.
			if (includedSequences.size()<1) return;
			SelectionStats result=computeStats(includedSequences);
			if (meetsThreshold(result)) confirmAndSave();
		} catch (AbortException ae) {
			// A cancel is rethrown so it reaches performAction; any other exception is reported
			// with messages[0] and the action goes on.
			throw ae;
		} catch (Exception e) { Application.reportError(e,messages[0],null); }
	}

	private boolean meetsThreshold(SelectionStats result) {
		// Example: 4 sequences with total 60 give an average of 15, which is above 10 with a total
		// above 50, so true; 10 sequences with total 80 give 8 with a total not above 100, so
		// false.
		if (result==null||result.count<1) return false;
		double arpspe=result.total/result.count;
		if (result.count==1) {
			if (arpspe>=50.0) return true;
			return false;
		}
		if (arpspe>25.0) return true;
		if (arpspe>10.0&&result.total>50) return true;
		if (arpspe>5.0&&result.total>100) return true;
		return false;
	}

	private void confirmAndSave() throws AbortException {
		String key=messages[1];
		ConfigSettings config=AlignIRApp.getSettings();
		// The dialog appears only if this setting key is enabled and dialogs are not suppressed
		// across the application.
		if (config.isEnabledFor(key)&&!Application.isDialogSuppressed()) {
			String strtit=messages[4];
			String strmsg=messages[6];
			String warattr=messages[15];
			int mode=getMode();
			if (mode==1||mode==6) warattr=messages[12];
			java.awt.Window parent=AlignIRApp.getMainWindow();
			WarningDlg wad=WarningDlg.create(parent,strtit,strmsg,2,warattr);
			wad.show();
			// Cancelling aborts the action; if the dialog was not shown, the action continues.
			if (wad.isShown()&&!wad.isOk()) throw new AbortException();
			// This line is reached only when the user did not cancel, so ticking the box saves the
			// opt-out only on OK.
			if (wad.isCheckBoxSelected()) AlignIRApp.getSettings().putFlag(key,false);
		}
	}

	/**
	 * Sorts the sequences that carry no features of the two looked-up types into
	 * those that pass the bounds check and those that do not. Sequences with such
	 * features go to neither list.
	 *
	 * @param sequences A list to be partitioned
	 * @param included Sequences that pass the bounds check
	 * @param excluded Sequences that fail the bounds check
     */
	private void partitionSequences(Sequence[] sequences,ItemList included,ItemList excluded) {
		int count;
		FeatureList combined,firstType=null,secondType=null;
		String[] strings=AnalysisAction.getStrings();
		count=sequences.length;
		for (int i=0;i<count;i++) {
			combined=sequences[i].getFeatures();
			// A sequence with no feature list goes to neither list.
			if (combined==null) continue; //skip any unannotated sequence
	        firstType=combined.ofType(messages[3]);
	        secondType=combined.ofType(messages[2]);
			firstType.addAll(secondType);
			// Only sequences with no features of either looked-up type are sorted.
			if (firstType.count()<1) {
				if (sequences[i].isInBounds()) {
					included.add(sequences[i]);
					if (strings==null) excluded.add(sequences[i]);
				} else {
					excluded.add(sequences[i]);
				}
			}
			if (strings==null) break;
		}
	}

	private SelectionStats computeStats(ItemList includedSequences) {
		final int MAX_ANALYZED_SEQUENCES=100;
		String[] strings=AnalysisAction.getStrings();
		final double CONFIDENCE_THRESHOLD=0.18;
		// At most the first 100 included sequences are analyzed; with 250 included, 100 are.
		int sldnum=Math.min(includedSequences.size(),MAX_ANALYZED_SEQUENCES);
		Sequence sld;
		SelectionStats result=new SelectionStats(this,null);
		SequenceDecoder decoder=new SequenceDecoder();
		decoder.setThreshold(CONFIDENCE_THRESHOLD);
		DecodeResult code;
		for (int i=0;i<sldnum;i++) {
			sld=includedSequences.get(i);
			code=decoder.analyze(sld.getResidues());
			if (strings==null) return result;
			// Each sequence's decode result is added into the single result object.
			SelectionStats.accumulate(result,sld,code);
			if (strings==null) break;
		}
		return result;
	}

	/**
	 * Warns the user and aborts if the sequences have conflicts.
	 *
	 * @throw AbortException If there are any sequences with conflicts.
	 */
	protected void checkNoConflicts() throws StatusException  {
		try {
			// A count above zero means at least one conflict.
			ConflictCheck comparator=new ConflictCheck(this,AlignIRApp.getSequenceView().getEntries());
			if (comparator.count>0) {
				String title = messages[7];
				WarningDlg warningDialog = new WarningDlg(AlignIRApp.getMainWindow(), messages[5], title, 0, false, null);
				throw new AbortException();
			}
		} catch (NullPointerException npe) {
			String message = messages[9];
			AlignIRApp.getStatusMessageInterface().showMessage(message);
			throw new AbortException();
		}
		return;
	}

	private void reportOutOfMemory() {
		// The error is only built to be reported; nothing is thrown.
		Application.showError(new OutOfMemoryError(messages[13]));
	}

	/**
	 * Makes sure a known name is configured, asking the user for one if not, and
	 * warns the user if the selection does not have enough sequences.
	 *
	 * @throw AbortException If no name is chosen or there are not enough sequences.
	 */
	protected void validateInput(boolean morethanone) throws AbortException {
		NameIndex nameIndex=NameIndex.fromConfig();
		String name=Application.getSequenceDoc().getFontName();
		// promptForName saves the chosen name itself; its return value is not used here.
		if (!nameIndex.hasName(name)) promptForName();
		ItemList mainlist=AlignIRApp.getSequenceView().getSelectedSequenceList();
		if (!hasEnoughSequences(mainlist,morethanone)) {
			String title=messages[11];
			String text=messages[10];
			WarningDlg warningDialog = new WarningDlg(AlignIRApp.getMainWindow(), title, text, 0, false, null);
			throw new AbortException();
		}
	}

	private String promptForName() throws AbortException {
		NameIndex nameIndex=NameIndex.fromConfig();
		String[] firstColumn=nameIndex.getFirstColumn();
		String title=messages[8];
		String result=(String)JOptionPane.showInputDialog(AlignIRApp.getMainWindow(),messages[14],title,
			JOptionPane.PLAIN_MESSAGE,null,firstColumn,firstColumn[0]);
		ShortcutDialog.pauseBriefly();
		// A cancel (null) or an answer of one character aborts, so only names of two or more
		// characters are stored.
		if (result==null||result.length()<=1) throw new AbortException();
		AlignIRApp.getSettings().setFontName(result);
		return result;
	}

	private boolean hasEnoughSequences(ItemList mainlist,boolean morethanone) {
		String[] strings=AnalysisAction.getStrings();
		try {
			NameIndex nameIndex=NameIndex.fromConfig();
			// With morethanone set, one sequence and a group of one suffice; otherwise two are
			// needed.
			int reqcount=(morethanone)?1:2;
			if (mainlist==null||mainlist.size()<reqcount) return false;
			//When morethanone is set, sequences in the analyzable list are not counted.
			ItemList analyzables=AlignIRApp.getAnalysisView().getAnalyzableSequences();
			String name;
			Sequence psld;
			Hashtable hashtable=new Hashtable();
			Iterator it=mainlist.iterator();
			while (it.hasNext()) {
				psld=(Sequence)it.next();
				if (strings==null) return morethanone;
				// Without morethanone every selected sequence is grouped; with it, only those not
				// already in the analyzable list.
				if (!morethanone||!analyzables.contains(psld)) {
					name=psld.getName();
					addToGroup(hashtable,nameIndex.describeEntry(psld),name);
				}
				if (strings==null) break;
			}
			// Example: with morethanone false, three sequences described as A, A, B give a group A
			// of size 2, so true; descriptions A, B, C give false.
			return hasGroupOfSize(hashtable,reqcount);
		} catch (Exception e) { AlignIRApp.reportException(e,null,null); }
		return true;
	}

	private void addToGroup(Hashtable hashtable,String group,String name) {
		// Entries whose description is null are not grouped; duplicate names are kept and each one
		// counts toward the group size.
		if (group==null) return;
		Vector tmpgrp=(Vector)hashtable.get(group);
		if (tmpgrp==null) {
			tmpgrp=new Vector();
			hashtable.put(group,tmpgrp);
		}
		tmpgrp.add(name);
	}

	private boolean hasGroupOfSize(Hashtable hashtable,int reqcount) {
		String[] strings=AnalysisAction.getStrings();
		try {
			if (hashtable==null||hashtable.size()<1) return false;
			Enumeration enm=hashtable.keys();
			Object key;
			Vector tmpgrp;
			while (enm.hasMoreElements()) {
				key=enm.nextElement();
				tmpgrp=(Vector)hashtable.get((String)key);
				if (strings==null) return false;
				// The first group that reaches the required size ends the search.
				if (tmpgrp!=null&&tmpgrp.size()>=reqcount) return true;
				if (strings==null) return false;
			}
		} catch (Exception e) { AlignIRApp.reportException(e,null,null); }
		return false;
	}

	protected void runAnalysis() {
		AlignmentJob3 task=new AlignmentJob3();
		String[] strings=AnalysisAction.getStrings();
		// The mode is set before init, and the listener's settings are applied after it.
		task.setMode(getMode());
		if (Application.hasEnoughMemory()) {
			reportOutOfMemory();
			return;
		}
		task.init();
		ParameterNameHolder listener=createListener();
		task.setSettings(listener);
		if (Application.hasEnoughMemory()) {
			task.dispose();
			reportOutOfMemory();
			if (strings!=null) return;
		}
		task.runWithPreference();
		return;
	}


	/**
	 * Hook for supplying a different parameter holder to the task.
	 */
	protected ParameterNameHolder createListener() {
		return new ParameterNameHolder();
	}	

	/**
	 * Replaces the array shared by all instances.
	 */
	public static void setStrings(String[] n) { strings=n; }

	public static String[] getStrings() { return strings; }

	/**
	 * Returns the same array as getStrings.
	 */
	public static String[] getFlags() { return strings; }

	private static Exception wrapException(Exception e) { return e; }

    /**
     * A one-character piece has that character XORed with 0x51 before decoding.
     */
    private static char[] toCharBuffer(String text) { char[] buf=text.toCharArray(); if (buf.length<2) buf[0]^=0x51; return buf; }
    /**
     * Each character is XORed with the block key combined with a mask that cycles on index mod 7;
     * for example, index 8 gives mask 75, so with key 63 the character is XORed with 116. The
     * result is interned, so equal texts share one instance.
     */
    private static String decodeString(int xor,char[] buffer) {
        char ch;
        int mask;
        int length=buffer.length; int index=0;
        while (length>index) {
            ch=buffer[index];
            switch (index%7) {
		        case 1: mask=75; break;
		        case 2: mask=27; break;
		        case 3: mask=100; break;
		        case 4: mask=113; break;
		        case 5: mask=63; break;
		        case 0: mask=85; break;
		        case 6: default: mask=81; break;
            }
            buffer[index]=(char)(ch^(xor^mask));
            index++;
        }
        return new String(buffer).intern();
    }
}
