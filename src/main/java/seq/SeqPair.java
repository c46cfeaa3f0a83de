package seq;

import java.util.Iterator;
import java.util.Vector;

/**
 * Holds a "pair" of alignments, and can give the number of child
 * sequences they share.
 */
class SeqPair implements Comparable<SeqPair> {
	final Clusterer owner;

	/**
	 * The alignments in this pair
	 */
	final Alignment2 first,second;
	/**
	 * The number of sequences in common
	 */
	int shared;
	/**
	 * Creates a new pair containing these two alignments.
	 */
	public SeqPair(Clusterer pparent,Alignment2 first1, Alignment2 second1) {
		owner=pparent;
		if (first1.compareTo(second1)<0){
			first=first1;
			second=second1;
		} else {
			first=second1;
			second=first1;
		}
	}
	/**
	 * Gets the smaller alignment of the two
	 * @return the alignment with the smaller length
	 */
	public Alignment2 smaller(){
		if (first.getLength()<second.getLength()) return first;
		else return second;
	}
	public int hashCode() {
		return (first.hashCode()+second.hashCode());
	}
	public boolean equals(Object obj) {
		if (!(obj instanceof SeqPair)) return false;
		SeqPair sp=(SeqPair)obj;
		return ((first.equals(sp.first))&&(second.equals(sp.second)));
	}
	public int compareTo(SeqPair in) {
		if (this.equals(in)) return 0;
		int temp=first.compareTo(in.first);
		if (temp!=0) return temp;
		return(second.compareTo(in.second));
	}
	/**
	 * Gets a list of the sequences these alignments have
	 * in common
	 * @return the sequences in common
	 */
	public Vector<Sequence> commonKeys() {
		Vector<Sequence> res=new Vector<Sequence>();
		for (Iterator it=first.getElements().iterator();it.hasNext();) {
			Sequence s=(Sequence)it.next();
			if (second.contains(s)) res.add(s);
		}
		return res;
	}
	/**
	 * Sets the number of keys in common.
	 */
	public void countShared() {
		int unshared=0;
		for (Iterator it=first.getElements().iterator();it.hasNext();) {
			Sequence s=(Sequence)it.next();
			if (second.contains(s)) shared++;
			else unshared++;
		}
		Clusterer.logger.fine(shared+messages[0]+first.summary()+messages[1]+second.summary()+"\n");
	}
	private static char[] xorChars(String token) {
		char[] xorChars=token.toCharArray();
		if (xorChars.length<2) xorChars[0]^='X';
		return(xorChars);
	}
	private static String decrypt(int seed,char[] xorChars) {
		for (int i=0;i<xorChars.length;i++) {
			int c;
			switch (i%7) {
			case 0:
				c='6';
				break;
			case 1:
				c='Z';
				break;
			case 2:
				c='4';
				break;
			case 3:
				c='O';
				break;
			case 4:
				c='e';
				break;
			case 5:
				c='l';
				break;
			default:
				c='X';
				break;
			}
			xorChars[i]^=(seed^c);
		}
		return(new String(xorChars).intern());
	}
	private static String[] decryptMessages() {
		String[] messages=new String[2];
		int messageIndex=0;
		String buffer="";
		int bufferLength=buffer.length();
		char record=' ';
		int offset=-1;
		int state;
		if (bufferLength==0) return(messages);
		do {
			state=41;
			offset++;
			String encryptedToken=buffer.substring(offset,offset+record);
			int preserve=-1;
			do {
				String decryptedToken=SeqPair.decrypt(state,SeqPair.xorChars(encryptedToken));
				switch (preserve) {
				default: {
						messages[messageIndex++]=decryptedToken;
						offset+=record;
						if (offset<bufferLength) record=buffer.charAt(offset);
						else return(messages);
						state=41;
						offset++;
						encryptedToken=buffer.substring(offset,offset+record);
						preserve=-1;
						break;
					}
				}
			} while (true);
		} while (true);
	}
	private static final String[] messages=decryptMessages();
}
