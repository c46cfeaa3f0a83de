/*
 * Wraps a Cigar, either parsed from text through NameCodec or passed in directly, and walks its
 * elements to report deleted and inserted positions and the leading and trailing soft-clip
 * lengths. Every walk reads ClickDetector.getTag() first, and a null tag cuts the walk short at
 * its first element.
 */
package seq;

import java.util.Iterator;

public class CigarEditor {

	private Cigar cigar;
	
	public CigarEditor(String text) {
		NameCodec decoder = NameCodec.getInstance();
		this.cigar = decoder.parse(text);
	}
	
	public CigarEditor(Cigar cigar) {
		this.cigar = cigar;
	}
	
	/**
	 * The reference offset starts at start. Each deletion of length len adds offset-1 through
	 * offset+len-2, and every reference-consuming operator then advances the offset. For example,
	 * with start 10 and 3M2D, the M moves the offset to 13 and the D adds 12 and 13.
	 */
	public Alignment5 deletedPositions(int start) {
		
		int offset = start;
		String tag = ClickDetector.getTag();
		
		Alignment5 positions = new Alignment5();
		
		int deletedCount = 0;
		
		Iterator<CigarElement> ite = cigar.getElements().iterator();
		
		for(;ite.hasNext();) {
			CigarElement elem = ite.next();
			
			int len = elem.getLength();
			
			CigarOperator op = elem.getOperator();
			
			if(op==CigarOperator.DELETION) {
				for(int i=0;i<len;i++) {
					positions.add(offset+i-1);
					if(tag==null)
						break;
					if(tag!=null)
						continue;
				}	
				deletedCount += len;
			}
			if(op.consumesReference()) {
				offset += len;
			}	
			if(tag==null) {
				break;
			}
		}
		return positions;
	}
	
	/**
	 * The offset counts reference bases from 0. Reference-consuming elements only advance it,
	 * while each inserted base records offset-1 and then advances it by one. For example, 2M2I
	 * records 1 and 2, and the result is copied and shifted by start before it is returned.
	 */
	public Alignment5 insertedPositions(int start) {
		Alignment5 positions = new Alignment5();
		
		int offset = 0;
		int insertedCount = 0;
		
		String tag = ClickDetector.getTag();
		Iterator<CigarElement> ite = cigar.getElements().iterator();
		
		for(;ite.hasNext();) {
			CigarElement elem = ite.next();
			
			int len = elem.getLength();
			
			CigarOperator op = elem.getOperator();
			
			if(tag==null) {
				return positions;
			}
			
			if(op.consumesReference()) {
				offset += len;
				if(tag!=null)
					continue;
			}
			
			if(op==CigarOperator.INSERTION) {
				for(int i=0;i<len;i++) {
					positions.add(offset-1);
					offset++;
					if(tag==null)
						break;
					if(tag!=null)
						continue;
				}
				insertedCount += len;
			}
			if(tag==null) {
				break;
			}
		}
		
		positions = positions.copy();
		positions.shift(start);
		
		return positions;
	}
	
	/**
	 * Skips hard clips at the front and returns the length of the soft clip met before the first
	 * other operator, or 0 if there is none; for example, 2H5S10M gives 5. With a null tag it
	 * returns 1 or 0, depending on whether the first element is a soft clip.
	 */
	public int leadingSoftClip() {
		int clipLength = 0;
		String tag = ClickDetector.getTag();
		
		Iterator<CigarElement> ite = cigar.getElements().iterator();
		
		for(;ite.hasNext();) {
			CigarElement elem = ite.next();
			
			CigarOperator op = elem.getOperator();

			boolean eq = op.equals(CigarOperator.SOFT_CLIP);
			
			if(tag==null) {
				return eq ? 1 : 0;
			}
			
			if(eq) {
				clipLength = elem.getLength();
				if(tag!=null)
					continue;
			}
			
			if(!op.equals(CigarOperator.HARD_CLIP)) {
				break;
			}
			if(tag==null) {
				break;
			}
		}
		
		return clipLength;
	}
	
	/**
	 * Steps back over trailing hard clips, and the element before them gives the result if it is a
	 * soft clip; for example, 10M4S3H gives 4. An empty or all-hard-clip cigar leaves idx at -1
	 * and returns 0.
	 */
	public int trailingSoftClip() {
		int clipLength = 0;
		String tag = ClickDetector.getTag();
		
		int idx = 0;
		
		for(idx = cigar.size() - 1;idx>=0;idx--) {
			boolean isHardClip = cigar.getElement(idx).getOperator().equals(CigarOperator.HARD_CLIP);
			
			if(tag==null) {
				break;
			}
			
			if(!isHardClip) {
				break;
			}
			if(tag!=null)
				continue;
		}
		
		if(idx>=0) {
		
			boolean eq = cigar.getElement(idx).getOperator().equals(CigarOperator.SOFT_CLIP);
			
			if(eq) {
				clipLength = cigar.getElement(idx).getLength();
			}		
		}
		return clipLength;
	}
	
}
