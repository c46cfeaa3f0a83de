package seq;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * A link between two sequences found from read pairs: the target lies near
 * the source, at a distance (the gap between them) estimated from each pair.
 * Negative distances are overlaps.
 */
public class Edge {

	static final Logger logger = Log.getLogger(Edge.class.getName());

	final Sequence source;
	final Sequence target;
	/** The mean distance of the target from the source. */
	int distance;
	/** The number of pairs in range that support the link. */
	int count;

	private final List<SequencePair> pairs = new ArrayList<SequencePair>();
	private final List<Model> models = new ArrayList<Model>();
	private int invalid;
	private int flipped;

	public Edge(Sequence source, Sequence target) {
		this.source = source;
		this.target = target;
	}

	/** Adds a read pair that links the two sequences; pairs out of range only count against the link. */
	public void addPair(SequencePair pair, boolean valid, boolean reversed, Model model) {
		if (!valid) {
			invalid++;
			return;
		}
		pairs.add(pair);
		models.add(model);
		count++;
		if (reversed)
			flipped++;
		long sum = 0;
		for (SequencePair p : pairs)
			sum += p.slack;
		distance = (int) Math.round(sum / (double) pairs.size());
	}

	// *** positions of the target, relative to the end of the source

	public int getPosition() {
		return distance;
	}

	public int getOffset() {
		return distance;
	}

	public int cost() {
		return distance;
	}

	public int getMinPosition() {
		int min = Integer.MAX_VALUE;
		for (SequencePair p : pairs)
			min = Math.min(min, p.slack);
		return pairs.isEmpty() ? distance : min;
	}

	public int getMaxPosition() {
		int max = Integer.MIN_VALUE;
		for (SequencePair p : pairs)
			max = Math.max(max, p.slack);
		return pairs.isEmpty() ? distance : max;
	}

	public int getStart() {
		return getMinPosition();
	}

	public int getEnd() {
		return getMaxPosition();
	}

	/** The mean of the largest distances the pairs allow. */
	public int getUpperPosition() {
		return getMeanMax();
	}

	/** The smallest distance any pair allows. */
	public int getMinLink() {
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < pairs.size(); i++)
			min = Math.min(min, models.get(i).getLowerBound() - pairs.get(i).span);
		return pairs.isEmpty() ? distance : min;
	}

	/** The largest distance any pair allows. */
	public int getMaxLink() {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < pairs.size(); i++)
			max = Math.max(max, models.get(i).getUpperBound() - pairs.get(i).span);
		return pairs.isEmpty() ? distance : max;
	}

	public int getMeanMin() {
		if (pairs.isEmpty())
			return distance;
		long sum = 0;
		for (int i = 0; i < pairs.size(); i++)
			sum += models.get(i).getLowerBound() - pairs.get(i).span;
		return (int) Math.round(sum / (double) pairs.size());
	}

	public int getMeanMax() {
		if (pairs.isEmpty())
			return distance;
		long sum = 0;
		for (int i = 0; i < pairs.size(); i++)
			sum += models.get(i).getUpperBound() - pairs.get(i).span;
		return (int) Math.round(sum / (double) pairs.size());
	}

	/** The mean span of the pairs. */
	public int getSpan() {
		if (pairs.isEmpty())
			return 0;
		long sum = 0;
		for (SequencePair p : pairs)
			sum += p.span;
		return (int) Math.round(sum / (double) pairs.size());
	}

	// *** the kind of link

	/** True when most pairs put the target on the other strand. */
	public boolean isReversed() {
		return 2 * flipped > count;
	}

	public boolean isInverted() {
		return isReversed();
	}

	/** True when the target overlaps the source. */
	public boolean isAnchored() {
		return distance < 0;
	}

	/** True when the pairs in range outnumber those out of range. */
	public boolean isValid() {
		return count > 0 && count >= invalid;
	}

	/** The bases that fill the gap, from a pair that spans it; null when none does. */
	public byte[] getPayload() {
		if (distance <= 0)
			return null;
		for (SequencePair p : pairs) {
			byte[] data = p.getData();
			if (data != null && data.length >= distance) {
				byte[] gap = new byte[distance];
				System.arraycopy(data, 0, gap, 0, distance);
				return gap;
			}
		}
		return null;
	}

	/** The number of pairs whose insert, with the target placed at the mean distance, fits their model. */
	public int score(Model model) {
		int score = 0;
		for (SequencePair p : pairs) {
			int insert = p.span + distance;
			if (insert >= model.getLowerBound() && insert <= model.getUpperBound())
				score++;
		}
		return score;
	}

	// *** placing two targets of the same source

	/** The length by which the targets of the two links overlap, at their mean distances. */
	public int overlap(Edge other) {
		int start = Math.max(distance, other.distance);
		int end = Math.min(distance + target.length(), other.distance + other.target.length());
		return end - start;
	}

	public boolean overlaps(Edge other, int maxOverlap) {
		return overlap(other) > maxOverlap;
	}

	/** True when the ranges [start1, end1] and [start2, end2] overlap by no more than maxOverlap. */
	public static boolean isCompatible(int start1, int end1, int start2, int end2, int maxOverlap) {
		return Math.min(end1, end2) - Math.max(start1, start2) <= maxOverlap;
	}

	public String describe() {
		return source.getName() + " " + target.getName() + " " + count + " " + distance + " "
				+ getMinPosition() + " " + getMaxPosition() + (isReversed() ? " -" : " +");
	}

	@Override
	public String toString() {
		return describe();
	}
}
