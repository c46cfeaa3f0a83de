/*
 * Wraps one Sequence and passes on its description, id, completeness and lock flags, returns its
 * text either as is or through NucleotideUtils.reverseComplement, and collects marked positions in
 * a list.
 */
package seq;

import java.io.Serializable;

import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;

class SequenceEntry
implements Serializable
{
	private Sequence sequence;
    private boolean translated;
    int startIndex;
    int endIndex;
    int count;
    private PrimitiveList bitSet;
    SequenceEntry(Sequence ws)
    {
        sequence = ws;
    }
    public String getText()
    {
    	String s = sequence.getSequenceText();
		// The translated flag, set only through setTranslated, picks the reverse-complemented
		// text; when it is false the text is returned unchanged.
		if(translated) 
			s = NucleotideUtils.reverseComplement(s);
		return s;
    }
    public String getDescription()
    {
       return sequence.getDescription();
    }
    public String getId()
    {
		return String.valueOf(sequence.getId());
	}
    public void markPosition(int i)
    {
        // The list is created on the first mark, so getPositions returns null until markPosition
        // has run.
        if(bitSet == null)
            bitSet = PrimitiveList.ofShort(8);
        bitSet.addInt(i);
    }
    public int[] getPositions()
    {
        // When nothing is marked the result is null rather than an empty array.
        if(bitSet == null || bitSet.size() == 0)
            return null;
        else
            return bitSet.toIntArray();
    }
    public void setTranslated(boolean flag)
    {
		translated = flag;
	}
    public boolean isComplete()
    {
		return sequence.isComplete();
	}
    public boolean isLocked()
    {
    	return sequence.isLocked();
    }

	public boolean isAlignment() {
    	return sequence instanceof Sequence2;
	}
}
