/*
 * Keeps, for each of the four bases, an array of Cell objects indexed by sequence position, and
 * scores, prunes and rewrites those cells. Most operations start from candidates, which takes the
 * strongest cell at a position plus the strongest nearby cell of each other base, then drops those
 * weak against the maximum. shift and slice build new profiles from moved or merged clones,
 * pruneWeak, halve and propagate edit cells in place, and bestOffset picks the offset with the
 * highest smoothed slice score. All four arrays are read at the same index, so they must share one
 * length.
 */
package seq;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * The site profile class. A site profile holds, for each base, the
 *   cells recorded at every position of a sequence.
 */
class SiteProfile {
 
	/**
	 * One array per base, holding at each index the cell for that base or null; length() reads
	 * only aCells.
	 */
	Cell[] aCells;
	Cell[] cCells;
	Cell[] gCells;
	Cell[] tCells;
	
	/**
	 * Serves both as the fraction of the strongest candidate below which filterWeak drops a cell
	 * and as the ratio limit in isBelowRatio.
	 */
	private double threshold_; 
	// the minimum value for a valid site
	
	private int window; 
	// window is the number of bases to lok forward and backwards
	// for an extension footprint.
	
	private int minPosition; 
	// minPosition is the smallest offset considered when scoring offsets.
		
	SiteProfile() {
		threshold_ = 0.15;
		window = 5; // 5 basesbefor and 5 bases after
		minPosition = 6;
	}
	
	protected int length() {
		if(aCells == null) return 0;
		return aCells.length;
	}
		
	protected SiteProfile shift(int pos, int len) {
		SiteProfile out = new SiteProfile();
		out.aCells = shiftCells(aCells, pos, len);
		out.cCells = shiftCells(cCells, pos, len);
		out.gCells = shiftCells(gCells, pos, len);
		out.tCells = shiftCells(tCells, pos, len);
		return out;
	}
	
	private Cell[] shiftCells(Cell[] cells, int pos, int len) {
		int lim = cells.length;
		Cell[] out = new Cell[lim];
		Cell cell;
		int i, j, k;
				
		// Cells move by their own index plus len, not by slot j: with 10 slots, pos 3 and len 2, a
		// cell at index 5 lands at 7 with its position raised by 2, and one at index 8 is dropped.
		for(j=lim-1; j>=pos; j--) { 
			cell = cells[j]; 
			
			if(cell != null) { 
				i = cell.getPosition()+len;
				k = cell.getIndex() + len;
				if(k < lim) { 
					cell = (Cell) cell.clone();
					cell.setPosition(i); 
					out[k] = cell; 
				}
			}
		}
		// The first pos+len slots are then copied from the source, overwriting any moved cell
		// placed there.
		for(j=0; j<pos+len; j++) { 
			out[j] = cells[j];
		}
		
		return out;
	}

	protected SiteProfile slice(int a, int b, 
		 int off, int len, boolean trim) {
		SiteProfile out = new SiteProfile();
		out.aCells = sliceCells(aCells, a, b, off, len, trim);
		out.cCells = sliceCells(cCells, a, b, off, len, trim);
		out.gCells = sliceCells(gCells, a, b, off, len, trim);
		out.tCells = sliceCells(tCells, a, b, off, len, trim);
		
		return out;
	}
	
	private Cell[] sliceCells(Cell[] cells, 
		int a, int b, int off, int len, boolean trim) {
		int m = 0;
		int lim = Math.min(cells.length, b + len);
		Cell[] out = new Cell[lim];
		
		if(!trim) {
			for(m=Math.max(a, off); m<off + len; m++) {
				out[m] = cells[m]; // copy cells list
			}
		}
		// Each cell is merged with the best same-base cell near m+len: the clone keeps the smaller
		// value and, with trim, loses the distance from its offset; values 0.8 and 0.6 with offset
		// 12 and m+len 10 give 0.6, or -1.4 when trimmed.
		for(m=Math.max(a, off); m<b; m++) {
			Cell cell = cells[m];
		
			if(cell != null && m + len < lim) {
				Cell next = bestNeighbor(cells, m + len); 
				
				if(next != null) {
					double value = Math.min(next.getValue(), cell.getValue());
					
					if(trim) {
						value -= Math.abs((int) next.getOffset() - (m + len));
					}
					cell = (Cell) next.clone();
					cell.setValue(value);
					int j = Math.min(lim-1, cell.getIndex());
					out[j] = cell;
				}
			}
		}
		
		return out;
	}
	
	protected void pruneWeak(int a, int limit, int off, int len) {
		Cell best, alt;
		Vector list;
		
		for(int i=off; i<length(); i++) {
			list = candidates(i);
			
			if(list == null || 
			   list.size() == 1 ||
			   list.size() > 2) { // can't be decisive
				continue;
			}
			
			best = (Cell) list.elementAt(0);
			alt = (Cell) list.elementAt(1);
			
			// Each candidate scores 0 to 2 for support len positions before and after; when
			// exactly one of the two has a full score of 2, removeCell clears one of them, and
			// equal support leaves both.
			int n1 = countNeighbors(best, i, len, off);
			int n2 = countNeighbors(alt, i, len, off);
			
			if(n1 < 2 && n2 == 2) { // prune first
				removeCell(alt);
			} else if(n1 == 2 && n2 < 2) { // prune second
				removeCell(best);
			}
		}
	}
	
	protected void halve(SiteProfile true0, SiteProfile true1, int lim, int off) {
		ArrayList cells = new ArrayList(100);
		int i;
		
		// Only positions where true1 has a reliable dominant cell and true0 a single reliable
		// alternative give their best cell.
		for(i=lim; i<length(); i++) {
			if(true1.isDominant(i) &&
			   true0.isUniqueReliable(i)) {
				Cell cell = bestAt(i);
					
				// addUnique keeps a cell reached from several positions once, so it is halved
				// once: 0.8 becomes 0.4, not 0.2.
				addUnique(cells, cell);
			}
		}
		for(i=0; i<cells.size(); i++) {
			Cell cell = (Cell) cells.get(i);
					
			cell.setValue(cell.getValue() * 0.5);
		}
	}
	
	protected void propagate(SiteProfile p, SiteProfile f, int a, int limit) {
		int pos, ext;
		int i, j, k;
		Vector list;
		Cell base, cand;
		int count = 0;
		int dupe = 0;
		
		limit = length() - limit;
		i = a + 1; 
		
		for(; i<limit; i++) {
			pos = i;
			list = p.candidates(pos);
			
			if(list == null || list.size() <= 0)
				continue;
			
			base = maxCell(list);
			ext = base.getIndex();
			// The footprint counts only when this profile's best cell at pos, and at ext when that
			// differs, is absent or below threshold_ times the strongest cell from p.
			boolean reliable = isBelowRatio(base, bestAt(pos));
			
			if(reliable && ext != pos) {
				reliable = isBelowRatio(base, bestAt(ext));
			}
			if(!reliable) {
				continue;
			}
			
			// Suspected extension cut site footprint found
			// record it in the real profile.
			count++;
			list = p.candidates(ext);
			
			// Every candidate p holds at ext is cloned at half value and written into this
			// profile's array for its base at the candidate's index, replacing what was there.
			for(j=0; j<list.size(); j++) {
				cand = (Cell) ((Cell) list.elementAt(j)).clone();
				dupe++;
				cand.setValue(cand.getValue() * 0.5);
				k = cand.getIndex();
				cand.setPosition(cand.getPosition());
				Cell[] cells = cellsFor(cand.getBase());
				Cell old = cells[k];
				cells[k] = cand;	
			}
			// continue after the extension site
			i = Math.max(i, ext);
		}
	}
	
	/**
	 * A null candidate passes; otherwise its ratio to base must be below threshold_, so base 1.0
	 * passes a 0.1 candidate but not a 0.2 one.
	 */
	private boolean isBelowRatio(Cell base, Cell cand) {
		boolean out = (cand == null);
		
		if(!out) {
			out = ((cand.getValue() / base.getValue()) 
					< threshold_);
		}
		
		return out;
	}
	
	private boolean addUnique(ArrayList list, Cell cell) {
		if(cell != null && !list.contains(cell)) {
			list.add(cell);
			return true;
		}
		
		return false;
	}
	
	private boolean isDominant(int pos) {
		Cell cell = cellAt(pos);
		
		if(cell != null && cell.isReliable()) {	
			return isUniqueReliable(pos);
		}
		
		return false;
	}
	
	private Cell bestAt(int pos) {
		Vector list = candidates(pos);
		
		if(list.size() < 1)
			return null;
		
		return maxCell(list);
	}
	
	private boolean isUniqueReliable(int pos) {
		Vector list = alternatives(pos);
		
		if(list.size() != 1) return false;
		if(!((Cell) list.elementAt(0)).isReliable()) return false;
		
		return true;
	}
		
	private void removeCell(Cell cell) {
		int pos = cell.getIndex();
		Cell[] cells = cellsFor(cell.getBase());
		
		// The slot is cleared only if it still holds this very object, so a cell put there in its
		// place stays.
		if(cells[pos] == cell)
			cells[pos] = null;
	}
	
	private int countNeighbors(Cell cell, 
		int pos, int len, int off) {
		int count = 0;
		Cell[] cells = cellsFor(cell.getBase());
		
		// if not preceeded by len isoaltes cell
		// if not followed by len isolates cell
		count += 
			neighborScore(cell, pos-len, off, cells);
		count += 
			neighborScore(cell, pos+len, off, cells);
		
		return count;
	}
	
	private int neighborScore(Cell cell, 
		int pos, int off, Cell[] cells) {
		int score = 0;
		
		// if not preceeded by len isoaltes cell
		// if not followed by len isolates cell
		if(pos >= off && pos < length()) {
			Cell any = bestNeighbor(cells, pos); 
			// A neighbour supports the cell when it reaches 30 percent of the cell's value, so a
			// cell of 0.5 needs at least 0.15; positions outside off up to length() always count
			// as support.
			double min = cell.getValue() * 0.3;
		
			if(any != null && any.getValue() >= min) score = 1;
		} else {
			score = 1; // fixed boundards
		}
		
		return score;
	}
	
	private Cell[] cellsFor(char base) {
		switch(Character.toUpperCase(base)) {
			case 'A': return aCells;
			case 'C': return cCells;
			case 'G': return gCells;
			case 'T': return tCells;
			default: return tCells;
		}
	}
	
	private Vector candidates(int pos) {
		Vector list = new Vector();
		// cellAt never yields null, so the list always starts with a cell; the other bases'
		// neighbours follow, and only lists longer than one are filtered.
		Cell base = cellAt(pos);
		
		list.add(base);
		if(base != null) {
			collectNeighbors(pos, base, list);
		}
		if(list.size() > 1) filterWeak(list);
		
		return list;
	}
	
	private Vector alternatives(int pos) {
		Vector list = new Vector();
		Cell base = cellAt(pos);
		
		list.add(base);
		if(base != null) {
			collectNeighbors(pos, base, list);
		}
		if(list.size() > 1) filterWeak(list);
		
		return list;
	}
	
	private void filterWeak(Vector list) {
		Cell max = maxCell(list);
		// With a maximum of 0.8 the cut-off is 0.12, so a 0.1 cell is removed along with any null
		// entries.
		double th = threshold_ * max.getValue();
		
		Iterator iter = list.iterator();
		while(iter.hasNext()) {
			Cell cell = (Cell) iter.next();
			
			if(cell == null || cell.getValue() < th) {
				iter.remove();
			}
		}
	}
	
	private Cell maxCell(Vector list) {
		Enumeration e = list.elements();
		Cell max = new Cell();
		
		while(e.hasMoreElements()) {
			Cell cell = (Cell) e.nextElement();
			
			if(cell.getValue() > max.getValue()) max = cell;
		}
		
		return max;
	}
	
	private void collectNeighbors(int pos, Cell cell, Vector list) {
		char base = Character.toUpperCase(cell.getBase());
		
		addIfDifferent(base, 'A', aCells, pos, list);
		addIfDifferent(base, 'C', cCells, pos, list);
		addIfDifferent(base, 'G', gCells, pos, list);
		addIfDifferent(base, 'T', tCells, pos, list);		
	}
	
	private void addIfDifferent(char base1, char base2, 
			Cell[] cells, int pos, Vector list) {
		Cell add;
		
		if(base1 != base2) {
			add = bestNeighbor(cells, pos);
			
			if(add != null) list.add(add);
		}
	}
	
	private Cell cellAt(int pos) {
		// Starting from a fresh Cell means the result is never null, and higher keeps the earlier
		// argument on ties, so A beats C, G and T at equal value.
		Cell out = new Cell();
		
		out = higher(higher(higher(higher(out, 
			aCells[pos]), cCells[pos]), gCells[pos]), tCells[pos]);
			
		return out;
	}
	
	private Cell higher(Cell a, Cell b) {
		if(a == null) return b;
		else if(b == null) return a;
		
		return (a.getValue() >= b.getValue()) ? a : b;
	}
	
	private Cell bestNeighbor(Cell[] cells, int pos) {
		Cell center = null;
		Cell cell = null;
		Cell out = null;
		Cell best;
		int i, j;
		
		// pos must be a valid index of cells; the scan then looks up to window slots on each side.
		if(cells[pos] != null) center = cells[pos];
		
		for(i=pos-1; i>=pos-window && i>=0; i--) {
			if(cells[i] != null) {
				if(cell == null || 
				   cells[i].getValue() > cell.getValue())
				   	cell = cells[i];
			}
		}
		for(j=pos+1; j<=pos+window && j<cells.length; j++) {
			if(cells[j] != null) {
				if(out == null || 
				   cells[j].getValue() > out.getValue())
				   	out = cells[j];
			}
		}
		// Within a side the nearest of equal cells wins; between sides the left wins only when
		// strictly higher, so the right wins ties.
		if(cell == null) best = out;
		else if(out == null) best = cell;
		else if(cell.getValue() > out.getValue()) best = cell;
		else best = out;
		
		// the center wins ties against its neighbours
		if(center != null) {
			if(best == null || center.getValue() >= best.getValue())
				best = center;
		}
		
		return best;
	}
			
	protected int bestOffset(int offset, int length, int max) {
		int i, best;
		double[] vector = new double[length];
		double[] filtered;
		double temp;
		
		best = 0;
		
		for(i=minPosition; i<length; i++) {
			vector[i] = scoreAt(offset, i, max);
		}
		
		Stopwatch stopwatch = new Stopwatch();
		boolean verbose = false;
		
		// Five passes of the three-point average spread each score over nearby offsets; the strict
		// comparison below keeps the lowest offset among ties, and slots under minPosition stay
		// 0.0 and are never chosen.
		filtered = smooth(vector, verbose);
		filtered = smooth(filtered, verbose);
		filtered = smooth(filtered, verbose);
		filtered = smooth(filtered, verbose);
		filtered = smooth(filtered, verbose);
		
		temp = -1.0;
		
		for(i=minPosition; i<length; i++) {
			if(filtered[i] > temp) {
				temp = filtered[i];
				best = i;
			}
		}

		return best;
	}
	
	private static final String logSeparator = decodeString(115, toXorChars(""));
	
	private double[] smooth(double[] input, boolean verbose) {
		int i;
		int length = input.length;
		double[] output = new double[length];
		
		// Ends are copied unchanged and each interior value is the mean of itself and its two
		// neighbours, so 3, 6, 9 give 6 in the middle; input must not be empty.
		output[0] = input[0];
		output[length-1] = input[length-1];
		for(i=1; i<length-1; i++) {
			output[i] = 
			(input[i-1] + input[i] + input[i+1])/3.0;
			if(verbose) {
				System.err.println(i + logSeparator 
					+ output[i]);
			}
		}
		
		return output;
	}
	
	private double scoreAt(int offset, int i, int j) {
		// The slice runs from offset to the smaller of the length left after i and offset+j,
		// shifted by i with trimming, and its cells from offset+i on are summed.
		int length = Math.min(length() - i, offset+j);
		SiteProfile test = slice(offset, length, offset, i, true);
		
		return sumRange(offset+i, length+i, test);		
	}
	
	private double sumRange(int i, int j, SiteProfile test) {
		int k;
		double out = 0.0D;
		Cell cell;
		
		j = (j > test.length()) ? test.length() : j;
		for(k=i; k<j; k++) {
			cell = test.bestAt(k);
			
			// Only cells whose own index equals k count, so a neighbour pulled into k from
			// elsewhere adds nothing.
			if(cell != null && cell.getIndex() == k)
				out += cell.getValue();
		}
		
		return out;
	}
	
	protected double ratioAt(int pos) {
		Vector list = candidates(pos);
		
		if(list != null && list.size() >= 2) {
			Cell best = maxCell(list);
			Cell second = null;
			
			for(int i=0; i<list.size(); i++) {
				Cell cell = (Cell) list.elementAt(i);
				
				if(cell != best && cell != null &&
				   cell.isBetterThan(second))
				   	second = cell;
			}
			
			if(second == null) return 0.0;
			
			// Ratio of the runner-up to the best candidate, so 0.2 against 0.8 gives 0.25; fewer
			// than two candidates give 0.0.
			return (second.getValue() / best.getValue());
		}
		
		return 0.0;
	}
	
	private static char[] toXorChars(String string) {
		char[] data = string.toCharArray();
		
		if(data.length == 1) {
			data[0] ^= 0x6d;
		}
		
		return data;
	}
	
	private static String decodeString(int key, char[] data) {
		int len = data.length;
		
		// Each character is XORed with one of seven fixed values by its index modulo 7, then with
		// key, before interning.
		for(int i=0; i<len; i++) {
			char c = data[i];
			switch(i % 7) {
				case 0: c ^= 84; break;
				case 1: c ^= 99; break;
				case 2: c ^= 6; break;
				case 3: c ^= 55; break;
				case 4: c ^= 78; break;
				case 5: c ^= 68; break;
				default: c ^= 109; break;
			}
			c ^= key;
			data[i] = c;
		}
		
		return new String(data).intern();
	}
}
