/*
 * Builds an inverted index that maps each kmer yielded by an alignment's iterator to a Vector of
 * the alignments that yielded it, keyed by Sequence equality in a HashMap. The public constructor
 * fills the index once. copyRepeated derives a filtered index, and keys, hitsFor and partners read
 * the map for callers such as OverlapPairs. Log text comes from the messages array, which
 * decryptMessages fills once when the class is initialised.
 */
package seq;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Maps every kmer to the alignments that contain it.
 */
class KmerIndex {
	final Clusterer owner;
	private HashMap<Sequence,Vector<Alignment2>> index;
	/**
	 * Builds the kmer-to-alignments index from the given alignments.
	 * @param input  alignments whose kmers are indexed
	 */
	KmerIndex(Clusterer pparent,Vector input) {
		owner=pparent;
		index=new HashMap<Sequence,Vector<Alignment2>>(1000);
		Iterator it=input.iterator();
		while (it.hasNext()) {
			Alignment2 seq=(Alignment2)it.next();
			Clusterer.logger.severe(messages[4]+seq.getLabel()+messages[1]);
			Iterator it2=seq.iterator();
			while (it2.hasNext()) {
				Sequence kmer=(Sequence)it2.next();
				add(kmer,seq);
				// add has just run for this kmer, so the lookup always finds a vector. Its size()
				// is the running count of entries for the kmer, and an alignment counts twice if
				// its iterator yields the same kmer twice.
				Vector temp=(Vector)index.get(kmer);
				Clusterer.logger.severe(messages[0]+kmer.getName()+
						messages[2]+temp.size()+
						messages[3]);
			}
		}
	}
	/**
	 * Starts an empty index that copyRepeated fills directly.
	 */
	private KmerIndex(Clusterer pparent) {
		owner=pparent;
		index=new HashMap<Sequence,Vector<Alignment2>>(1000);
	}
	/**
	 * Returns a new index that keeps only kmers matching more than one alignment.
	 */
	KmerIndex copyRepeated() {
		KmerIndex tempKI=new KmerIndex(owner);
		for (Iterator it=index.keySet().iterator();it.hasNext();)  {
			Sequence s=(Sequence)it.next();
			Vector v=(Vector)index.get(s);
			if (v!=null) {
				// Keeps a kmer only when its vector holds at least two entries. The kept Vector
				// objects are shared with this index, not copied, so a later change to one shows
				// in the other.
				if (v.size()>1)
					tempKI.index.put(s,v);
			}
		}
		return tempKI;
	}
	int size() {
		return(index.size());
	}
	Set<Sequence> keys() {
		return(index.keySet());
	}
	Vector<Alignment2> hitsFor(Sequence key) {
		return(index.get(key));
	}
	/**
	 * Creates the vector the first time a key is seen, so every stored key maps to a non-empty
	 * vector.
	 */
	private void add(Sequence key,Alignment2 val) {
		Vector temp=(Vector)index.get(key);
		if (temp==null) {
			temp=new Vector();
			index.put(key,temp);
		}
		temp.add(val);
	}
	/**
	 * Returns the alignments hit by any kmer in the given alignment, combined into
	 * a single set of candidate partners.
	 */
	public Collection<Alignment2> partners(Alignment2 seq) {
		// The TreeSet drops repeats by Alignment2's natural ordering. An alignment hit by many
		// kmers appears once, and the given alignment itself is included when it was indexed.
		TreeSet<Alignment2> all=new TreeSet<Alignment2>();
		for (Iterator i=seq.iterator();i.hasNext();) {
			Object q=i.next();
			Object x=index.get(q);
			if (x!=null) all.addAll((Vector<Alignment2>)x);
		}
		return(all);
	}
	private static final String[] messages=decryptMessages();
	private static char[] xorChars(String token) {
		char[] xorChars=token.toCharArray();
		if (xorChars.length<2) xorChars[0]^='d';
		return(xorChars);
	}
	/**
	 * XORs each char with the seed XORed with one of seven key chars, picked by the index modulo
	 * 7, then interns the result.
	 */
	private static String decrypt(int seed,char[] xorChars) {
		for (int i=0;i<xorChars.length;i++) {
			int c;
			switch (i%7) {
			case 0:
				c='t';
				break;
			case 1:
				c='3';
				break;
			case 2:
				c='s';
				break;
			case 3:
				c=')';
				break;
			case 4:
				c='6';
				break;
			case 5:
				c='i';
				break;
			default:
				c='d';
				break;
			}
			xorChars[i]^=(seed^c);
		}
		return(new String(xorChars).intern());
	}
	private static String[] decryptMessages() {
		String[] messages=new String[5];
		int messageIndex=0;
		String buffer="";
		int bufferLength=buffer.length();
		char record='\016';
		int offset=-1;
		int state;
		if (bufferLength==0) return(messages);
		do {
			state=114;
			offset++;
			String encryptedToken=buffer.substring(offset,offset+record);
			int preserve=-1;
			do {
				String decryptedToken=KmerIndex.decrypt(state,KmerIndex.xorChars(encryptedToken));
				switch (preserve) {
				case 0:	{
						messages[messageIndex++]=decryptedToken;
						offset+=record;
						if (offset<bufferLength) record=buffer.charAt(offset);
						else return(messages);
						state=28;
						offset++;
						encryptedToken=buffer.substring(offset,offset+record);
						preserve=0;
						break;
					}
				default: {
						messages[messageIndex++]=decryptedToken;
						offset+=record;
						if (offset<bufferLength) record=buffer.charAt(offset);
						else {
							buffer="";
							bufferLength=buffer.length();
							record='\002';
							offset=-1;
							state=28;
							offset++;
							encryptedToken=buffer.substring(offset,offset+record);
							preserve=0;
							break;
						}
						state=114;
						offset++;
						encryptedToken=buffer.substring(offset,offset+record);
						preserve=-1;
						break;
					}
				}
			} while (true);
		} while (true);
	}
}
