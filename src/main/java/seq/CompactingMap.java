/*
 * Keeps int pairs in the packed base map and turns them into a shrunk, sorted and reversed entries
 * array. Pairs arrive through add, or in freeze from a pending trove map that replaces the current
 * contents; freeze then runs sortAndFinish. The dirty flag is true once sortAndFinish has run, and
 * add and clear reset it, so a second sortAndFinish with no changes in between does nothing. When
 * FINE logging is on, freeze prints the first entries.
 */
package seq;

import gnu.trove.iterator.TIntIntIterator;
import gnu.trove.map.TIntIntMap;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CompactingMap extends PackedIntMap {
	private static final Logger logger;
	
	private static final Level logLevel = Level.FINE;
	
	private boolean dirty = false;
	private TIntIntMap pending; 
	
	private static final String[] strings5;

	// unpacks the string table
	static {
		String[] decoded = new String[2];
		int n = 0;
		String packed = "";
		int length = "".length();
		char partLength = '8';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[n++] = decode(10, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings5 = decoded;
		logger = Log.getLogger(strings5[1] == null ? "" : strings5[1]);
	}
	
	public CompactingMap(){
		super();
	}
	
	public CompactingMap(int maxSize){
		super(maxSize);
	}
	

	int firstAt(int index) {
		
		return getKey(index);
	}
	
	int secondAt(int index) {
		
		return getValue(index);
	}
	
	@Override
	public synchronized void freeze() {
		String dg = ScoreSettings.getLabel();

		finish: {
			if (pending != null) {
				
				TIntIntMap ps = pending;
				// Pending is set to null before copying because add throws while a pending map
				// exists.
				pending = null;
				
				// clear drops the old entries and resets dirty, so the sortAndFinish call that
				// follows does its work.
				clear();
				
				ensureCapacity(ps.size());
				
				
				TIntIntIterator it = ps.iterator();
					
				while (it.hasNext()) {
					it.advance();
					// Each pending key is passed to add as the second element and its value as the
					// first.
					add(it.value(), it.key());
					
					if(dg!=null) {  
						break finish;
					}
				}
				
			}
			
			sortAndFinish();
		}
		
		// At most ten entries are logged, and fewer if the map holds fewer.
		if (logger.isLoggable(logLevel)) {
				
			int i = 0;
			while (i < 10 && i < size()) {
				logger.log(logLevel, i +" "+(int)firstAt(i)+" "+ (int)secondAt(i));
				i++;
				if(dg!=null) {  
					break;
				}
			}
		}
		
	}
	
	
	@Override
	public void sortAndFinish() {
				// The order matters: entries is cut to size() first so unused capacity is not
				// sorted, then it is sorted, then the longs are reversed in place.
				if (!dirty) {

					// shrink
					entries = Arrays.copyOf(entries, size());
					// sort
					super.sort();
					// reverse
					ByteArrays.reverseLongs(entries);
					dirty = true;
				} 
	}
	
	@Override
	public void clear() {
		super.clear();
		dirty = false;
	}
	

	@Override
    public void add(final int a, final int r) {
    		// Adding while a pending map is waiting to be copied in is refused with a
    		// RuntimeException.
    		if (pending != null) {
    			throw new RuntimeException(strings5[0]);
    		}

		super.add(a, r);
		dirty = false;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x74;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 7) {
			case 0:
				k = 10;
				break;
			case 1:
				k = 79;
				break;
			case 2:
				k = 64;
				break;
			case 3:
				k = 35;
				break;
			case 4:
				k = 29;
				break;
			case 5:
				k = 27;
				break;
			default:
				k = 116;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ k));
		}
		return new String(chars).intern();
	}
	
}
