/*
 * Turns a kmer index into an array of the alignment pairs that share kmers. The constructor visits
 * each kmer with two or more hits, expands its hit vector into all unordered pairs, and lets a
 * LinkedHashSet drop repeats. This works because SeqPair puts its two members in compareTo order
 * and bases equals and hashCode on them, so (A,B) and (B,A) are equal. Each pair then counts its
 * shared kmers once, and the array is sorted so that pairs sharing the most come first.
 */
package seq;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

class OverlapPairs {
	SeqPair[] pairs;
	private int size;
	final Clusterer owner;
	/**
	 * Every distinct pair of alignments that shares at least one kmer, sorted by shared-kmer count.
	 */
	public OverlapPairs(Clusterer pparent,KmerIndex ki) {
		owner=pparent;
		Set<SeqPair> pairSet=new LinkedHashSet<SeqPair>();
		Set kk=ki.keys();

		for (Iterator it=kk.iterator();it.hasNext();) {
			Sequence key=(Sequence)it.next();
			Vector seqs=ki.hitsFor(key);
			// A kmer with a single hit forms no pair, and a null vector is skipped as well.
			if ((seqs!=null)&&(seqs.size()>1))
				addPairs(seqs,pairSet);
		}
		size=pairSet.size();
		pairs=pairSet.toArray(new SeqPair[size]);
		// countShared adds to shared without resetting it, so it must run exactly once per pair,
		// as it does here. Ties on the count are later ordered by the reverse of SeqPair's natural
		// order.
		for (SeqPair e:pairs)
			e.countShared();
		// order pairs by shared-kmer count, most shared first
		Arrays.sort(pairs,new PairComparator(owner));

		Clusterer.logger.fine(messages[1]);
		for (SeqPair e:pairs) {
			Clusterer.logger.fine(e.shared+messages[3]+e.first.getLabel()+messages[2]+e.second.getLabel()+"\n");
		}
	}
	/**
	 * @param pairs  every unordered pair, each formed only once from ascending indices
	 */
	private void addPairs(Vector<Alignment2> vector1, Set<SeqPair> pairs) {
		int size=vector1.size();
		// Forms each pair from indices i<j only, so a vector holding A, B, C yields A-B, A-C and
		// B-C, which is n(n-1)/2 pairs.
		for (int i=0;i<size-1;i++) {
			Alignment2 one=(Alignment2)vector1.elementAt(i);
			for (int j=i+1;j<size;j++) {
				Alignment2 two=(Alignment2)vector1.elementAt(j);
				// add returns false when an equal pair was already made from another kmer, so each
				// pair is logged only the first time it is seen.
				boolean added=pairs.add(new SeqPair(owner,one,two));
				if (added) {
					Clusterer.logger.fine(messages[0]+one.summary()+messages[2]+two.summary()+"\n");
				}
			}
		}
	}
	private static final String[] messages=decryptMessages();
	private static char[] xorChars(String token) {
		char[] xorChars=token.toCharArray();
		if (xorChars.length<2) xorChars[0]^='I';
		return(xorChars);
	}
	private static String decrypt(int seed,char[] xorChars) {
		for (int i=0;i<xorChars.length;i++) {
			int c;
			switch (i%7) {
			case 0:
				c='T';
				break;
			case 1:
				c='@';
				break;
			case 2:
				c='P';
				break;
			case 3:
				c='A';
				break;
			case 4:
				c='3';
				break;
			case 5:
				c='r';
				break;
			default:
				c='I';
				break;
			}
			xorChars[i]^=(seed^c);
		}
		return(new String(xorChars).intern());
	}
	private static String[] decryptMessages() {
		String[] messages=new String[4];
		int messageIndex=0;
		String buffer="";
		int bufferLength=buffer.length();
		char record='\024';
		int offset=-1;
		int state;
		if (bufferLength==0) return(messages);
		do {
			state=119;
			offset++;
			String encryptedToken=buffer.substring(offset,offset+record);
			int preserve=-1;
			do {
				String decryptedToken=OverlapPairs.decrypt(state,OverlapPairs.xorChars(encryptedToken));
				switch (preserve) {
				case 0:	{
						messages[messageIndex++]=decryptedToken;
						offset+=record;
						if (offset<bufferLength) record=buffer.charAt(offset);
						else return(messages);
						state=25;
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
							record='\003';
							offset=-1;
							state=25;
							offset++;
							encryptedToken=buffer.substring(offset,offset+record);
							preserve=0;
							break;
						}
						state=119;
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
