package seq;

import seq.utilities.NucleotideUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores and provides access to Kmers in a DeBrujin graph, along with their
 * packed nucleotide value, counts, edges and flags.
 */

class Kmer
	{
	private static final Logger logger;
	private static final Level logLevel;
	
	/** DNA sequence (byte codes) */
	private byte[] bytes;
	
	/** Kmer length */
	private int length;
	
	/** Packed nucleotide data for fast query comparison */
	private long packed;
	private final int hash;
	
	private int count;
	private int span;
	private int copies = 1;
	
	NodeList2 inEdges;
	NodeList2 outEdges;
	
	/**
	* Indicator to mark kmers that have been visited
	*/
	private boolean visited = false;
		
	/**
	* Indicator used to mark kmers as removed
	*/
	private boolean removed = false;
	
	private static final String[] messages;
	
	static
		{
		// Message table is stored as two runs of length-prefixed encoded chunks
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u001d';
		int pos = -1;
		if (length > 0) while(true)
			{
			pos++;
			decoded[count++] = decode(20, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
			}
		
		packed = "";
		length = "".length();
		chunk = '\t';
		pos = -1;
		if (length > 0) while(true)
			{
			pos++;
			decoded[count++] = decode(5, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
			}
		
		messages = decoded;
		logger = messages[4] == null ? Log.getLogger(Kmer.class.getName()) : Log.getLogger(messages[4]);
		logLevel = Level.INFO;
		}
	
	/**
	* Create a kmer from its sequence bytes; sequences of 32 or more bases are
	* rejected.
	*/
	public Kmer(byte[] seq)
		{
		if(seq.length >= 32)
			throw new RuntimeException(messages[1] + seq.length + messages[10]);
		
		this.bytes = seq;
		this.length = bytes.length;

		this.packed = NucleotideCodec.pack(this.bytes);
		this.hash = (int)(this.packed ^ (this.packed >>> 32));
		}
	
	/**
	 * Create a kmer from compact representation of its sequence.
	 */
	public Kmer(long packed, int length)
		{
		this.length = length;
		this.packed = packed;
		this.hash = (int)(this.packed ^ (this.packed >>> 32)); // XOR low word with high word
		}
	
	@Override
	public int hashCode()
		{
		return hash;
		}
	
	@Override
	public boolean equals(Object o)
		{
		if(!(o instanceof Kmer)) return false;
		if(this.hash != (((Kmer)o).hash)) return false;
		
		return this.packed == ((Kmer)o).packed;
		} // end of equals()
	
	/**
	 * Compares the stored sequence bytes with the given bytes.
	 */
	public boolean matchesBytes(byte[] bytes)
		{
		if(this.bytes.length != bytes.length) return false;
		
		for(int i = 0; i < this.bytes.length; i++)
			if(this.bytes[i] != bytes[i])
				return false;
		
		return true;
		}
	
	/**
	 * Generate formatted string describing connection details to other kmers
	 */
	public String describe()
		{
		StringBuilder s = new StringBuilder();
		s.append(getSequence()).append(messages[13]);
		s.append(NucleotideUtils.reverseComplement(getSequence())).append(messages[7]);
		s.append(messages[11]).append(this.getCount()).append(" ");
		s.append(this.getLeftDegree() + messages[5]);
		s.append(this.getRightDegree() + messages[15]);
		if(isVisited()) s.append(messages[16]);
		
		if(inEdges != null) s.append(messages[12] + inEdges.describe(this));
		if(outEdges != null) s.append(messages[14] + outEdges.describe(this));
		
		return s.toString();
		}
	
	byte[] getBytes()
		{
		return this.bytes;
		}
	
	int getLength()
		{
		return this.length;
		}
	
	String getSequence()
		{
		if(bytes == null)
			bytes = NucleotideCodec.unpack(packed, length);
		return new String(bytes);
		}
	
	/**
	*  @param reverse  Selects the right-side degree if true, the left-side
	*   degree otherwise.
	*
	*  @return Number of outgoing edges if reverse, incoming edges otherwise.
	*/
	int getEdgeDegree(boolean reverse)
		{
		if(reverse)
			return getRightDegree();
		
		return getLeftDegree();
		}

	/**
	* @return The number of outgoing edges; 0 until edges are added.
	*/
	int getRightDegree()
		{
		if(outEdges == null)
			return 0;
		
		return outEdges.getCount();
		}
	
	/**
	* @return The number of incoming edges; 0 until edges are added.
	*/
	int getLeftDegree()
		{
		if(inEdges == null)
			return 0;
		
		return inEdges.getCount();
		}
	
	/**
	 * @return Count for this kmer
	 */
	int getCount()
		{
		return count;
		}
	
	public void setCount(int count)
		{
		this.count = count;
		}
	
	/**
	 * Increase the span of this kmer by one.
	 */
	void addSpan() { this.span++; }
	
	void incrementCount()
		{
		count++;
		}
	
	/**
	* Identify this kmer as "visited".
	*/
	public boolean isVisited()
		{
		return visited;
		}
	
	public void setVisited(boolean v)
		{
		visited = v;
		}
	
	/**
	 * @return Value indicating if this kmer was marked as removed
	 */
	public boolean isRemoved()
		{
		return removed;
		}
	
	public void setRemoved(boolean r)
		{
		removed = r;		
		}
	
	@Override
	public String toString()
		{
		return this.getSequence();
		}
	
	public int detachEdges()
		{
		int removedEdges = 0;
		if(isVisited())
			{
			int inRemovedCount = inEdges == null ? 0 : inEdges.getCount(),
				outRemovedCount = outEdges == null ? 0 : outEdges.getCount();
			
			removedEdges += inRemovedCount + outRemovedCount;
			
			// Detach edges from the kmer itself (i.e. un-link)
			inEdges = null;
			outEdges = null;
			
			if(logger.isLoggable(logLevel)) logger.log(logLevel, messages[8] + getSequence() + messages[9] + removedEdges);
			return removedEdges;
			}
		
		int inRemovedCount = inEdges == null ? 0 : inEdges.removeCollected(),
			outRemovedCount = outEdges == null ? 0 : outEdges.removeCollected();
	
		if(logger.isLoggable(logLevel)) logger.log(logLevel, messages[0] + getSequence() + messages[9] + inRemovedCount);
		if(logger.isLoggable(logLevel)) logger.log(logLevel, messages[3] + getSequence() + messages[9] + (removedEdges = inRemovedCount + outRemovedCount));
		
		return removedEdges;
		}
	
	/** Execute any remaining kmer actions after graph construction */
	public int compact()
		{
		// First remove collected edges
		int removedEdges = (inEdges == null ? 0 : inEdges.removeCollected()) + (outEdges == null ? 0 : outEdges.removeCollected());
		
		if(!(hasEdges()))
			{
			if(logger.isLoggable(logLevel)) logger.log(logLevel, messages[2] + describe());
			setVisited(true);
			}
		else if(logger.isLoggable(logLevel)) logger.log(logLevel, messages[6] + describe());
		
		return removedEdges;
		} // end of compact()
	
	/**
	 * Adds edge by increasing count if the new edge already exists.
	 * 
	 * @param direction  Negative for left (incoming) or positive for right (outgoing)
	 *  edge (natural orientation is right)
	 * @param reverse  Flips orientation such that the left side is outgoing when true
	 *  (i.e. comparing a reverse kmer object)
	 * 
	 */
	public void addEdge(int direction, boolean reverse, Alignment3 path)
		{
		selectEdges(direction, reverse).addOrCount(path);
		}
	
	/**
	 * Returns set of edges in the given node with the relative direction
	 * given by the factor and attached to the correct end according to the
	 * given reverse argument (i.e. normal orientation is with direction as given
	 * by the "direction" integer and reverse being false).
	 * 
	 * @param direction  Positive for right-attached, negative for left-attached
	 * @param reverse  Natural=false (forward oriented paths), negation (true=backward)
	 *  effects from considering path relative to the given kmer, i.e. if true, reverses
	 *  the direction given by the "direction" argument (ex. negative indicates outgoing
	 *  edge if reverse is true)
	 */
	NodeList2 selectEdges(int direction, boolean reverse)
		{
		if(inEdges == null)
			{
			inEdges = new NodeList2();
			outEdges = new NodeList2();
			}

		return (direction == 1 && !reverse || direction == -1 && reverse) ? outEdges : inEdges;
		}
	
	public NodeList2 getEdges(boolean outgoing)
		{
		return outgoing ? outEdges : inEdges;
		}
	
	/** Return representative path for specified edge */
	public Alignment3 getEdge(boolean outgoing)
		{
		return outgoing ? outEdges.first() : inEdges.first();
		}
	
	/** @return True if this kmer has at least one edge defined on an end (right or left) */
	public boolean hasEdges()
		{
		return this.getLeftDegree() + this.getRightDegree() > 0;
		}
	
	/**
	 * Tests whether the given edge is in the selected edge list of this kmer.
	 * 
	 * @param edge  Edge to test for membership in this kmer
	 * @param direction  Negative for left (incoming) or positive for right (outgoing)
	 *  edge (natural orientation is right)
	 * @param reverse  If true, flips check to outgoing on left side for reverse kmer
	 *  traversal
	 * @return True if edge is found, false otherwise
	 */
	boolean containsEdge(Alignment3 edge, int direction, boolean reverse)
		{
		return selectEdges(direction, reverse).find(edge) != null;
		}
	
	/**
	* Returns the 64-bit packed value of this kmer's sequence.
	*/
	public long getPacked()
		{
		return packed;
		}
	
	private static char[] toChars(String string)
		{
		char[] chars = string.toCharArray();
		
		if(chars.length < 2)
			chars[0] ^= 0x24;
			
		return chars;
		}
	
	private static String decode(int key, char[] chars)
		{
		for(int i = 0; i < chars.length; i++)
			{
			int mask;
			switch(i % 7)
				{
				case 0: mask = 61; break;
				case 1: mask = 110; break;
				case 2: mask = 2; break;
				case 3: mask = 100; break;
				case 4: mask = 42; break;
				case 5: mask = 109; break;
				default: mask = 36; break;
				}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			}
		
		return new String(chars).intern();
		}
	}
