package seq;

import gnu.trove.TLongCollection;
import gnu.trove.iterator.TLongIterator;
import gnu.trove.map.TLongObjectMap;
import gnu.trove.map.hash.TLongObjectHashMap;
import gnu.trove.set.hash.TLongHashSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Index for identifying the sequences and specific positions in each sequence
 * that contain a region matching a specific hashable k-mer.
 */
public class KmerIndex3
	{
	private int kSize, stride;
	private TLongObjectMap<IndexEntry> entries;
	private Set<Sequence> sequences;
	private static final String[] messages;
	
	static
		{
		// Message table is stored as length-prefixed encoded chunks
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u0004';
		int pos = -1;
		if (length > 0) while(true)
			{
			pos++;
			decoded[count++] = decode(11, toChars(packed.substring(pos, pos + chunk)));
			if((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
			}
		messages = decoded;
		}
	
	public KmerIndex3(final List<Record2> records, final int kSize)
		{
		this(records.size(), countKmers(records, kSize), kSize, 1);
		
		TLongHashSet duplicates = new TLongHashSet(1000); // Keeps track of duplicate Kmers
		
		for(Record2 r : records)
			this.indexRead(r, duplicates);
		
		removeKeys(duplicates);
		}
	
	KmerIndex3(int numSequences, int numKmers, int kSize, int stride)
		{
		// Hash table load factor
		final float loadFactor = 0.5f;
		
		this.entries = new TLongObjectHashMap<IndexEntry>((int)(numKmers / loadFactor), loadFactor, -1);
		
		this.sequences = new HashSet<Sequence>((numSequences * 2));
		
		this.kSize = kSize;
		this.stride = stride;
		}
		
	/**
	* For any Kmers that were inserted more than once into the set/map, remove
	*  them.
	*/
	private void removeKeys(TLongCollection duplicates)
		{
		for(TLongIterator it = duplicates.iterator(); it.hasNext(); )
			entries.remove(it.next());
		}
	
	private void indexRead(Record2 record, TLongCollection duplicates)
		{
		byte[] data = record.getValue();
		
		if(data.length < this.getKSize())
			return;
		
		Sequence sequence = new Sequence(record.getName(), new String(data));
		
		sequences.add(sequence);
		
		int numKmers = data.length - this.getKSize() + 1;
		long packed;
		
		int recordMax = 125 - this.getKSize();
		int overflow = numKmers - 125;
		for(NucleotideCodec c = new NucleotideCodec(kSize, data); c.hasNext(); )
			if((packed = c.next()) != -1L)
				{
				// Add key to hash
				IndexEntry entry = new IndexEntry(sequence, c.getOffset(), c.isFinished());
				
				IndexEntry old;
				if((old = this.entries.put(packed, entry)) != null)
					duplicates.add(packed);
				}
		}	
	
	/**
	* Count the number of kmers in the given list of Records
	*/
	private static int countKmers(final List<Record2> records, final int kSize)
		{
		int kmers = 0;
		
		for(Record2 r : records)
			kmers += Math.max(0, r.getLength() - kSize + 1);
		
		return kmers;
		}
	
	/**
	 * Add kmers from the given path
	 * 
	 * @param c  Path whose kmers are added
	 * @param sequence  Sequence object to associate each kmer with
	 * @throws RuntimeException  If a kmer is already in the index
	 */
	void addPath(Chain c, Sequence sequence)
		{
		c.orient(); // Always add paths going in the same direction
		
		int position = 0;
		
		// Add path to sequences list
		sequences.add(sequence);
		
		// Add first kmer
		Alignment3 first = c.links.get(0);
		Kmer start;

		boolean reverse = first.isReverse((start = c.startNode()));
		this.entries.put(start.getPacked(), new IndexEntry(sequence, position, reverse));

		Kmer current, previous = start;
		
		// Add all kmers
		for(Alignment3 a2 : c)
			if((current = a2.next(previous)) != null)
				{
				// Increase position offset by the span of the alignment
				position += a2.span;
				
				reverse = a2.isReverse((current));
				
				// Add current kmer
				// Check for existing key
				IndexEntry e = entries.put(current.getPacked(), new IndexEntry(sequence, position, reverse));

				if(e != null)
					throw new RuntimeException(
					messages[2] + current.describe() +
					messages[0] + c.format() +
					messages[1] + e.sequence.getName());

					previous = current;
				}
		}
	
	/**
	 * Retrieve the sequence and kmer position of a kmer hash, or
	 * null if the given hash is not mapped in the index.
	 */
	IndexEntry getEntry(long key)
		{
		return this.entries.get(key);
		}
	
	/**
	* Clear index data and all sequences, releasing each sequence first.
	*/
	public void clear()
		{
		for(Sequence s : sequences)
			s.release();
		
		sequences.clear();
		
		entries.clear();
		}
	
	public Set<Sequence> getSequences()
		{
		return this.sequences;
		}
	
	public int getKSize() { return this.kSize; }
	
	private static char[] toChars(String string)
		{
		char[] chars = string.toCharArray();
		
		if(chars.length < 2)
			chars[0] ^= 0x59;
			
		return chars;
		}
	
	private static String decode(int key, char[] chars)
		{
		for(int i = 0; i < chars.length; i++)
			{
			int mask;
			switch(i % 7)
				{
				case 0: mask = 46; break;
				case 1: mask = 41; break;
				case 2: mask = 1; break;
				case 3: mask = 86; break;
				case 4: mask = 55; break;
				case 5: mask = 63; break;
				default: mask = 89; break;
				}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
			}
		
		return new String(chars).intern();
		}
	}
