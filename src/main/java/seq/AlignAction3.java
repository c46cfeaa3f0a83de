/*
 * Runs sequence alignment as a singleton background action. performAction takes the current
 * project, or builds one from the item tree when the application is quitting and the project is
 * absent or invalid, then hands the project's sequences to an AlignmentTask. With a null event the
 * task first runs on the calling thread, non-interactively and honouring the quiet flag, and its
 * outcome is kept for isSucceeded. The quiet flag set through setQuiet lasts for one call only,
 * since the finally block clears it.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.app.Application;

public class AlignAction3 extends BaseAction implements BackgroundAction {

	private static AlignAction3 INSTANCE = new AlignAction3();
	
	private boolean quiet=false;
	private boolean succeeded = false;
	
	private AlignAction3() {
		super(CommandKeys.ALIGN);	
	}
	
	/**
	 * Returns -397 while the action is busy and 1 otherwise.
	 */
	protected int getStatus() {	
		if(isBusy()) {
			return -397;
		}
		return 1;
	}
	
	protected void performAction(ActionEvent event) {
		String[] array = AnalysisAction.getStrings();
		
		try {	
			
			initAction();
			clearResult();
			
			Project2 project = AlignIRApp.getProject();
			// A fresh context is built only while quitting, and in that state a missing or empty
			// item list logs and prints the static message and returns without aligning.
			if(Application.isQuitting() && (project == null || !project.isValid())) {
				project = createContext();
			}	
					
			if(Application.isQuitting()) {
				ItemList tree =project.getItemList();
				if((tree==null || tree.size()==0)) {
					Application.logDebug(message);
	
					Application.printLine(message);
					
					return;
				}	
			}
			
			Sequence[] sequences = project.getSequences().toItemArray();
			
			AlignmentTask task = new AlignmentTask(sequences);
			
			// A null event marks a programmatic call, so succeeded already holds the task's result
			// when this method returns. If AnalysisAction supplied strings the method returns
			// here; otherwise it falls through and the task is also started.
			if(event==null) {
				
				task.setInteractive(false);
				
				task.setQuiet(this.quiet);
				
				task.run();
				
				succeeded = task.isSucceeded();
				
				if(array != null) {
					return;
				}
			}
			
			task.start();

		}catch(StatusException ste) {
			return;
		}catch(Throwable e) {
			AlignIRApp.handleError(e);
		}finally {			
			quiet=false;
			AlignIRApp.refreshActions();
		}
	}
	
	/**
	 * Adds every item of the application's item tree to a new project and registers the first item
	 * as its sequence between beginUpdate and endUpdate. An empty tree makes the [0] access throw.
	 */
	private Project2 createContext() {
		Project2 project = new Project2(0);
		
		ItemTree sequenceSource = AlignIRApp.getItemTree();
		
		project.addItems(sequenceSource.getAllItems(), false);
		
		Sequence sequence = sequenceSource.getAllItems()[0];
		
		sequence.beginUpdate();
		
		project.addSequence(sequence);
		
		sequence.endUpdate();
		
		return project;
	}
	
	public boolean isSucceeded() {
		return succeeded;
	}
	
	public static AlignAction3 getInstance() {
		return INSTANCE;
	}
	
	protected void setQuiet(boolean b) {
		this.quiet = b;
	}
	
	private static final String message;
	
	static {
		// Computed once when the class loads.
		message = xorDecode(29, toDecodedChars(""));
	}
	
	private static char[] toDecodedChars(String s) {
		char[] chars = s.toCharArray();
		
		if(chars.length == 1) {
			chars[0] ^= 0x44;
		}
		return chars;
	}

	// XORs each character with the seed and a mask that rotates every seven positions
	private static String xorDecode(int start, char[] data) {
		int pos = 0;
		int length = data.length;

		while(length > pos) {
			data[pos] = (char)(data[pos] ^ (start ^ getMask(pos % 7)));
			pos++;
		}
		return (new String(data)).intern();
	}
	/**
	 * Positions 0 to 5 of each group of seven have their own masks, and position 6 falls to the
	 * default 68.
	 */
	private static int getMask(int index) {
		switch(index) {
		case 0: return 22;
		case 1: return 127;
		case 2: return 94^0;
		case 3: return 33;
		case 4: return 17;
		case 5: return 45;
		default: break;	
		}
		return 68;
	} 
}
