/*
 * A single shared action that replaces the one sequence feature under the current selection with a
 * newly built copy of a fixed type, recorded as an undoable edit. acceptTarget decides whether the
 * action is enabled and sets its display value. It also stores the overlapping features in
 * currentHelper, which performAction reads later, so acceptTarget must have run on the current
 * sequence before performAction. All label and message texts come from a string table filled when
 * the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Date;

import seq.app.AlignIRApp;
import seq.app.Application;

public class AlignSequenceAction extends SelectionAction2 {
	/**
	 * Created last in the static block, after strings is assigned, so the instance never sees an
	 * unfilled table.
	 */
	private static AlignSequenceAction instance;
    private static final String[] strings;

    static {
    	// Both unpackStrings calls write into this 12-slot table, and the second starts at the
    	// count the first returns, so their entries sit one after another.
    	String[] table = new String[12];
    	int count = unpackStrings("", 4, 113, table, 0);
    	unpackStrings("", 18, 57, table, count);
    	strings = table;
    	instance = new AlignSequenceAction();
    }

    private AlignSequenceAction(){
    		super(CommandKeys.ALIGN_SEQUENCE);
    		setEnabled(false);
    }
    
    @Override
    protected boolean acceptOwner(Project2 o) { return true; }
    /**
     * The cast throws ClassCastException if the item is not a Sequence.
     */
    @Override
    protected boolean acceptItem(Sequence2 le) { return acceptTarget((Sequence)le); }
    @Override
    protected boolean acceptTarget(Sequence seq) { 
       // The command's display name is kept when there is no selection.
       String name = CommandKeys.getDisplayName(CommandKeys.ALIGN_SEQUENCE);
       boolean result = false;
       String propertyName = AbstractProcessAction.getContextName();
       if(seq.hasSelection()) {
       	FeatureList list = collectTargets(seq);
       	name = strings[1];
       	if(list.count() > 0) {
       		// currentHelper is assigned only on this path; every other path leaves the value from
       		// an earlier call in place.
       		this.currentHelper = list.overlapping(seq.getSelectionStart(), seq.getSelectionEnd());
       		int size = currentHelper.count();
       		// Only exactly one overlapping feature enables the action. For example, zero overlaps
       		// leave the label as strings[1], one builds strings[9] + type + strings[8], and three
       		// give strings[11].
       		if(size == 1) {
       			String type = currentHelper.first().getType();
       			name = strings[9]+type+strings[8];
       			result = true;
     				if(propertyName == null) {
     					putValue(strings[6], name);
     					return result;
     					}
       			}
       		if(size > 1)
       			name = strings[11];
       		}
       	} 		
       putValue(strings[6], name);
       return result;
    }
    
    /**
     * Gathers features of each filtered key type except three excluded table entries. When a
     * context name is set, the loop stops after the first key, so keys [A, B, C] yield only A's
     * features.
     */
    private FeatureList collectTargets(Sequence seq) {
    		FeatureList cList = seq.getFeatures();
    		FeatureList garden = new FeatureList(); 
        String[] k = StringTables.filteredKeys();
       	String propertyName = AbstractProcessAction.getContextName();
       	String typeName = null;
      	for(int i=0; i<k.length; i++) {
       		typeName = k[i];
       		if(!typeName.equals(strings[7]) && !typeName.equals(strings[4]) && !typeName.equals(strings[2])) {
       			FeatureList list = cList.ofType(typeName);
       			garden.addAllFeatures(list);
       			}
       		if(propertyName != null)
       			break;
       		} 
       	return garden;
    	}

    @Override
    protected void performAction(ActionEvent ev) {
    	try {
				String propertyName = AbstractProcessAction.getContextName();
				if(currentHelper != null) {
					if(currentHelper.count() == 1) {
						// The undo command saves the cloned list before the feature is swapped, so
						// undo restores the prior state; snapshot after the swap records the new
						// one.
						FeatureList fl = currentTarget.getFeatures();
						FeatureList undo = (FeatureList)fl.clone();
						StyleEditCommand undoAction = new StyleEditCommand(currentTarget, undo);
						undoAction.saveUndoState();
						SequenceFeature remove = currentHelper.featureAt(0);
						SequenceFeature sf = createAlignmentCopy(remove);
						SequenceEditor editor = new SequenceEditor();
						// restoreEdit gets the feature while it is still in the list, before
						// removeFeature.
						editor.restoreEdit((Sequence2) currentTarget, remove);
						fl.removeFeature(remove);
						fl.addFeature(sf);
						undoAction.snapshot();
						Application.addUndoableEdit(undoAction);
						currentTarget.fireChange(16);
						if(propertyName == null) 
							return;
						}
					// Reached when currentHelper holds other than one feature, or after a swap
					// when a context name is set.
					System.err.println(strings[10]);
					if(propertyName == null)
						return;
					}
				System.err.println(strings[3]);
				} catch(Throwable t) { AlignIRApp.handleException(t); }
    	}
    
    /**
     * Builds the replacement with the fixed type strings[5] and the old feature's sequence data.
     * The setters run after copyTo, so source, date and type keep the values set here.
     */
    private SequenceFeature createAlignmentCopy(SequenceFeature remove) {
			String cvReal = strings[5];
    	SequenceFeature replacement = OpbFactory.newOpb(cvReal, remove.getSequenceData());
    	remove.copyTo(replacement);
    	replacement.refreshNote();
    	replacement.setSource(strings[0]);
    	replacement.setDate(new Date(System.currentTimeMillis()));
    	replacement.setType(cvReal);
    	return replacement;
    	}
    
    public static AlignSequenceAction getInstance() { return instance; } 

    // Splits the packed table into length-prefixed chunks and decodes each one.
    private static int unpackStrings(String packed, int chunkLength, int key, String[] table, int count) {
    	// The first chunk's length comes from the parameter, and each later chunk's length is the
    	// char just before it. With chunkLength 4, chars 0–3 are decoded, char 4 gives the next
    	// length, and reading resumes at 5.
    	int pos = 0;
    	if (packed.length() > 0) while(true) {
    		table[count++] = decodeString(key, toCharKey(packed.substring(pos, pos + chunkLength)));
    		pos += chunkLength;
    		if(pos >= packed.length())
    			return count;
    		chunkLength = packed.charAt(pos);
    		pos++;
    		}
    	return count;
    	}

    /**
     * Chunks shorter than two chars get an extra XOR before decoding.
     */
    private static char[] toCharKey(String s) {
    	char[] cs = s.toCharArray();
    	if(cs.length < 2)
    		cs[0] ^= 0x3c;
    	return cs;
    	}

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by position. At
     * index 8, 8 % 7 = 1, so mask is 19. The result is interned.
     */
    private static String decodeString(int key, char[] cs) {
    	for(int i = 0; i < cs.length; i++) {
    		int mask;
    		switch(i % 7) {
    			case 0: mask = 6; break;
    			case 1: mask = 19; break;
    			case 2: mask = 59; break;
    			case 3: mask = 72; break;
    			case 4: mask = 14; break;
    			case 5: mask = 74; break;
    			default: mask = 60; break;
    			}
    		cs[i] = (char)(cs[i] ^ (key ^ mask));
    		}
    	return new String(cs).intern();
    	}
}
/* end AlignSequenceAction */
