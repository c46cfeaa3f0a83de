package seq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.app.Application;
import seq.utilities.PrimitiveList;

public class Alignment2 implements Iterable<Sequence>, Comparable<Alignment2> {
	private static final Logger logger;
	private Sequence head;
	
	/** The order of sequences in this cluster. 
	 *  Using a LinkedHashMap means that we will preserve iteration order but retrieving indexes will be fast.
	 *  The values are indexes into the various lists below.
	 *  */
	private LinkedHashMap<Sequence, Integer> indexes; 
	
	/** Ns between sequences  */
	private seq.utilities.PrimitiveList gaps;
	
	/** span of the link between neighbouring sequences  */
	private seq.utilities.PrimitiveList spans;
	
	/** overlap between neighbouring sequences */
	private seq.utilities.PrimitiveList flags; 
	
	/** sequence inserted between neighbouring sequences, null where no link supplied one */
	private ArrayList<byte[]> payloads;
	
	private Vector<Boolean> reversed;
	private Alignment2 parent;
	private String label;
	

	private static int instanceCount;
	int serial;
	private int totalSize;

	/** In strict mode short gaps are padded to at least 3 Ns and gaps of 250 or more are left unchanged. */
	private static boolean strictMode;

	private static final String[] messages;
	static {
		String[] decoded = new String[47];
		int count = 0;
		String packed = "";
		int packedLength = packed
				.length();
		char chunkLength = '\u0002';
		int pos = -1;
		if (packedLength > 0) outer: while (true) {
			int key = 70;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String text = unscramble(key, toCharKeys(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = packed
							.length();
					chunkLength = '\u0012';
					pos = -1;
					break;
				}
				key = 85;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		messages = decoded;
		logger = Log.getLogger(messages[11] == null ? "" : messages[11]);
		instanceCount = 1;
		strictMode = true;
	}
	
	// ****************************   Constructors **************************
	/** Constructor to create an alignment2 from Edge and AlignBlockList */
	public Alignment2(Sequence head, NodeGraph graph, AlignBlockList alignment, AlignBlockList reversedAlignment) throws SeqException {	
		this.head = head;
		allocate (alignment.size() + reversedAlignment.size());
		// now add the sequences and gaps in the order specified by the list
		for (int i=reversedAlignment.size() - 1; i >=0; i--) { // the reversed chain is added back to front
			Edge e = reversedAlignment.elementAt(i);
			Sequence s = e.target;
			register(indexes, s);
			reversed.add(e.isReversed());
			totalSize += s.length();
			int start = reversedAlignment.getStart(i);
			gaps.addInt(start);
			int end = reversedAlignment.getEnd(i);
			spans.addInt(end);
			flags.addInt(reversedAlignment.getShift(i));
			totalSize += e.getOffset();
		}
		// now add the starting node
		register( indexes, head);
		reversed.add(false);
		totalSize += head.length();
		// and now add the rest of the chain
		int i=0;
		for (Edge e : alignment) {
			int start =  alignment.getStart(i);
			gaps.addInt(start);
			int end =  alignment.getEnd(i);
			spans.addInt(end );
			flags.addInt( alignment.getShift(i));
			Sequence s = e.target;
			register(indexes, s);
			reversed.add(e.isReversed());
			totalSize += s.length();
			i++;
		}

		updateEdges(graph);
		buildLabel();
		logState();
	}
	
	public static void setStrictMode(boolean strictMode) {
		Alignment2.strictMode = strictMode;
	}

	private void allocate(int arraySize) {
		gaps = PrimitiveList.ofInt(arraySize);
		spans = PrimitiveList.ofInt(arraySize);
		flags = PrimitiveList.ofInt(arraySize);
		payloads = new ArrayList<byte[] >(arraySize);
		reversed = new Vector<Boolean>(arraySize+1);
		indexes = new LinkedHashMap<Sequence, Integer>(arraySize*2);
		totalSize = 0;
		serial = instanceCount++;
	}

	/** Initialize the new alignment2 with a head node and the remaining nodes in arbitrary order. */
	protected Alignment2(Sequence[] sequences, int gap, int span) throws SeqException {
		int clusterSize = sequences.length;
		allocate(clusterSize-1);
		
		this.head = sequences[0];
		int i=0;
		for(Sequence seq : sequences) {
			register(indexes, seq);
 			flags.addInt(0); 
			reversed.add(false);
			totalSize += gap + seq.length();
			if (i < clusterSize - 1) {
				gaps.addInt(gap);
				spans.addInt(span);
			}
		
			i++;
		}
		buildLabel();
		logState();
	}
	
	private void register( LinkedHashMap<Sequence, Integer> destination, Sequence seq) throws SeqException {
		if ( destination.put(seq, destination.size()) != null)
			throw new SeqException(messages[41] + seq.getName());
	}
	
	private void buildLabel() {
		label = messages[23] + serial;
		if (false)
			for (Sequence s : indexes.keySet()) {
				if (s == head) {
					label += messages[22] + head.getName() + "";
					continue;
				}
				label += "" + s.getName() ;
			}
	}

	int indexOf(Sequence seq) {
		Integer index = indexes.get(seq);
		if (index == null)
			return -1;
		return index;
	}
	
	/** Construct an empty alignment with a specified fixed size */
	private Alignment2( int size ) {
		gaps = PrimitiveList.ofInt(size);
		spans = PrimitiveList.ofInt(size);
		flags = PrimitiveList.ofInt(size);
		payloads = new ArrayList<byte[] >(size);
		reversed = new Vector<Boolean>(size);
		indexes = new LinkedHashMap<Sequence, Integer>(size*2);
	}
	

	
	void logState() {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(totalSize + messages[44] + size() + messages[15] + head.getName() + "");
			logger.fine(label);
			int i = 0;
			for (Sequence s : indexes.keySet()) {
				StringBuilder build = new StringBuilder(messages[18]);
				build.append(s.getName()).append(messages[0]).append(flagText(reversed.elementAt(i)));
				if (i< size() - 1) {
					try {
						build.append(messages[0]).append(gaps.get(i));
						build.append(messages[0]).append(flags.get(i));
						byte[] bytes = payloads.get(i);
						build.append(messages[0]).append(bytes == null ? messages[10] : new String (bytes));
					} catch (RuntimeException e) {
						e.printStackTrace();
						System.out.println(messages[43] + size() + messages[45] + gaps.size());
						throw e;	
					}
				}
				logger.fine(build.toString());
				i++;
			}
		}
	}

	void logDetails() {
		if (logger.isLoggable(Level.FINE)) {
			int i = 0;
			int j = 0;
			for (Sequence s : indexes.keySet()) {
				logger.fine(" " + s.getName() + " " + s.length() + messages[12]);
				logger.fine(" " + flagText(reversed.elementAt(j)));
				if (i<gaps.size()) {
					logger.fine(messages[10] + gaps.get(i) + "");
					logger.fine(flags.get(i) + messages[35]);
					i++;
				}
				j++;
			}
			logger.fine("\n");
		}
	}
	private String flagText(boolean flag) {
		if (flag)
			return messages[26];
		else
			return messages[3];
	}
	
	@Override
	public Iterator<Sequence> iterator() {
		return indexes.keySet().iterator();
	}

	public Collection<Sequence> leadingElements() {
		Vector<Sequence> result = new Vector<Sequence>();
		for (Sequence s : this) {
			if (s == head)
				break;
			result.add(s);
		}
		return result;
	}
	
	public Collection<Sequence> trailingElements() {
		Vector<Sequence> result = new Vector<Sequence>();
		boolean collect = false;
		for (Sequence s : this) {
			if (collect)
				result.add(s);
			if (s == head)
				collect = true;
		}
		return result;
	}

	/** Recompute the combined length from scratch */
	private void recomputeLength() { 
		totalSize = 0;
		int i = 0;
		for (Sequence s : this) {
			totalSize += s.length();
			if (i < size() - 1) {
				totalSize += gaps.get(i);
			}
			i++;
		}
	}
	
	boolean alignsWith(Alignment2 other, NodeGraph graph) {
		try {
			new ChainAligner().align(this, other, graph);
		} catch (SeqException e) {
			return false;
		}
		return true;
	}
	

	public String summary() {
		return head.getName() + messages[21] + size() + messages[17] + totalSize + messages[39];
	}


	public int dropElements(Collection<Sequence> drops) {
		int reducedSize = size() - drops.size();
		PrimitiveList newGaps = PrimitiveList.ofInt(reducedSize);
		PrimitiveList newSpans = PrimitiveList.ofInt(reducedSize);
		PrimitiveList newFlags = PrimitiveList.ofInt(reducedSize);
		Vector<Boolean> newReversed = new Vector<Boolean>(reducedSize+1);
		LinkedHashMap<Sequence, Integer> newIndexes = new LinkedHashMap<Sequence, Integer>(2*reducedSize);
		int i = 0;
		// now add the sequences and gaps in the order specified by the chain
		for (Sequence s : this) {
			if (!drops.contains(s)) {
				try {
					register(newIndexes, s);
				} catch (SeqException e) {
					Application.logError(e, messages[5], null);
					e.printStackTrace(System.out);
				}
				newReversed.add(reversed.elementAt(i));
				if (newIndexes.size() != reducedSize) {
					newGaps.addInt(gaps.get(i));
					newSpans.addInt(spans.get(i));
					newFlags.addInt(flags.get(i));
				}
			}
			i++;
		}
			
		gaps = newGaps;
		spans = newSpans;
		flags = newFlags;
		reversed = newReversed;
		indexes = newIndexes;

		recomputeLength();
		buildLabel();
		return reducedSize;
	}

	/** bridge over gaps caused by the difference */
	public void retainElements(Collection<Sequence> retainSequences, NodeGraph g) {
		int reducedSize = size() - retainSequences.size();
		PrimitiveList newGaps = PrimitiveList.ofInt(reducedSize);
		PrimitiveList newSpans= PrimitiveList.ofInt(reducedSize);
		PrimitiveList newFlags = PrimitiveList.ofInt(reducedSize);
		ArrayList<byte[]> newPayloads = new ArrayList<byte[]>(reducedSize);
		Vector<Boolean> newReversed = new Vector<Boolean>(reducedSize+1);
		LinkedHashMap<Sequence, Integer> newIndexes = new LinkedHashMap<Sequence, Integer>(2*reducedSize);
		int i = 0;
		int gap = 0;
		int span = 0;
		int flag = 0;
		// now add the sequences and gaps in the order specified by the chain
		int oldSize = indexes.size();
		for (Sequence s : this) {
			if (retainSequences.contains(s)) {
				if (i<oldSize-1) {
					gap += s.length() + gaps.get(i);
					span = Math.max(span, spans.get(i));
					flag = 0;
				}
			} else {
				try {
					register(newIndexes, s);
				} catch (SeqException e) {
					Application.logError(e, messages[30], null);
					e.printStackTrace(System.out);
				}
				newReversed.add(reversed.elementAt(i));
				if (newIndexes.size() > 1) {
					newGaps.addInt(gap);
					newSpans.addInt(span);
					newFlags.addInt(flag);
				}
				if (i < gaps.size()) {
					gap = gaps.get(i);
					span = spans.get(i);
					flag = flags.get(i);
				} 
			}
			i++;
		}
	
		gaps = newGaps;
		spans = newSpans;
		flags = newFlags;
		reversed = newReversed;
		indexes = newIndexes;
		payloads = newPayloads;
		
		updateEdges(g);
		recomputeLength();
		buildLabel();
	}
	
	/** 
	 * Fundamental computation: scan through the array of gaps and flags for this alignment and compute and returns an array
	 * of the number of Ns that needs to be inserted between segments or (for negative numbers) and adjustment of the previous
	 * sequence.
	 */
	public seq.utilities.PrimitiveList computeAdjustments() {
		seq.utilities.PrimitiveList gapLengths = PrimitiveList.ofInt(gaps.size());
		for (int i=0; i<gaps.size(); i++) {
			int gap = gaps.get(i);
			if (strictMode) {
				if (gap < 250) {
					if (flags.get(i) >= 8)  // enough overlap: trim instead of padding
						gap = - flags.get(i);
					else
						gap = Math.max(gap, 3);
				}
			} else if (flags.get(i) > 0) { 
				gap = - flags.get(i);
			}
			gapLengths.addInt(gap);
		}
		return gapLengths;
	}
	
	/** render this alignment2, inserting N-runs where necessary */
	public String render() {
		StringBuilder out = new StringBuilder();
		int i=0;
	
		PrimitiveList adjustments = computeAdjustments();
		for (Sequence s : this) {
			byte[] seqBytes = s.getBytes();
			boolean rev = reversed.elementAt(i);
			if (rev)
				seqBytes = seq.utilities.NucleotideUtils.reverseComplement(seqBytes);
			int addition = 0;
			// get the pre-computed adjustment for this sequence
			if (i < adjustments.size()) {
				addition = adjustments.get(i);
				if (addition < 0) { // a negative adjustment cuts that many bytes off the end
					try {
						byte[] truncated = new byte[seqBytes.length + addition];
						System.arraycopy(seqBytes, 0, truncated, 0, truncated.length);
						seqBytes = truncated;
					} catch (RuntimeException e) {
						seqBytes = null;
					}
				}
			}
			if (seqBytes != null && seqBytes.length > 0)
				out.append(new String(seqBytes));
			if (addition > 0) { // insert the payload, or Ns where none fits
				byte[] insert = payloads.get(i);
				if (insert != null && insert.length == addition) {
					out.append(new String(insert));
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, messages[14] + i + messages[19] + new String(insert));
				}
				else if (insert != null) {
					for (int j=0; j<addition; j++)
						out.append('N');
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, messages[14] + i + messages[27] + insert.length + messages[38] + addition);
				}
				else {
					for (int j=0; j<addition; j++)
						out.append('N');
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, messages[14] + i + messages[36] + addition + messages[24]);
				}
			} 
			i++;
		}
		return out.toString();
	}

	public String getLabel() {
		return label;
	}

	public Collection<Sequence> getElements() {
		return indexes.keySet();
	}

	public Alignment2 getRoot() {
		if (parent == null)
			return this;
		else
			return parent.getRoot();
	}

	public void setParent(Alignment2 parent) {
		this.parent = parent;
	}
	
	public boolean hasParent() {
		return parent != null;
	}

	/** get the flag for a particular sequence */
	public Boolean getFlag(Sequence target) {
		int index = indexOf(target);
		return reversed.elementAt(index);
	}
	
	public Boolean getFlagAt(int index) {
		return reversed.elementAt(index);
	}
	
	/** Tests whether a group of sequences forms a contiguous sequence starting from either the head or from the tail.
	 *  We reject groups that consist entirely of internal sequences.
	 */
	public boolean isContiguous(Collection<Sequence> sequences) {
		boolean headFound = false;
		boolean tailFound = false;
		PrimitiveList values = PrimitiveList.ofInt(sequences.size());
		for (Sequence s : sequences) {
			int index = indexes.get(s);
			values.addInt(index);
			headFound = headFound || index == 0;
			tailFound = tailFound || index == size()-1;
		}
		if (!headFound && !tailFound) {
			logger.fine(messages[46] + headFound + " " + tailFound + "\n");
			return false;
		}
		values.sort();
		for (int i=1; i<values.size(); i++)
			if (values.get(i) - values.get(i-1) != 1) {
				logger.fine(messages[9] + values.get(i) + messages[25] + values.get(i-1) + messages[16]);
				return false;
			}
		return true;
	}
	
	public int getLength() {
		return totalSize;
	}

	/** Build a collection of placements for the elements of this chain, with positions relative to the start
	 *  of the target sequence. */
	public Map<Sequence, Candidate> buildPlacements(Sequence target) {
		LinkedHashMap<Sequence, Candidate> result = new LinkedHashMap<Sequence, Candidate>(2*size()); // key is distinct sequences
		int targetStart = 0;
		int start = 0;
		int i = 0;
		int span = 0;
		for (Sequence s : this) {
			int overlap = 0;
			if (i < size() - 1) {
				span = spans.get(i);
				overlap = flags.get(i);
			}
			Candidate candidate = new Candidate(s, start, span, reversed.get(i), overlap);
			result.put(s, candidate);
			if (target.equals(s)) {
				targetStart = start;
			}
				start += s.length();
			if (i < size() - 1)
				start += gaps.get(i);
			i++;
		}
		logger.finest(messages[13] + target.getName() + messages[4] + getLabel() + messages[40] + targetStart + "\n");
		for (Sequence key : result.keySet()) {
			Candidate can = result.get(key);
			can.priority -= targetStart;
			logger.finest(can + "\n"); 
		}
		
		return result;
	}

	/** Rebuild my list of sequences from the input list. */
	public void applyPlacements(List<Candidate> sequences, NodeGraph g) throws SeqException {
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(messages[34]);
			logDetails();
		}
		
		indexes.clear();
		reversed.clear();
		spans.clear();
		gaps.clear();
		flags.clear();
		
		totalSize = 0;
		for (int i=0; i<sequences.size(); i++) {
			Candidate can = sequences.get(i);
			register(indexes, can.value);
			reversed.add(can.active);
			totalSize += can.value.length();
			if (i<sequences.size() - 1) { 
				Candidate succ = sequences.get(i+1);
				int gap = succ.priority - totalSize;
				totalSize += gap;
				gaps.addInt(gap);
				spans.addInt(can.position);
				int overlap = 0;
				if (can.position == 0)
					overlap = can.size;
				else
					overlap = Clusterer.pairOverlap(gap, can.value, can.active, succ.value, succ.active);
				flags.addInt(overlap);
			}
		}			
		
		if (g != null)
			updateEdges (g);
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(messages[1]);
			logDetails();
		}
	}

	private void updateEdges(NodeGraph g) {
		Sequence lastSequence = null;
		boolean lastFlag = false;
		if (logger.isLoggable(Level.FINE))
			logger.fine(messages[29]);
		payloads.clear();
		int position = -1;
	
		for (Sequence s : this) {
			int i2 = indexes.get(s);
			if (i2 != position + 1)
				throw new RuntimeException(messages[32] + s.getName() + messages[21] + i2 + messages[8] + (position + 1) + "");
			boolean flag = getFlag(s);
			if (lastSequence != null ) {
				Edge link = g.findLink(lastSequence, lastFlag, s, flag);
				if (link == null || ! link.isValid()) {
					if (logger.isLoggable(Level.FINE))
						logger.fine(messages[28] + position + messages[7]+ (link != null ? messages[2] : messages[42]));
					payloads.add(null);
				} else {
					int offset = link.getOffset();
					gaps.set(offset, position);
					spans.set( link.getSpan(), position);
					int overlap = 0;
					if (offset < 0) 
						overlap = - offset;
					flags.set(overlap, position);
					byte[] payload = null;
					if (offset > 0) {
						if (logger.isLoggable(Level.FINE)) 
							logger.fine(link.describe());
						payload = link.getPayload();
						if (logger.isLoggable(Level.FINE)) 
							logger.fine(messages[28] + position + messages[6] + new String(payload)); 
					} else
						if (logger.isLoggable(Level.FINE)) 
							logger.fine(messages[28] + position + messages[37] + offset + "");
					payloads.add( payload );
				}
			}
			lastSequence = s;
			lastFlag = flag;
			position ++;
		}
	}

	void reindex() {
		reorder(indexes.keySet().toArray(new Sequence[size()]));
	}

	private void reorder(Sequence[] newOrder) {
		Alignment2 reordered = new Alignment2(size());
		// now add the sequences and gaps in reverse order
		for (int j=0; j<size(); j++) {
			int i = size() - j - 1;
			// Note that we reverse the reversal!
			try {
				register(reordered.indexes, newOrder[i]);
			} catch (SeqException e) {
				RuntimeException e2 = new RuntimeException(messages[20] + newOrder[i].getName());
				e2.initCause(e);
				throw e2;
			}
			reordered.reversed.add( ! reversed.elementAt(i));
			i--;
			if (i >= 0) {
				reordered.gaps.addInt(gaps.get(i));
				reordered.spans.addInt(spans.get(i));
				reordered.flags.addInt(flags.get(i));
			}
		}
		indexes = reordered.indexes;
		reversed = reordered.reversed;
		gaps = reordered.gaps;
		spans = reordered.spans;
		flags = reordered.flags;
		buildLabel();
	}
	
	/** does this cluster contain the target sequence. */
	boolean contains(Sequence target) {
		return indexes.get(target) != null;
	}

	/** does this cluster contain every sequence of the other one */
	boolean isSubsetOf(Alignment2 other) {
		boolean result = true;
		for (Sequence s : other) 
			if ( ! contains(s))
				result = false;
		logger.finest(messages[31] + head.getName() + messages[33] + other.head.getName() + messages[40] + result + "\n");
		return result ;
	}
	/** determine the number of sequences in this cluster */
	public int size() {
		return indexes == null ? 0 : indexes.size();
	}

	/** order clusters by number of sequences, then by lengths, then by names. */
	@Override
	public int compareTo(Alignment2 other) {
		if (other.equals(this))
			return 0;
		if (indexes.size() != other.indexes.size())
			return indexes.size() - other.indexes.size();
		if (head.length() != other.head.length())
			return head.length() - other.head.length();
		
		Iterator<Sequence> i2 = other.iterator();
		for (Sequence s1 : this) {
			Sequence s2 = i2.next();
			int comparison = s1.length() - s2.length();
			if (comparison != 0)
				return comparison;
		}
		i2 = other.iterator();
		for (Sequence s1 : this) {
			Sequence s2 = i2.next();
			int comparison = s1.getName().compareTo(s2.getName());
			if (comparison != 0)
				return comparison;
		}
		return 0;
	}

	private static char[] toCharKeys(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	private static String unscramble(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 68;
				break;
			case 1:
				mask = 125;
				break;
			case 2:
				mask = 76;
				break;
			case 3:
				mask = 39;
				break;
			case 4:
				mask = 64;
				break;
			case 5:
				mask = 74;
				break;
			default:
				mask = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
