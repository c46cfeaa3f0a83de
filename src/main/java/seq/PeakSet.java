/*
 * Groups edges from one sample by peak key, each Edge accumulating pairs through addPeak. select,
 * resolveOverlaps and score each take the edges whose count meets a cutoff via collectPeaks,
 * sorted by a comparator. resolveOverlaps compares pairs of strongly overlapping peaks by count
 * ratio and adds one or both to the shared EdgeIndex, then resolveTriples examines groups of three
 * overlapping peaks not yet in that index. The EdgeIndex passed in carries results between these
 * passes.
 */
package seq;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeakSet implements Iterable<Edge> {

	private static final Logger logger;

	/**
	 * Limit on the ratio of larger to smaller count used by the pair and triple rules.
	 */
	private static double maxRatio = 2;
	private Sequence sampleKey;

	private boolean filterEnabled;
	/**
	 * One Edge per peak key; LinkedHashMap keeps first-insertion order for iteration and
	 * collectPeaks.
	 */
	private Map<Sequence, Edge> peaksById;
	public PeakSet(Sequence sampleKey) {
		peaksById = new LinkedHashMap<Sequence, Edge>();
		this.sampleKey = sampleKey;
	}

	public void addPeak(SequencePair sequencePair, Sequence peakKey, boolean strand1, boolean strand2,
			Model pairModel) {
		// The first call for a key creates its Edge; later calls only add pairs to it.
		Edge edge = peaksById.get(peakKey);
		if (edge == null) {
			edge = new Edge(sampleKey, peakKey);
			peaksById.put(peakKey, edge);
		}
		edge.addPair(sequencePair, strand1, strand2, pairModel);
	}

	public Edge getPeak(Sequence peakKey) {
		return peaksById.get(peakKey);
	}

	public AlignBlockList select(int cutoff, boolean filterEnabled, EdgeIndex globalIndex) {
		this.filterEnabled = filterEnabled;
		Vector<Edge> selectedPeaks = collectPeaks(cutoff, new SumComparator());
		return new AlignBlockList(selectedPeaks, filterEnabled, globalIndex);
	}

	void resolveOverlaps(int cutoff, EdgeIndex globalIndex) {
		// Descending order means peakX's count is never below peakY's, so when only one is added
		// it is the weaker peakY. Counts 30 and 20 give ratio 1.5, so both are added; 30 and 10
		// give 3.0, so only the 10-count edge is.
		Vector<Edge> peaks = collectPeaks(cutoff, new DescendingComparator(this, null));
		for (int x = 0; x < peaks.size() - 1; x++) {
			Edge peakX = peaks.elementAt(x);
			for (int y = x + 1; y < peaks.size(); y++) {
				Edge peakY = peaks.elementAt(y);
				if (peakX.overlap(peakY) > 80) {
					double ratio = ratioOf(peakX, peakY);
					logger.fine(messages[1] + peakX.target + messages[3] + peakY.target
							+ messages[8] + ratio + "\n");
					if (ratio < maxRatio) {
						globalIndex.addEdge(peakX);
						globalIndex.addEdge(peakY);
					} else {
						globalIndex.addEdge(peakY);
					}
				}
			}
		}
		resolveTriples(cutoff, peaks, globalIndex);
	}

	private double ratioOf(Edge preferred, Edge alternative) {
		// The double cast avoids integer division; 30 and 10 give 3.0 whichever order they are
		// passed in.
		return Math.max(preferred.count, alternative.count) / (double)Math.min(preferred.count, alternative.count);
	}

	private void resolveTriples(int cutoff, Vector<Edge> peaks, EdgeIndex globalIndex) {
		// Needs at least three peaks; peaks already in the index are skipped as the first of a
		// triple.
		for (int x = 0; x < peaks.size() - 2; x++) {
			Edge firstX = peaks.elementAt(x);
			if (globalIndex.containsEdge(firstX)) {
				continue;
			}
			int y = x + 1;
			// y only increases, so this loop ends; each pass gathers a fresh firstY that overlaps
			// firstX and a secondY that overlaps both, skipping indexed peaks.
			while (y < peaks.size() - 1) {
				Edge firstY = null;
				Edge secondY = null;
				while ((secondY==null) && y < peaks.size()-1) {
					Edge nextY = peaks.elementAt(y);
					if (firstX.overlaps(nextY, 80)
							&& !globalIndex.containsEdge(nextY)) {
						if (firstY==null) {
							firstY = nextY;
						} else if (firstY.overlaps(nextY, 80)) {
							secondY = nextY;
						}
					}
					y++;
				}
				if (secondY==null) {
					continue;
				}
				resolveTriple(firstX, firstY, secondY, globalIndex, 80);
			}
		}
	}

	private void resolveTriple(Edge firstX, Edge firstY, Edge secondY, EdgeIndex globalIndex,
			int maxOverlap) {
		Level level = Level.FINE;
		Edge[] edges = new Edge[3];
		edges[0] = firstX;
		edges[1] = firstY;
		edges[2] = secondY;
		Arrays.sort(edges, new CostComparator());
		// Each edge becomes a start and end span of its target's length: edge 0 starts midway
		// between its min and max positions, edge 1 at its min position.
		int mid0 = (edges[0].getMinPosition() + edges[0].getMaxPosition()) / 2;
		int end0 = mid0 + edges[0].target.length();
		int head1 = edges[1].getMinPosition();
		int end1 = head1 + edges[1].target.length();
		boolean areFirstTwoOK = Edge.isCompatible(mid0, end0, head1, end1,
				maxOverlap);
		// After both checks below, areAllOK is true when edges 0 and 1 are compatible, or
		// otherwise when edges 1 and 2 are.
		boolean areAllOK = false;
		if (!areFirstTwoOK) {
			int head2 = (edges[2].getMinPosition() + edges[2].getUpperPosition())/2;
			int end2 = head2 + edges[2].target.length();
			areAllOK = Edge.isCompatible(head1, end1, head2, end2, maxOverlap);
		}
		if (!areAllOK) {
			areAllOK = Edge.isCompatible(mid0, end0, head1, end1, maxOverlap);
		}

		logger.log(level, messages[5] + firstX.source.getName()
				+ messages[7] + firstX.target + "" + firstY.target
				+ "" + secondY.target + messages[11] + areAllOK);

		if (areAllOK) {
			// Re-sorted so edges[0] has the largest count. Counts 40, 30, 10 give ratio213 3.0, so
			// only the 10-count edge is added; counts 90, 30, 20 give ratio213 1.5 and ratio312
			// 3.0, so both lower edges are added.
			Arrays.sort(edges, new DescendingComparator(this, null));
			double ratio213 = ratioOf(edges[1], edges[2]);
			double ratio312 = ratioOf(edges[0], edges[1]);
			if (ratio213 > maxRatio) {
				logger.log(level, messages[10] + edges[2].target + messages[0]
						+ ratio213);
				globalIndex.addEdge(edges[2]);
			} else if (ratio312 > maxRatio) {
				logger.log(level, messages[6] + edges[1].target
						+ messages[2] + edges[2].target
						+ messages[4] + ratio312);
				globalIndex.addEdge(edges[1]);
				globalIndex.addEdge(edges[2]);
			}
		}
	}

	private Vector<Edge> collectPeaks(int cutoff, Comparator<Edge> cmp) {
		// Returns a new Vector of edges whose count is at least cutoff; the map itself is not
		// changed.
		Vector<Edge> selectedEdges = new Vector<Edge>(peaksById.size());
		for (Sequence readSeq : peaksById.keySet()) {
			Edge edge = peaksById.get(readSeq);
			if (edge.count >= cutoff) {
				selectedEdges.add(edge);
			}
		}
		Collections.sort(selectedEdges, cmp);
		return selectedEdges;
	}

	int score(Model intensityCurve) {
		// Cutoff 2 leaves out edges seen only once; the result is the sum of each remaining edge's
		// score.
		Vector<Edge> peaks = collectPeaks(2, new CostComparator());
		int score = 0;
		for (Edge edge : peaks) {
			score += edge.score(intensityCurve);
		}
		return score;
	}

	@Override
	public Iterator<Edge> iterator() {
		// Yields every edge, whatever its count, in first-insertion order.
		return peaksById.values().iterator();
	}

	private static final String[] messages;
	static {
		String[] out = new String[12];
		int count = 0;
		String in = "";
		int lastX = in.length();
		char partLength = '\r';
		int x = -1;
		int key = 111;
		boolean secondPart = false;
		if (lastX > 0) while (true) {
			x++;
			out[count++] = decode(key, prepare(in.substring(x, x + partLength)));
			if ((x += partLength) < lastX) {
				partLength = in.charAt(x);
				continue;
			}
			if (secondPart) {
				break;
			}
			in = "";
			lastX = in.length();
			partLength = '\u0019';
			x = -1;
			key = 81;
			secondPart = true;
		}
		messages = out;
		logger = messages[9] == null ? Log.getLogger(PeakSet.class.getName()) : Log.getLogger(messages[9]);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the stored string constants.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 72;
				break;
			case 1:
				mask = 103;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 18;
				break;
			case 4:
				mask = 17;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
