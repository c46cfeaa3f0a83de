/*
 * Keeps one base-count record per sequence column and answers questions about each column against
 * the owning model's reference residue. Characters are counted column by column through addChar.
 * The package-level static check and build methods give the model access to the private per-column
 * tests. Column positions here are zero-based, and each call to the owner adds one to the
 * position.
 */
package seq;

import java.util.Vector;

import seq.utilities.NucleotideUtils;

/** vector of count for every base in sequence. */
class CharCounterList extends Vector {

    final SequenceTableModel owner;

    /**
     * create table for counting bases.
     * @param originator model containing this table.
     * @param initCapacity number of bases expected in sequence.
     */
    CharCounterList(SequenceTableModel originator, int initCapacity) {
        // The counters are filled in up front so that elementAt works for every index below
        // initCapacity without a prior addChar call.
        super(initCapacity);
        owner = originator;
        for(int i = 0; i < initCapacity; ++i)
            add(new BaseCounts());
    }

    /**
     * count a valid base.
     */
    public void addChar(int i, char ss) {
        BaseCounts bcounts;
        // An index past the end gets a new counter appended at the end, so the counter lands at
        // index i only when i equals size().
        if(i<size())
            bcounts=(BaseCounts)elementAt(i);
        else {
            bcounts=new BaseCounts();
            add(bcounts);
        }
        bcounts.addBase(ss);
    }

    private static final String alphabet=decodeString(99, prepareChars(""));
    /**
     * Builds a text key for one column as a run of count-then-residue entries. When dots are off,
     * the reference residue comes first, and zero counts are included if the owner's savedSetting
     * is set. The other alphabet residues follow only if they differ from the reference and have a
     * nonzero count.
     */
    private String encodeColumn(int position) {
    	StringBuffer keyBuffer=new StringBuffer();
    	boolean noMissingCounts=owner.savedSetting;
    	if(!owner.showDots()) {
    		char refresidue=Character.toUpperCase(owner.getResidue(position+1));
    		appendCount(position, refresidue, keyBuffer, noMissingCounts);
    	}
    	for(int i=0;i<BaseCounts.lastIndex;++i) {
    		char residue=alphabet.charAt(i);
    		if(!owner.matchesReference(residue, position+1))
    			appendCount(position, residue, keyBuffer, false);
    	}
    	return new String(keyBuffer);
    }

    private void appendCount(int index, char residue, StringBuffer keyBuffer, boolean noMissingCounts) {
        BaseCounts b=(BaseCounts)elementAt(index);
        int count=b.countOf(residue);
        // A zero count is written only when the caller forces it. That happens only for the
        // reference residue.
        if(count>0||noMissingCounts) {
            if(keyBuffer.length()>0)
                keyBuffer.append("");
            keyBuffer.append(count);
            keyBuffer.append(residue);
        }
    }

    /**
     * For example, with 10 counted bases, 7 matching the upper-cased reference and 3 'N', the
     * result is true. 'N' is treated as a wildcard here.
     */
    private boolean allCharsMatch(final int seqIndex, char refResidue){
        refResidue=Character.toUpperCase(refResidue);
        BaseCounts counts=(BaseCounts)elementAt(seqIndex);
        int nn = counts.countOf('N');
        int matches=counts.countOf(refResidue);
        return matches + nn == counts.totalCount();
    }

    /**
     * For example, with 10 bases and 7 matching the reference, this gives 0.3. 'N' counts as
     * missing here, unlike in allCharsMatch. An empty column gives 0 rather than dividing by zero.
     */
    private float missingFraction(int seqIndex, char refResidue) {
        refResidue=Character.toUpperCase(refResidue);
        BaseCounts counts=(BaseCounts)elementAt(seqIndex);
        int totalRes=counts.totalCount();
        int missing=totalRes-counts.countOf(refResidue);
        return totalRes==0 ? 0f : missing/(float)(totalRes);
    }
    /**
     * A gap reference residue is never reported as unseen. Otherwise the column is unseen when it
     * holds no gaps.
     */
    private boolean isUnseen(int seqIndex, char refResidue) {
        if(NucleotideUtils.isGap(refResidue))
            return false;
        BaseCounts counts=(BaseCounts)elementAt(seqIndex);
        return counts.gapCount()==0;
    }
    /**
     * @param seqIndex (dense) index of column.
     * @return true if there are any gaps or stop codons in specified column.
     */
    public boolean hasContent(int seqIndex){
        BaseCounts counts=(BaseCounts)elementAt(seqIndex);
        return counts.gapCount()>0||counts.stopCount()>0;
    }
    static boolean checkAllCharsMatch(CharCounterList counters, int i, char refResidue) {
        return counters.allCharsMatch(i, refResidue);
    }
    static boolean checkUnseen(CharCounterList counters, int i, char refResidue) {
        return counters.isUnseen(i, refResidue);
    }
    static float checkMissingFraction(CharCounterList counters, int i, char refResidue) {
        return counters.missingFraction(i, refResidue);
    }

    /**
     * The parameter is the counter list itself, not a string buffer.
     */
    static String buildKeyFor(CharCounterList keyBuffer, int pos) {   // defined on counters
        return keyBuffer.encodeColumn(pos);
    }

	
    /**
     * Works in place on the given array. It XORs each char with the key and with a value that
     * repeats every seven positions, then returns the interned string.
     */
    private static String decodeString(int key, char[] encoded) {
    	for(int idx=0, n=encoded.length;idx<n;++idx)
    		encoded[idx] ^= key ^ (idx%7 == 0 ? 65
    			: (idx%7 == 1 ? 36
    			: (idx%7 == 2 ? 108
    			: (idx%7 == 3 ? 75 
    			: (idx%7 == 4 ? 29 
    			: (idx%7 == 5 ? 83 
    			: 121))))));
    	return (new String(encoded)).intern();
    }
    private static char[] prepareChars(String k) {
    	char[] ret = k.toCharArray();
    	if(ret.length == 1)
    		ret[0] ^= 121;
    	return ret;
    }
}
