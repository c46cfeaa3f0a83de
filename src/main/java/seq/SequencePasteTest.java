package seq;

import java.util.Vector;
import seq.app.AppDriver;

/**
 * A class to test pasting in sequences of varying style
 * (normal, with traces, in a consensus, and in a contig).
 */
public class SequencePasteTest extends BaseTestCase {
    private AppDriver app;

	private static final String[] strings;
	static
	{
		String[] decoded = new String[26];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0019';
		int offset = -1;
		// Each chunk is prefixed by its length; the second packed table uses another key
		if (packedLength > 0) outer:
		while (true) {
			int key = 12;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				String value = xorDecode(key, toXorChars(chunk));
				if (stage == 0) {
					decoded[count++] = value;
					if ((offset += chunkLength) >= packedLength) {
						break outer;
					}
					chunkLength = packed.charAt(offset);
				} else {
					decoded[count++] = value;
					if ((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0007';
					offset = -1;
				}
				key = 30;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}
    /**
     * Get the application.
     */
    protected void setUp() {
        logOncePerClass(strings[6]);
        app = (AppDriver) AppDriver.launch();
    }
    
    /**
     * Kill the application.
     */
    protected void tearDown() {
        app.shutdown();
    }
    
    /**
     * Test pasting into views that don't support it.
     */
    public void testUnsupportedViews() {
		reportError(strings[14]);
		// Load a sequence
		app.openFile(strings[17]);
        
        // Attempt to paste in a sequence
        pasteAndVerify(strings[24], 0, -1, -1, strings[7]);
        pasteAndVerify(strings[12], 2, -1, -1, strings[7]);
        pasteAndVerify(strings[24], 1, -1, -1, strings[7]);
        pasteAndVerify(strings[12], 3, -1, -1, strings[7]);
	}
    
    /**
     * Test pasting into a sequence with traces.
     */
    public void testSequenceWithTraces() {
		reportError(strings[2]);
		// Load a sequence
		app.openFile(strings[17]);

        // Attempt to paste in a sequence
		pasteAndVerify(strings[12], 4, -1, -1, strings[7]);
    }
    
    /**
     * Test pasting into a consensus sequence.
     */
    public void testConsensusSequencePaste() {
		reportError(strings[5]);
		// Load a sequence
		app.openFile(strings[17]);

        // Attempt to paste in a sequence
		pasteAndVerify(strings[24], 4, -1, -1, strings[7]);
    }
    
    /**
     * Test pasting into a sequence in a contig view.
     */
    public void testSequenceInContigPaste() {
		reportError(strings[0]);
		// Load a contig
		app.openFile(strings[9]);
        
        // Open a second window and tile horizontally
        app.duplicateWindow();
        app.tileHorizontally();

        // Attempt to paste in a sequence
		pasteAndVerify(strings[25], 4, -1, -1, strings[7]);
    }
    
    /**
     * Test pasting at the start of a sequence.
     */
    public void testPasteAtStart() {
		reportError(strings[13]);
		runPasteTest(0, 0);
    }
    
    /**
     * Test pasting at the end of a sequence.
     */
    public void testPasteAtEnd() {
		reportError(strings[18]);
        // Selection at end	
        int pos = 1129;
		runPasteTest(pos, pos);
    }
    
    /**
     * Test pasting in the middle of a sequence - one base pair selected.
     */
    public void testPasteInMiddleOneBaseSelected() {
		reportError(strings[21]);
		// Selection in middle
		int pos = 100;
		runPasteTest(pos, pos);
    }
    
    /**
     * Test pasting in the middle of a sequence - many base pairs selected.
     */
    public void testPasteInMiddleManyBaseSelected() {
		reportError(strings[21]);
    	// Selection in middle
		int pos = 100;
		runPasteTest(pos, pos + 50 - 1);
    }
    
    /**
     * Compute the text expected after pasting {@code incoming} over the
     * selection between {@code low} and {@code high} of {@code source}.
     */
    private String spliceText(
    		int low, 
    		int high, 
    		String source, 
    		String incoming) {
        int lengthOfParent = source.length();
        
        String contextName = AbstractProcessAction.getContextName();
        String parentReads = "";
        boolean lastPos = (high >= lengthOfParent - 1);
        
        // The first position after the selection
        int k;
        if(low == high && lengthOfParent > 1) {
            k = (contextName == null) ? high : high + 1; 
        } else {
            k = high + 1;
        }
        
        // The old text up to the insertion point
        if(low > 0) {
            parentReads += source.substring(0, low + (lastPos ? 1 : 0));
        }
        
        // Append the pasted text
        parentReads += incoming;
        
        // Append the text behind the selection
        if(k < lengthOfParent - 1) {
            parentReads += source.substring(k);
        }
        
        return parentReads;
    }

    /**
     * Paste into the given view and check the message that is shown.
     * 
     * @param incomingType the view to paste into
     * @param pasteRadioButton the paste option to choose, or 0 to choose none
     * @param low where to start selecting, or -1 if not to change
     * @param high where to stop selecting, or -1 if not to change
     * @param expectedResultDescription the expected message, or null if no 
     * message is expected
     */
    private boolean pasteAndVerify(
    		String incomingType, 
    		int pasteRadioButton, 
    		int low, 
    		int high, 
    		String expectedResultDescription) {
        String contextName;
    	contextName = AbstractProcessAction.getContextName();
    	
    	// Always select the view first
        app.selectView(incomingType);
        try {
            // Choose the paste option if one is given
            if(pasteRadioButton != 0) {
                app.selectPasteOption(incomingType, pasteRadioButton);
            }
            
            // Select the range to paste over
    		if(low == -1 || high == -1) {
    		    app.selectView(incomingType);
    		    if(contextName != null) {
    		        app.selectRange(incomingType, low, high);
    		    }
    		} else {
                app.selectRange(incomingType, low, high);
            }
            app.waitFor(1000);
            
            // Ready to go - do the paste
            Vector identifiers = new Vector();
            app.captureMessages(1500, null, identifiers);
            app.paste();
            app.waitFor(1500);
            
            // Compare the result with the correct result if relevant
            if (identifiers.size() == 0) {
                if(expectedResultDescription == null) {
                    return app.pass(strings[11]);
                }
                
                return app.fail(strings[20] + expectedResultDescription + strings[15]);
        	} else if (identifiers.size() > 1) {
        		// Should only be one result - bad test
        		return app.fail(strings[1] + identifiers);
        	} else {
        		String out = ((String) identifiers.elementAt(0)).trim();
                if(out.equals(expectedResultDescription)) {
                    return app.pass(strings[10]);
                }
                
                return app.fail(strings[3] + expectedResultDescription + strings[23] + out);
        	}
        } finally {
    	    app.closeDialogs();
    	}
    } 
    
    private void runPasteTest(int low, int high) {
        // Load the data from scratch
        app.openFile(strings[9]);
        Sequence editedSequence = app.getSequence(strings[25]);
        
        // Record the initial length
        int initialLength = editedSequence.length();
        
        // The sequence is pasted into itself
        String sequenceString = editedSequence.getBases();
        String incomingString = sequenceString;
        
        // Compute the expected result
        String expectedResult = spliceText(
    		low, 
    		high, 
    		sequenceString, 
    		incomingString);
        
        // Select the assembly - must be in explore mode to select the sequence
        app.selectAssembly(strings[25]);
        app.enterExploreMode();
        
        // Attempt to paste
        pasteAndVerify(
    		strings[25], 
    		4, 
    		low, 
    		high, 
    		null);
        
        // Ensure the length has increased appropriately
        int laterLength = expectedResult.length();
        checkLength(editedSequence, laterLength); 
        
        // Check undo and redo of the paste
        checkPasteSteps(editedSequence, initialLength, sequenceString, laterLength, expectedResult);
    }

    private void checkPasteSteps(
    		Sequence editedSequence, 
    		int initialLength, 
    		String initialSequence, 
    		int laterLength, 
    		String laterSequence) {
        // Undo the effect of the paste
        app.selectSequence(editedSequence.getId());
        app.undo();
        app.verifyLength(editedSequence.getId(), initialLength);
        app.verifyText(strings[19], initialSequence, editedSequence.getBases());
        
        // Redo the effect of the paste
        app.redo();
        app.verifyLength(editedSequence.getId(), laterLength);
        app.verifyText(strings[22], laterSequence, editedSequence.getBases());
                
        // Undo again
        app.undo();
        app.verifyLength(editedSequence.getId(), initialLength);
        app.verifyText(strings[19], initialSequence, editedSequence.getBases());
                
        // Redo again
        app.redo();
        app.verifyLength(editedSequence.getId(), laterLength);
        app.verifyText(strings[22], laterSequence, editedSequence.getBases());
    }
    
    private void checkLength(Sequence editedSequence, int laterLength) {
        String contextName = AbstractProcessAction.getContextName();
        int actualLength = editedSequence.length();
        if (actualLength != laterLength) {
            app.fail(strings[16] + actualLength + strings[4] + laterLength + "");
            if(contextName == null) {
                return;
            }
        }
        app.pass(strings[8]);
    }
    
	private static char[] toXorChars(String s)
	{
		char result[] = s.toCharArray();
		if(result.length < 2)
		{
			result[0] ^= 30;
		}
		return result;
	}

	private static String xorDecode(int seed, char[] chars)
	{
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 7) {
				case 0:
					key = 49;
					break;
				case 1:
					key = 80;
					break;
				case 2:
					key = 126;
					break;
				case 3:
					key = 25;
					break;
				case 4:
					key = 11;
					break;
				case 5:
					key = 115;
					break;
				default:
					key = 30;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
