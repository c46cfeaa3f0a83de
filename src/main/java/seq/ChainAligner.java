package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import seq.utilities.SequenceComparator;

/**
 * Merges two alignments that share sequences, lining up the placements
 * of their shared keys and checking that the placements agree.
 */
public class ChainAligner {
	/**
	 * Message strings, stored XOR-encoded and decoded when the class loads.
	 */
	private static final String[] messages=decryptMessages();
	private static final Logger logger=Log.getLogger(messages[6] == null ? "" : messages[6]);
	/**
	 * Aligns second against first, anchored on their highest-ranked shared key.
	 *
	 * @param first   the anchor alignment, never moved
	 * @param second  the alignment shifted onto the anchor
	 * @param graph   NodeGraph passed down to applyPlacements
	 * @throws SeqException if the placements of the two alignments disagree
	 */
	public void align(Alignment2 first,Alignment2 second,NodeGraph graph) throws SeqException {
		logger.info(messages[14]+first.getLabel()+messages[0]+second.getLabel()+"\n");
		first.logDetails();
		second.logDetails();
		try {
			Sequence key=bestKey(first,second);
			List<Candidate> chain=collectChains(first,second,key);
			Collections.sort(chain);
			shiftToZero(chain);
			logChains(chain);
			verifyOffsets(chain);
			first.applyPlacements(chain,graph);
			second.setParent(first);
			logger.info(messages[15]);
		} catch (SeqException e) {
			logger.info(messages[7]);
			throw e;
		}
	}
	private void verifyOffsets(List<Candidate> chain) throws SeqException {
		int previous=-32768;
		for (Candidate hit:chain) {
			final int gap=previous-hit.priority;
			if (gap>(hit.position+80)) {
				logger.fine(messages[12]+
						hit.value.buildLabel()+" "+hit.priority+
						messages[13]+previous+
						messages[8]+gap+"\n");
				throw new SeqException();
			}
			previous=hit.priority+hit.value.leadingElements();
		}
		logger.fine(messages[3]);
	}
	// shift priorities so the first candidate sits at zero
	private void shiftToZero(List<Candidate> chain) {
		int min=chain.get(0).priority;
		for (Candidate c:chain) c.priority-=min;
	}
	/**
	 * Returns the shared key that ranks highest under the sequence comparator.
	 */
	Sequence bestKey(Alignment2 first,Alignment2 second) {
		List<Sequence> common=sharedKeys(first,second);
		Collections.sort(common,Collections.reverseOrder(new SequenceComparator()));
		return(common.get(0));
	}
	List<Sequence> sharedKeys(Alignment2 s1,Alignment2 s2) {
		List<Sequence> common=new ArrayList<Sequence>();
		for (Sequence k:s1) {
			if (s2.contains(k)) common.add(k);
		}
		return(common);
	}

	/**
	 * Collects one {@link Candidate} per key: for a key both alignments share,
	 * the candidate with the smaller position; otherwise the candidate of the
	 * alignment that has the key. Shared keys that appear earlier in the second
	 * alignment than the previous shared key are collected along the way; if any
	 * were found and an offset check failed, the first such failure is thrown.
	 */
	private List<Candidate> collectChains(Alignment2 a0,Alignment2 a1,Sequence key) throws SeqException {
		Map<Sequence,Candidate> l0=a0.buildPlacements(key);
		Map<Sequence,Candidate> l1=a1.buildPlacements(key);
		List<Candidate> chain=new ArrayList<Candidate>(l0.size()+l1.size()-1);
		int keys=0;
		int reference=0;
		int next=0;
		SeqException invertedOrder=null;
		List<Sequence> offenders=new ArrayList<Sequence>();
		for (Sequence k:l0.keySet()) {
			keys++;
			Candidate cp0=l0.get(k);
			if (l1.containsKey(k)) {
				Candidate cp1=l1.get(k);
				int second=a1.indexOf(k);
				if (second<next) {
					// key sits earlier in the second alignment than the previous shared key
					offenders.add(k);
					logger.fine(messages[9]+k.getName()+messages[5]+a0.getLabel()+
							messages[0]+a1.getLabel()+"\n");
				}
				next=second;
				try {
					reference=diffOffset(cp0,cp1,reference);
				} catch (SeqException se) {
					if (invertedOrder==null) invertedOrder=se;
				}
				if (cp0.position>cp1.position) chain.add(cp1);
				else chain.add(cp0);
			} else {
				chain.add(cp0);
			}
		}
		if ((invertedOrder!=null)&&(offenders.size()>0)) throw invertedOrder;
		for (Sequence k:l1.keySet()) {
			if (!l0.containsKey(k)) chain.add(l1.get(k));
		}
		return(chain);
	}
	/**
	 * Returns the priority difference of the two candidates for one shared key.
	 * Throws if the difference lies outside the tolerance both from zero and
	 * from the previous difference.
	 */
	private int diffOffset(Candidate c0,Candidate c1,int reference) throws SeqException {
		int offset=c0.priority-c1.priority;
		// tolerance is the sum of both positions, but never below 800
		int swap=c0.position+c1.position;
		if (swap<800) swap=800;
		if ((Math.abs(offset)>swap)&&(Math.abs(offset-reference)>swap)) {
			String s=messages[4]+c0.value.buildLabel()+messages[17]+c0.priority+
					messages[11]+c1.priority+
					messages[16]+offset+messages[2]+reference+
					messages[10]+swap;
			logger.info(s+"\n");
			throw new SeqException(s);
		}
		return(offset);
	}
	private void logChains(List<Candidate> chain) {
		logger.fine(messages[1]);
		for (Candidate c:chain) logger.fine(c+"\n");
	}

	private static char[] xorChars(String token) {
		char[] xorChars=token.toCharArray();
		if (xorChars.length<2) xorChars[0]^='S';
		return(xorChars);
	}
	private static String decrypt(int seed,char[] xorChars) {
		for (int i=0;i<xorChars.length;i++) {
			int c;
			switch (i%7) {
			case 0:
				c='o';
				break;
			case 1:
				c='\013';
				break;
			case 2:
				c='5';
				break;
			case 3:
				c='y';
				break;
			case 4:
				c='1';
				break;
			case 5:
				c='W';
				break;
			default:
				c='S';
				break;
			}
			xorChars[i]^=(seed^c);
		}
		return(new String(xorChars).intern());
	}
	private static String[] decryptMessages() {
		String[] messages=new String[18];
		int messageIndex=0;
		String buffer="";
		int bufferLength=buffer.length();
		char record='\003';
		int offset=-1;
		int state;
		if (bufferLength > 0) do {
			state=112;
			offset++;
			String encryptedToken=buffer.substring(offset,offset+record);
			int preserve=-1;
			do {
				String decryptedToken=ChainAligner.decrypt(state,ChainAligner.xorChars(encryptedToken));
				switch (preserve) {
				case 0:	{
						messages[messageIndex++]=decryptedToken;
						offset+=record;
						if (offset<bufferLength) record=buffer.charAt(offset);
						else return(messages);
						state=112;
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
							state=112;
							offset++;
							encryptedToken=buffer.substring(offset,offset+record);
							preserve=0;
							break;
						}
						state=112;
						offset++;
						encryptedToken=buffer.substring(offset,offset+record);
						preserve=-1;
						break;
					}
				}
			} while (true);
		} while (true);
		return(messages);
	}
}
