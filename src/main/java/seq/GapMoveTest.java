package seq;

import java.io.File;

import seq.app.AlignIRApp;
import seq.app.AppDriver;
import seq.commondialogs.ShortcutDialog;

public class GapMoveTest extends BaseTestCase {
	private AppDriver appDriver;
	private static final String[] STRINGS;

	// decodes the string table used by the tests
	static {
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0013';
		int pos = -1;
		if (length > 0) outer: while (true) {
			int key = 29;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (mode) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = data.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						length = "".length();
						chunkLength = '\u0006';
						pos = -1;
						break;
				}
				key = 8;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				mode = 0;
			}
		}
		STRINGS = decoded;
	}
	
	@Override
	protected void setUp() {
	    logOncePerClass(STRINGS[20]);
	    appDriver = (AppDriver)AppDriver.getInstance();
	}

	@Override
	protected void tearDown() throws Exception { 
		appDriver.shutdown();
	}

	public void testMoveContigGapForSampleWithNoGap() {
	    reportError(STRINGS[51]);
	    appDriver.openFile(STRINGS[57]);
	    final String sampleName = STRINGS[45];
	    appDriver.selectSequence(sampleName);
	    appDriver.selectRange(STRINGS[19], 380, 380);
	    appDriver.insertGap();
	    appDriver.selectRange(STRINGS[36], 82, 82);
	    appDriver.insertGap();
	    appDriver.selectRange(sampleName, 1000, 1000);
	    appDriver.pause(3000);

	    //move the gap through the dialog
	    KeyAction action = KeyAction.create();
	    action.setCount(5);
	    appDriver.performAction(action, null, STRINGS[50]);
	    ShortcutDialog dialog = (ShortcutDialog)appDriver.findDialog(ShortcutDialog.class);
	    appDriver.clickButton(dialog, STRINGS[1]);
	    appDriver.waitForIdle();
	    appDriver.checkGaps(STRINGS[58], new int[]{}, false);
	    appDriver.undo();
	    char ch = appDriver.getSequence(STRINGS[58]).charAt(76);
	    if (ch != 'T') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }
	    appDriver.redo();
	    appDriver.checkGaps(STRINGS[58], new int[]{}, false);
	    appDriver.undo();
	    ch = appDriver.getSequence(STRINGS[58]).charAt(76);
	    if (ch != 'T') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }

	    //insert more gaps and move a wider region
	    appDriver.selectRange(sampleName, 1001, 1001);
	    appDriver.insertGap();
	    appDriver.selectRange(STRINGS[19], 382, 382);
	    appDriver.insertGap();
	    appDriver.selectRange(STRINGS[36], 84, 84);
	    appDriver.insertGap();
	    appDriver.selectRange(sampleName, 1003, 1003);
	    appDriver.insertGap();
	    appDriver.selectRange(sampleName, 1000, 1003);
	    action.setCount(10);
	    appDriver.performAction(action, null, STRINGS[50]);
	    dialog = (ShortcutDialog)appDriver.findDialog(ShortcutDialog.class);
	    appDriver.clickButton(dialog, STRINGS[1]);
	    appDriver.waitForIdle();
	    appDriver.checkGaps(STRINGS[58], new int[]{}, false);
	    appDriver.undo();
	    appDriver.checkGaps(STRINGS[58], new int[]{}, false);
	    ch = appDriver.getSequence(STRINGS[58]).charAt(76);
	    if (ch != 'T') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }
	    ch = appDriver.getSequence(STRINGS[58]).charAt(78);
	    if (ch != 'C') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }
	    appDriver.redo();
	    appDriver.checkGaps(STRINGS[58], new int[]{86, 87, 88, 89}, false);
	    appDriver.pause(6000);
	    appDriver.undo();
	    appDriver.checkGaps(STRINGS[58], new int[]{}, false);
	    ch = appDriver.getSequence(STRINGS[58]).charAt(76);
	    if (ch != 'T') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }
	    ch = appDriver.getSequence(STRINGS[58]).charAt(78);
	    if (ch != 'C') {
	        appDriver.reportFailure(STRINGS[2] + ch);
	    }
	}
	
	public void testMoveGapsInBaseView() {
	    reportError(STRINGS[25]);
	    
	    appDriver.openFile(STRINGS[28]);
	    final String sampleName = STRINGS[53];
	    final int startPos = 123;
	    final int endPos = 126;
	    
	    //select bases in a sample to edit
	    appDriver.showInBaseView(sampleName);
	    appDriver.selectRange(sampleName, startPos, endPos);
	    //shift selected region right
	    appDriver.moveRight();
	    int [] positions = new int[]{};
	    appDriver.checkGaps(sampleName, positions, false);
	    appDriver.undo();
	    positions = new int[]{};
	    appDriver.checkGaps(sampleName, positions, false);
	    //shift selected region left
	    appDriver.moveLeft();
	    appDriver.moveLeft();
	    appDriver.moveLeft();
	    positions = new int[]{};
	    appDriver.checkGaps(sampleName, positions, false);
	    //undo the left shifts
	    appDriver.undo();
	    appDriver.undo();
	    appDriver.undo();
	    positions = new int[]{};
	    appDriver.checkGaps(sampleName, positions, false);
	}
	
	public void testMoveGapsInSample() {
        reportError(STRINGS[27]);
        appDriver.openFile(STRINGS[28]);
        
        final String sampleName = STRINGS[34];
        appDriver.selectSequence(sampleName);
        //select bases in a sample to edit
        final String contigName = STRINGS[38];
        final int insPos = 126;
        moveGapsInRange(sampleName, contigName, insPos, insPos);

        //move gaps in a wider region
        int startPos = 123;
        final int endPos = 126;
        moveGapsInRange(sampleName, contigName, startPos, endPos); 
	}

	private void moveGapsInRange(String sampleName, String editSampleName, int startPos, int endPos) {
        appDriver.selectRange(editSampleName, startPos, endPos);
    	int moveNum = 1;
        boolean isSample = true;
        String flag = ControlFlags.getFlag();
	    //move the selected range by one position
	    appDriver.moveSelectionBy(moveNum, isSample);
	    
	    int[] checkPositions = new int[endPos-startPos+1];
	    movedByOne: {
	        for (int i = 0; i < checkPositions.length; i++) {
	        	checkPositions[i] = startPos+moveNum+i;
	        	if (flag != null) {
	        		break movedByOne;
	        	}
	        }
	        appDriver.checkGaps(editSampleName, checkPositions, false);
	        appDriver.checkGaps(sampleName, checkPositions, false);
	        appDriver.undo();
	        checkPositions[0] = startPos;
	    }
	    
	    //check the undo, then move the selected range to the end of the sequence
	    restored: {
	        for (int i = 0; i < checkPositions.length; i++) {
	        	checkPositions[i] = startPos+i;
	        	if (flag != null) {
	        		break restored;
	        	}
	        }
	        appDriver.checkGaps(editSampleName, checkPositions, false);
	        appDriver.checkGaps(sampleName, checkPositions, false);
	        Sequence editSeq = appDriver.getSequence(editSampleName);
	        moveNum = editSeq.length()-endPos-1;
	        appDriver.moveSelectionBy(moveNum, isSample);
	    }

	    movedToEnd: {
	        for (int i = 0; i < checkPositions.length; i++) {
	        	checkPositions[i] = startPos+moveNum+i;
	        	if (flag != null) {
	        		break movedToEnd;
	        	}
	        }
	        appDriver.checkGaps(editSampleName, checkPositions, false);
	        appDriver.undo();
	    }
	    
	    for (int i = 0; i < checkPositions.length; i++) {
	    	checkPositions[i] = startPos+i;
			if (flag != null) {
				return;
			}
		}
	    appDriver.checkGaps(editSampleName, checkPositions, false);
	}
	
	public void testMenuItemAfterMoveByMouse() {
	    reportError(STRINGS[23]);
	    
	    appDriver.openFile(STRINGS[57]);
	    final String sampleName = STRINGS[45];
	    final int insertPos1 = 70;
	    
	    appDriver.selectSequence(sampleName);
	    appDriver.setCursor(insertPos1);
	    appDriver.insertGap();

	    //select gap and move it
	    appDriver.selectRange(sampleName, insertPos1, insertPos1);
	    appDriver.moveSelectionBy(100, true);
	    
	    //check correct menu items
	    appDriver.undo();
	    appDriver.redo();
	    appDriver.moveRight();
	    int [] positions = new int[]{};
	    appDriver.checkGaps(sampleName, positions, false);
	}

	//undo/redo moving gaps in samples
	public void testUndoRedoMoveGaps() {
	    reportError(STRINGS[22]);
	    
	    final String contigSelection = STRINGS[4];
	    final int [] editPos = new int[]{};
	    final int [] undoPos = new int[]{};
	    final int insertPos = 120;
	    final int numGaps = 4;
	    final String [] sample1 = new String[]{STRINGS[3]};
	    final String [] sample2 = new String[]{STRINGS[13]};
	    
	    appDriver.openFile(STRINGS[28]);
	    appDriver.openImportDialog();
	    appDriver.importFile(STRINGS[37]);
		appDriver.selectSequence(contigSelection);
		
		//move gaps in the first sample
		appDriver.selectRange(sample2[0], insertPos, insertPos+numGaps-1);
		appDriver.moveSelectionBy(26, true);
		appDriver.checkGaps(contigSelection, new int[0], true);
		appDriver.checkGaps(STRINGS[5], editPos, false);
		appDriver.checkGaps(STRINGS[47], editPos, false);
		appDriver.checkGaps(sample2[0], editPos, false);
		//move gaps in the second sample
		appDriver.selectRange(sample1[0], insertPos, insertPos+numGaps-1);
		appDriver.moveSelectionBy(26, true);
		appDriver.checkGaps(STRINGS[43], editPos, false);
		appDriver.checkGaps(STRINGS[53], editPos, false);
		appDriver.checkGaps(sample1[0], editPos, false);
		//undo the second move
		appDriver.undo();
		appDriver.checkGaps(STRINGS[43], undoPos, false);
		appDriver.checkGaps(STRINGS[53], undoPos, false);
		appDriver.checkGaps(sample1[0], undoPos, false);
		appDriver.checkSelection(STRINGS[41], sample1[0], insertPos, insertPos+numGaps-1);
		AlignmentView2 view = (AlignmentView2)AlignIRApp.getCurrentView();
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample1);
		//undo the first move
		appDriver.undo();
		appDriver.checkGaps(STRINGS[5], undoPos, false);
		appDriver.checkGaps(STRINGS[47], undoPos, false);
		appDriver.checkGaps(sample2[0], undoPos, false);
		appDriver.checkGaps(contigSelection, undoPos, true);
		appDriver.checkSelection(STRINGS[41], sample2[0], insertPos, insertPos+numGaps-1);
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample2);
		
		//redo the first move
		appDriver.redo();
		appDriver.checkGaps(contigSelection, new int[0], true);
		appDriver.checkGaps(STRINGS[5], editPos, false);
		appDriver.checkGaps(STRINGS[47], editPos, false);
		appDriver.checkGaps(sample2[0], editPos, false);
		appDriver.checkSelection(STRINGS[39], sample2[0], 146, 149);
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample2);
		//redo the second move
		appDriver.redo();
		appDriver.checkGaps(STRINGS[43], editPos, false);
		appDriver.checkGaps(STRINGS[53], editPos, false);
		appDriver.checkGaps(sample1[0], editPos, false);
		appDriver.checkSelection(STRINGS[39], sample1[0], 146, 149);
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample1);

		//undo after selecting another sequence
		appDriver.selectRange(STRINGS[56], 1, 2);
		appDriver.undo();
		appDriver.checkGaps(STRINGS[43], undoPos, false);
		appDriver.checkGaps(STRINGS[53], undoPos, false);
		appDriver.checkGaps(sample1[0], undoPos, false);
		appDriver.checkSelection(STRINGS[41], sample1[0], insertPos, insertPos+numGaps-1);
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample1);
		//redo after selecting another sequence
		appDriver.selectRange(STRINGS[54], 5, 10);
		appDriver.redo();
		appDriver.checkGaps(STRINGS[43], editPos, false);
		appDriver.checkGaps(STRINGS[53], editPos, false);
		appDriver.checkGaps(sample1[0], editPos, false);
		appDriver.checkSelection(STRINGS[39], sample1[0], 146, 149);
		appDriver.checkSelectedSequences(view.getSelection().getSelectedNames(), sample1);
	}
	
	public void testCtgOfCtgUpdates() {
	    reportError(STRINGS[0]);
	    final String name = STRINGS[4];
	    final int insertPositon = 120;
	    final int insertGaps = 4;
	    final int moveDistance = 26;
	    
	    appDriver.openFile(STRINGS[28]);
	    appDriver.openImportDialog();
	    appDriver.importFile(STRINGS[37]);
	    appDriver.selectSequence(name);

		//move gaps in each sample of the contig
		appDriver.selectRange(STRINGS[13], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		appDriver.checkGaps(name, new int[0], true);

		appDriver.selectRange(STRINGS[3], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[54], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[26], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);

		appDriver.selectRange(STRINGS[56], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[8], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[59], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[49], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[29], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[33], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
		
		appDriver.selectRange(STRINGS[31], insertPositon, insertPositon+insertGaps-1);
		appDriver.moveSelectionBy(moveDistance, true);
	    appDriver.checkGaps(name, new int[]{}, true);
	}

	public void testSelectionAndCursor() {
	    reportError(STRINGS[55]);

	    final String sampleName1 = STRINGS[34];
	    final String contigName = STRINGS[38];
	    final String seqName1 = STRINGS[17];

	    appDriver.openFile(STRINGS[28]);
	    appDriver.openImportDialog();
	    appDriver.importFile(STRINGS[37]);
	    
	    //put cursor in contig, and check the selection for the contig it's over and 
	    //other contigs
	    appDriver.selectSequence(sampleName1);
	    appDriver.selectRange(sampleName1, 21, 25);
	    appDriver.moveRight();
	    appDriver.moveRight();
	    appDriver.moveRight();
	    appDriver.checkCursor(STRINGS[24], sampleName1, 28);
	    appDriver.checkSelection(STRINGS[35], sampleName1, 24, 28);
	    appDriver.checkSelection(STRINGS[35], contigName, 24, 28);
	    appDriver.checkSelection(STRINGS[35], seqName1, 24, 28);

	    //drag selection and check
	    appDriver.selectRange(seqName1, 24, 26);
	    appDriver.moveSelectionBy(40, true);
	    appDriver.checkCursor(STRINGS[24], seqName1, 66);
	    appDriver.checkSelection(STRINGS[35], seqName1, 64, 66);

        //move the cursor and check the selections
	    appDriver.setCursor(66);
	    appDriver.insertGap();
	    appDriver.selectRange(seqName1, 67, 64);
	    appDriver.moveSelectionBy(20, true);
	    appDriver.checkCursor(STRINGS[24], seqName1, 84);
	    appDriver.checkSelection(STRINGS[35], seqName1, 84, 87);
	}

	public void testMoveGapsPastContigBorders() {
        reportError(STRINGS[6]);

        appDriver.openFile(STRINGS[28]);
        final String sampleName1 = STRINGS[34];
        final String seqName1 = STRINGS[17];
        final String seqName2 = STRINGS[38];
        appDriver.selectSequence(sampleName1);
        appDriver.setCursor(3);
        appDriver.deleteGap();
        appDriver.deleteGap();
        appDriver.setCursor(180);
        appDriver.insertGap();
        appDriver.insertGap();
        appDriver.insertGap();
        appDriver.insertGap();
        
        //test - on a normal contig
        appDriver.selectRange(seqName1, 3, 4);
        appDriver.moveLeft();
        appDriver.moveLeft();
        appDriver.moveLeft();
        appDriver.moveLeft();
        appDriver.moveLeft();
        int [] positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        //move sample over border
        int start = 182;
        int end = 183;
        appDriver.selectRange(seqName1, start, end);
        appDriver.moveRight();
        appDriver.moveRight();
        appDriver.moveRight();
        appDriver.moveRight();
        appDriver.moveRight();
        appDriver.moveRight();
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
    
        appDriver.selectRange(seqName2, 180, end);
        appDriver.moveSelectionBy(10, true);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
	}
	
	public void testCtgRedo() {
        reportError(STRINGS[7]);

        appDriver.openFile(STRINGS[57]);
        final String sampleName1 = STRINGS[45];
        appDriver.selectSequence(sampleName1);
        appDriver.setCursor(50);
        appDriver.insertGap();
        appDriver.insertGap();
        appDriver.insertGap();
        
        int start = 50;
        int end = 52;
        appDriver.selectRange(sampleName1, start, end);
        appDriver.moveSelectionBy(500, true);
        appDriver.moveSelectionBy(520, false);
        
        //undo redo
        appDriver.undo();
        appDriver.undo();
        appDriver.redo();
        appDriver.redo();
        
        //the contigs must contain the same bases as the sample
        ItemTree db = appDriver.getItemTree();
        String seqName1 = STRINGS[18];
        String ctg1 = db.findGroup(seqName1).getBases(280, 390);
        String ctgOfCtg1 = db.findGroup(STRINGS[44]).getBases(194, 304);
        String sample1 = db.findItem(sampleName1).getBases(280, 390);
        if (!ctg1.equals(sample1)) {
            appDriver.reportFailure(STRINGS[10]+ctg1+STRINGS[21]+sample1);
        }
        if (!ctgOfCtg1.equals(sample1)) {
            appDriver.reportFailure(STRINGS[14]+ctgOfCtg1+STRINGS[21]+sample1);
        }
        
        appDriver.checkGaps(sampleName1, new int[]{}, false);
        
        appDriver.checkCursor(STRINGS[40], sampleName1, 32);
        appDriver.checkSelection(STRINGS[30], sampleName1, 30, 32);
        appDriver.checkSelection(STRINGS[30], seqName1, 30, 32);
        
        appDriver.selectRange(sampleName1, 32, 30);
        appDriver.moveRight();
        
        appDriver.undo();

        appDriver.checkCursor(STRINGS[46], sampleName1, 30);
        appDriver.redo();
        
        appDriver.checkCursor(STRINGS[40], sampleName1, 31);
        appDriver.checkSelection(STRINGS[30], sampleName1, 31, 33);
        appDriver.checkSelection(STRINGS[30], seqName1, 31, 33);
	}

	public void testMoveGapsOverSamples() {
        reportError(STRINGS[32]);
        String filename = TestPaths.getFilePath(STRINGS[16]);
        String before = ControlFlags.getFlag();
        
        appDriver.openFile(STRINGS[57]);
        final String sampleName1 = STRINGS[45];
        appDriver.selectSequence(sampleName1);
	    try {
            appDriver.setCursor(50);
            appDriver.insertGap();
            appDriver.insertGap();
            appDriver.insertGap();
            
            int start = 50;
            int end = 52;
            appDriver.selectRange(sampleName1, start, end);
            appDriver.moveSelectionBy(500, true);
            
            String sampleName2 = STRINGS[44];
            appDriver.scrollTo(sampleName2, 83);
            String seqName2 = STRINGS[12];
            appDriver.scrollTo(seqName2, 400);
            String seqName3 = STRINGS[19];
            appDriver.scrollTo(seqName3, 623);
            String seqName4 = STRINGS[36];
            appDriver.scrollTo(seqName4, 921);
            String contigName = STRINGS[18];
            int [] positions = new int[]{};
            appDriver.checkGaps(sampleName2, positions, true);
            positions = new int[]{};
            appDriver.checkGaps(contigName, positions, true);
            
            //check the last position before moving back
            Sequence seq = appDriver.getSequence(contigName);
            char ch = seq.charAt(seq.length()-1);
            if (ch != '-') {
                appDriver.reportFailure(STRINGS[42]+(int)ch);
            }
            
            appDriver.moveSelectionBy(520, false);
            
            positions = new int[]{};
            appDriver.checkGaps(seqName2, positions, true);
            
            appDriver.scrollTo(seqName2, 400);
            appDriver.scrollTo(sampleName2, 86);
            positions = new int[]{};
            appDriver.checkGaps(sampleName2, positions, true);
            
            appDriver.scrollTo(seqName4, 921);
            positions = new int[]{};
            appDriver.checkGaps(contigName, positions, true);
            
            appDriver.undo();
            appDriver.undo();
            appDriver.undo();
            appDriver.undo();
            appDriver.undo();
            
            appDriver.saveAs(filename);
            appDriver.reopen(STRINGS[57]);
            
            appDriver.redo();
            appDriver.redo();
            appDriver.redo();
            appDriver.redo();
            
            appDriver.scrollTo(sampleName2, 83);
            appDriver.scrollTo(seqName2, 400);
            appDriver.scrollTo(seqName3, 623);
            appDriver.scrollTo(seqName4, 921);
            positions = new int[]{};
            appDriver.checkGaps(sampleName2, positions, true);
            
            appDriver.redo();
            
            positions = new int[]{};
            appDriver.checkGaps(seqName2, positions, true);
            
            appDriver.scrollTo(seqName2, 400);
            appDriver.scrollTo(sampleName2, 86);
            positions = new int[]{};
            appDriver.checkGaps(sampleName2, positions, true);
            
            appDriver.scrollTo(seqName4, 921);
            positions = new int[]{};
            appDriver.checkGaps(contigName, positions, true);
        } finally {
            appDriver.shutdown();
			File file = new File(filename);
			appDriver.deleteDirectory(file.getParent());
		}
		if (ControlState.current() == null) {
			ControlFlags.setFlag(STRINGS[9]);
		}
	}

	public void testMoveMultipleGapsInContig() {
        reportError(STRINGS[52]);
        
        appDriver.openFile(STRINGS[57]);
        final String sampleName1 = STRINGS[45];
        appDriver.selectSequence(sampleName1);
        appDriver.setCursor(1196);
        appDriver.insertGap();
        appDriver.insertGap();
        appDriver.insertGap();
        appDriver.insertGap();

        appDriver.pause(3000);
        
        int start = 1196;
        int end = 1199;
        appDriver.selectRange(sampleName1, start, end);
        
        appDriver.pause(3000);
        appDriver.moveRight();
        appDriver.pause(3000);

        int [] positions = new int[]{};
        String seqName1 = STRINGS[58];
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        String seqName2 = STRINGS[36];
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        positions = new int[]{};
        String contigName = STRINGS[18];
        appDriver.checkGaps(contigName, positions, true);

        String before = ControlFlags.getFlag();
        appDriver.scrollTo(contigName, 0);
        appDriver.pause(5000);
        appDriver.undo();
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        appDriver.moveLeft();
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        appDriver.undo();
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        appDriver.moveSelectionBy(20, true);
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        positions = new int[]{};
        String seqName3 = STRINGS[15];
        appDriver.checkGaps(seqName3, positions, false);
        appDriver.scrollTo(seqName3, 1206);
        appDriver.undo();
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        positions = new int[0];
        appDriver.checkGaps(seqName3, positions, true);

        appDriver.scrollTo(seqName3, 1210);
        appDriver.moveSelectionBy(110, false);

        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        
        positions = new int[0];
        appDriver.checkGaps(seqName3, positions, true);

        appDriver.scrollTo(seqName3, 1210);
        
        positions = new int[]{};
        String seqName4 = STRINGS[19];
        appDriver.checkGaps(seqName4, positions, false);
        appDriver.scrollTo(seqName4, 620);
        appDriver.placeCursor(seqName4, 486);
        
        Sequence seq = appDriver.getSequence(seqName4);
        char ch = seq.charAt(465);
        if (ch != 'A') {
            appDriver.reportFailure(STRINGS[48]+(int)ch);
        }
        ch = seq.charAt(470);
        if (ch != 'G') {
            appDriver.reportFailure(STRINGS[11]+(int)ch);
        }
        
        appDriver.undo();
        positions = new int[]{};
        appDriver.checkGaps(sampleName1, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName2, positions, false);
        positions = new int[]{};
        appDriver.checkGaps(seqName1, positions, false);
        positions = new int[0];
        appDriver.checkGaps(seqName4, positions, true);
        appDriver.scrollTo(seqName4, 620);
        appDriver.placeCursor(seqName4, 482);

        if (before != null) {
            ControlState.set(new ControlState[2]);
        }
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x26;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 5;
					break;
				case 2:
					mask = 80;
					break;
				case 3:
					mask = 44;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 38;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
