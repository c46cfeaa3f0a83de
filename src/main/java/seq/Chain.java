package seq;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.NucleotideUtils;
import seq.utilities.WindowUtils;

/**
 * The Chain class holds a series of links. The constructor Chain(Alignment3, EnumSet) creates a
 * chain that starts at one link and grows from its destination kmer as far as possible.
 */
public class Chain implements Iterable<Alignment3> {
	private static final Logger logger;
	private static final Level fineLevel;
	private static final Level infoLevel;

	private EnumSet<Flag> options;
	private EnumSet<Flag> flags;

	List<Alignment3> links;

	THashSet<Alignment3> linkSet;

	private static final String[] strings;

	// decodes the message table in chunks, then sets up the logger
	static {
		String[] decoded = new String[44];
		int count = 0;
		String s = "";
		int length = "".length();
		char chunk = '\u0005';
		int pos = -1;
		if (length > 0) outer: while ( true ) {
			int key = 52;
			pos++;
			String part = s.substring(pos, pos + chunk);
			int stage = -1;
			while ( true ) {
				String t = decode(key, toChars(part));
				switch ( stage ) {
				case 0:
					decoded[count++] = t;
					if ( ( pos += chunk ) < length ) {
						chunk = s.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = t;
					if ( ( pos += chunk ) < length ) {
						chunk = s.charAt(pos);
						continue outer;
					}
					s = "";
					length = "".length();
					chunk = '\u0010';
					pos = -1;
					break;
				}
				key = 24;
				pos++;
				part = s.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		strings = decoded;
		logger = Log.getLogger(Chain.strings[5] == null ? "" : Chain.strings[5]);
		fineLevel = Level.FINE;
		infoLevel = Level.INFO;
	}

	/**
	 * Constructs an empty Chain.
	 */
	Chain() {
		// initialize the list of links
		this.links = new ArrayList<Alignment3>(20);
		this.linkSet = new THashSet<Alignment3>(200);
	}


	public Chain(Alignment3 alignment, EnumSet<Flag> settings) {
		this();
		this.options = settings;
		this.flags = EnumSet.noneOf(Flag.class);
		addLink(alignment);

		// grow the chain outward from the alignment
		Kmer a = alignment.getFrom();
		Kmer b = alignment.getTo();
		// this keeps track of kmers that have been visited
		HashSet<Kmer> visited = new HashSet<Kmer>();
		visited.add(a);
		visited.add(b);

		boolean flip = alignment.isAtRight(b);
		if ( logger.isLoggable(infoLevel) ) {
			logger.log(infoLevel, strings[35] + a.describe() + strings[24]
					+ ( b == null ? strings[11] : b.describe() ) + strings[20] + flip);
		}

		boolean loopFound = false;
		while ( b != null && !b.isVisited() ) {
			// grow only through a kmer with exactly one edge in the current direction,
			// and stop once a loop has been found
			if ( b.getEdgeDegree(flip) != 1 || loopFound ) {
				break;
			}
			Alignment3 nextLink = b.getEdge(flip);

			b = nextLink.otherEnd(b);

			// have we already visited this kmer? that is, have we encountered a loop?
			if ( visited.contains(b) ) {
				// yes: add a flag; the next pass stops the growth
				flags.add(Flag.BRANCH_SELF);
				logger.log(Level.SEVERE,
						strings[19] + b.describe() + strings[41]);
				loopFound = true;
			} else if ( b.isVisited() ) {
				flags.add(Flag.LINK_USED);
				if ( logger.isLoggable(infoLevel) ) {
					logger.log(infoLevel, strings[33] + b.describe());
				}
			} else {
				// make contact
				visited.add(b);
				flip = nextLink.isAtRight(b);

				// is the other end suitable for growing?
				int degree = b.getEdgeDegree(!flip);
				if ( degree > 1 ) {
					if ( logger.isLoggable(infoLevel) ) {
						logger
								.log(infoLevel, strings[6] + nextLink.label() + strings[26] + degree);
					}
					flags.add(Flag.BRANCH_IN);
					break;// cannot proceed; don't know where to go.
				}
				addLink(nextLink);
			}

			// final check
			if ( b.getEdgeDegree(flip) != 1 && logger.isLoggable(infoLevel) ) {
				logger.log(infoLevel, strings[32]
						+ b.getEdgeDegree(flip) + strings[16]);
			}
		} // end while
		if ( flags.isEmpty() ) {
			if ( b == null || b.getEdgeDegree(flip) == 0 ) {
				flags.add(Flag.NO_LINK);
			} else if ( b.getEdgeDegree(flip) > 1 ) {
				flags.add(Flag.BRANCH_OUT);
			}
		}

		if ( logger.isLoggable(infoLevel) ) {
			logger.log(infoLevel, strings[1] + linkCount() + "\n");
		}

	}


	/**
	 * Returns an Iterator over the links in the chain.
	 * 
	 * @return an Iterator, from first link to last.
	 */
	@Override
	public Iterator<Alignment3> iterator() {
		return this.links.iterator();
	}


	boolean addLink(Alignment3 link) {
		links.add(link);
		boolean success = linkSet.add(link);
		return success;
	}


	/**
	 * Reverses the order of the links. For example, links 1, 2 and 3 become links 3, 2 and 1,
	 * respectively.
	 */
	void reverse() {
		Collections.reverse(this.links);
	}


	/**
	 * Logs the links of the chain.
	 */
	public void dump() {
		if ( logger.isLoggable(fineLevel) ) {
			logger.log(fineLevel, strings[42]);
			for ( Alignment3 ssg : links ) {
				if ( ssg == null ) {
					logger.log(fineLevel, strings[43]);
				} else {
					logger.log(fineLevel, strings[0] + ssg.label());
				}
			}
		}
	}

	/**
	 * Determines the average count of the distinct start kmers of the links.
	 * 
	 * @return the average count
	 */
	protected double averageWeight() {
		double sum = 0;
		HashSet<Kmer> set = new HashSet<Kmer>(this.linkCount()*2);
		for ( Alignment3 link : this.links ){
			Kmer k = link.getFrom();
			if ( set.add(k) )
				sum += k.getCount(); 
		}
		return sum/set.size();
	}

	public int linkCount() {
		int rv = this.links.size();
		if ( rv > 1 )
			return rv;
		if ( rv == 1 ) {
			// a single link missing either end counts as none
			Alignment3 ssg = this.links.get(0);
			if ( ssg.getFrom() == null )
				return 0;
			if ( ssg.getTo() == null )
				return 0;
			return 1;
		} else
			return 0;
	}

	/**
	 * Claims the kmers of every link; fails on a link whose kmers both belong elsewhere already.
	 */
	public void validate() {
		int count = 0;
		int index = 0;
		for ( Alignment3 link : this ) {
			index++;
			int fromCount = claimNode(link.getFrom());
			int toCount = claimNode(link.getTo());

			if ( fromCount == 0 && toCount == 0 )
				throw new RuntimeException(strings[38] + index + "\n" + link.label());
			count += fromCount + toCount;
		}

		if ( logger.isLoggable(fineLevel) ) {
			logger.log(fineLevel, strings[36] + count
					+ strings[2] + linkCount() + strings[13]);
		}
	}


	private int claimNode(Kmer k) {
		if ( k == null )
			return 0;

		if ( k.isVisited() ) {
			if ( logger.isLoggable(fineLevel) )
				logger.log(fineLevel, strings[39] + k.getSequence()
						+ strings[34]);
			return 0;
		}
		if ( logger.isLoggable(fineLevel) )
			logger.log(fineLevel, strings[39] + k.getSequence()
					+ strings[31]);
		k.setVisited(true);
		return 1;
	}

	/**
	 * Retrieves the sequence of the link chain, from the first kmer on its left to the last kmer
	 * on its right.
	 * Transforms the link chain into a single string.
	 * 
	 * @return the sequence of the link chain.
	 */
	public String format() {
		StringBuilder buffer = new StringBuilder(linkCount() + 50);

		orient();

		// determine where to start
		Alignment3 ssg = links.get(0);
		Kmer k = startNode();
		if ( ssg.startsWith(k) ) {
			buffer.append(NucleotideUtils.reverseComplement(k.getSequence()));
		} else {
			buffer.append(k.getSequence());
		}

		if ( logger.isLoggable(fineLevel) ) {
			logger.log(fineLevel, strings[22] + ( ssg.isReversed() ? strings[14]
					: strings[27] ) + k.getSequence());
		}

		// j will act as the previous Kmer for any ssgs;
		// k, the most recently examined kmer...
		Kmer j = k;
		for ( Alignment3 link : this ) {
			k = link.otherEnd(j);

			if ( k == null ) {
				// this should not happen
				if ( logger.isLoggable(fineLevel) ) {
					logger.log(fineLevel, strings[4]);
				}
			} else {
				String s = k.getSequence();
				if ( !link.isAtRight(k) ) {
					s = NucleotideUtils.reverseComplement(s);
				}

				// add the "new" part of the new kmer
				String part = s.substring(s.length() - link.overlap);
				buffer.append(part);
				if ( logger.isLoggable(fineLevel) ) {
					logger.log(fineLevel, strings[17] + k.getSequence()
							+ ( link.isReversed() ? strings[14]
									: strings[27] ) + strings[12] + part
							+ strings[21] + buffer);
				}
			}
			j = k;
		}
		if ( logger.isLoggable(fineLevel) ) {
			logger.log(fineLevel, strings[15] + buffer);
		}
		return buffer.toString();
	}

	public int totalLength() {
		orient();
		// determine where to start
		Alignment3 ssg = links.get(0);
		Kmer k = startNode();

		int count = k.getLength();

		for ( Alignment3 sg : this ) {
			k = sg.otherEnd(k);
			if ( k != null )
				count += sg.overlap;
		}

		return count;
	}


	/**
	 * Flips every link whose start kmer does not follow on from the previous link.
	 */
	void orient() {
		Kmer k = startNode();
		int count = 0;
		for ( Alignment3 sg : this ) {
			// re-orient this segment, if necessary
			if ( !sg.getFrom().equals(k) ){
				if (logger.isLoggable(fineLevel))logger.log(fineLevel,strings[23]+sg.label());
				sg.flip();
				count++;
			}

			k = sg.otherEnd(k);
		}
		if (logger.isLoggable(fineLevel))logger.log(fineLevel,strings[29]+count+strings[13]);
	}


	String summarize() {
		return linkCount() + strings[30]
				+ WindowUtils.formatDecimal(averageWeight(), 1, false)
				+ strings[25]
				+ startBranches(false) + strings[37]
				+ endBranches(false) + " " + format();
	}


	Kmer startNode() {
		Alignment3 ssg = links.get(0);
		Kmer k = ( linkCount() <= 1 ) ? ssg.getFrom() : ssg
				.sharedNode(links.get(1));
		return k;
	}

	int startBranches(boolean in) {
		if ( linkCount() == 0 )
			return 0;
		Alignment3 ssg = links.get(0);
		Kmer k = ( linkCount() == 1 ) ? ssg.getFrom() : ssg
				.sharedNode(links.get(1));

		if ( k == null )
			return 0;
		else {
			boolean orient = ssg.endsAt(k);
			return ( in ) ? k.getEdgeDegree(orient) : k.getEdgeDegree(!orient);
		}
	}

	int endBranches(boolean out) {
		if ( linkCount() == 0 )
			return 0;
		Alignment3 sg = links.get(linkCount() - 1);
		Kmer k = ( linkCount() == 1 ) ? sg.getTo() : sg
				.sharedNode(links.get(linkCount() - 2));

		if ( k == null )
			return 0;
		else {
			boolean orient = sg.endsAt(k);
			return ( out ) ? k.getEdgeDegree(orient) : k.getEdgeDegree(!orient);
		}
	}

	/**
	 * Finds the last link of this chain that also belongs to the given chain.
	 * 
	 * @param lc
	 * @return the shared link, or null if there is none
	 */
	public Alignment3 findLastSharedLink(Chain lc) {
		Alignment3 link = null;
		for ( int i = linkCount() - 1; i >= 0; i-- ) {
			link = links.get(i);
			if ( lc.links.contains(link) ) {
				if ( logger.isLoggable(fineLevel) )
					logger.log(fineLevel, strings[7] + link.label());
				return link;
			}
		}
		if ( logger.isLoggable(fineLevel) )
			logger.log(fineLevel, strings[3]);
		return null;
	}


	/**
	 * 
	 * @param link
	 */
	public void removeLink(Alignment3 link) {
		if ( link == null ) {
			if ( logger.isLoggable(fineLevel) )
				logger.log(fineLevel, strings[28]);
			return;
		}
		int index = links.indexOf(link);
		if ( index < 0 ) {
			if ( logger.isLoggable(fineLevel) )
				logger.log(fineLevel, strings[40]);
			throw new RuntimeException(strings[8]);
		}
		truncateAfter(index);
	}

	/**
	 * Keeps only the links that come after the given index.
	 * 
	 * @param index
	 */
	public void truncateAfter(int index) {
		int count = linkCount() - index - 1;
		List<Alignment3> newList = new ArrayList<Alignment3>(count);
		for ( int i = 0; i < count; i++ ) {
			Alignment3 link = links.get(i + index + 1);
			newList.add(link);
		}

		if ( logger.isLoggable(fineLevel) )
			logger.log(fineLevel, strings[18]
					+ index + strings[9] + linkCount() + strings[10] + count);
		links = newList;
	}


	/**
	 * 
	 * @param links
	 */
	public void removeLast(int links) {
		if ( links >= this.links.size() ) {
			this.links.clear();
		} else {
			for ( int i = 0; i < links; i++ )
				this.links.remove(this.links.size() - 1);
		}
	}

	public EnumSet<Flag> getOptions() {
		return options;
	}


	public EnumSet<Flag> getFlags(){
		return flags;
	}

	/**
	 * Returns the given exception unchanged.
	 * 
	 * @param t
	 */
	private static RuntimeException pass(RuntimeException t) {
		return t;
	} // end pass

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if ( chars.length < 2 ) {
			chars[0] ^= 0x7d;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for ( int i = 0; i < chars.length; i++ ) {
			int mask;
			switch ( i % 7 ) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 62;
				break;
			case 3:
				mask = 119;
				break;
			case 4:
				mask = 127;
				break;
			case 5:
				mask = 70;
				break;
			default:
				mask = 125;
				break;
			}
			chars[i] = (char) ( chars[i] ^ ( key ^ mask ) );
		}
		return new String(chars).intern();
	}
}
