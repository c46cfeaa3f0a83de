package seq;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seq.app.Application;
import seq.utilities.NucleotideUtils;

/**
 * The k-mer analysis of reads. The k-mers of the reads, of both strands, are
 * counted into a de Bruijn graph; its unbranched paths are the sequences the
 * reads assemble to. Before the paths are read, weak branches (tips and the
 * weaker side of bubbles, whose coverage is below a ratio of the strongest
 * branch) are removed. K-mers seen in many more copies than most are repeats.
 * A read whose k-mers fall in two sequences of an index bridges them. The
 * workers check through it whether the run was cancelled.
 */
public class Analyzer {

	private static final String BASES = "ACGT";

	/** The k-mer size of the size analysis. */
	private static final int SIZE_ANALYSIS_K = 25;

	private int k;
	/** The k-mers of the graph with their counts. */
	private final HashMap<String, int[]> counts;
	private final List<Record2> records = new ArrayList<Record2>();
	private int workers = 1;
	/** Every step-th k-mer of a read is looked up in an index. */
	private int step = 1;

	private float ratio;
	/** The longest weak branch removed, in k-mers. */
	private int window = Integer.MAX_VALUE;
	private int minLength;
	private int maxGap;
	private int minDistance;

	// the reads added as copies of the one before: how many copies each read had
	private boolean inCopies;
	private final List<Integer> copies = new ArrayList<Integer>();

	/** The paths of the graph, longest first; null until read. */
	private List<String> paths;

	private final Set<String> repeats = new HashSet<String>();
	private final IdentityHashMap<Record2, BitSet> repeatMaps = new IdentityHashMap<Record2, BitSet>();
	private int minRange;

	// the size analysis
	private int lowLimit;
	private int highLimit;
	private boolean failed;
	private boolean truncated;

	private KmerIndex2 seeds;

	/** An analyzer that finds the reads linking the sequences of an index, with the given number of workers. */
	public Analyzer(int workers) {
		this.workers = Math.max(1, workers);
		this.counts = new HashMap<String, int[]>();
	}

	/** An empty graph of k-mers of size k, sized for about the given number of copies of each. */
	public Analyzer(int k, int capacity) {
		this.k = k;
		this.counts = new HashMap<String, int[]>(Math.max(16, capacity * 16));
	}

	public Analyzer(int k, List<Record2> reads) {
		this(k, 1, reads);
	}

	/** The graph of the reads; every step-th k-mer of a read is looked up in an index. */
	public Analyzer(int k, int step, List<Record2> reads) {
		this.k = k;
		this.step = Math.max(1, step);
		this.counts = new HashMap<String, int[]>(Math.max(16, reads.size() * 64));
		for (Record2 r : reads)
			addRecord(r);
	}

	/**
	 * The size analysis of the reads: they are assembled; k-mers seen fewer
	 * than lowLimit times are errors, those seen more than highLimit times
	 * repeats.
	 */
	public Analyzer(int lowLimit, int highLimit, List<Record2> reads, int workers) throws StatusException {
		this(SIZE_ANALYSIS_K, 1, reads);
		this.lowLimit = lowLimit;
		this.highLimit = highLimit;
		this.workers = Math.max(1, workers);
		checkCancelled();
		if (lowLimit > 1)
			removeLowCoverage(lowLimit);
		if (highLimit > 0)
			for (Map.Entry<String, int[]> e : counts.entrySet())
				if (e.getValue()[0] > highLimit)
					repeats.add(e.getKey());
		simplify();
		failed = getPaths().length == 0;
	}

	/**
	 * The seeds of the reads for trimming: the k-mers of the seed length at
	 * the start of each window of a read, where the k-mer table knows the
	 * bases there.
	 */
	public static Analyzer build(int windowSize, List<Record2> records, int seedLength, KmerIndex2 table) {
		Analyzer a = new Analyzer(seedLength, 1);
		a.window = windowSize;
		a.seeds = new KmerIndex2(seedLength, records.size() * 4L);
		int known = table.getK();
		for (Record2 r : records) {
			byte[] bases = r.getValue();
			for (int i = 0; bases != null && i + Math.max(seedLength, known) <= bases.length; i += Math.max(1, windowSize)) {
				byte[] kmer = new byte[known];
				System.arraycopy(bases, i, kmer, 0, known);
				if (table.lookup(kmer) == null)
					continue;
				byte[] seed = new byte[seedLength];
				System.arraycopy(bases, i, seed, 0, seedLength);
				a.seeds.add(seed, null, 0);
			}
		}
		return a;
	}

	/** The seeds found by build. */
	public KmerIndex2 index() {
		return seeds;
	}

	/** Throws when the user cancelled the run. */
	public static void checkCancelled() throws StatusException {
		Application.checkCancelled();
	}

	// *** the reads

	private void addRecord(Record2 r) {
		records.add(r);
		if (r.getValue() != null)
			addRead(new String(r.getValue()));
	}

	/** Counts the k-mers of the read and of its reverse complement. */
	public void addRead(String read) {
		read = read.toUpperCase();
		if (inCopies && !copies.isEmpty())
			copies.set(copies.size() - 1, copies.get(copies.size() - 1) + 1);
		else
			copies.add(1);
		add(read);
		add(NucleotideUtils.reverseComplement(read));
		paths = null;
	}

	private void add(String read) {
		for (int i = 0; i + k <= read.length(); i++) {
			String kmer = read.substring(i, i + k);
			int[] c = counts.get(kmer);
			if (c == null)
				counts.put(kmer, new int[] { 1 });
			else
				c[0]++;
		}
	}

	public void setReads(String[] reads) {
		for (String read : reads)
			addRead(read);
	}

	/** The read that follows is another copy of the one before. */
	public void nextCopy() {
		inCopies = true;
	}

	/** Ends the copies: the next read is a read of its own. */
	public void endCopies() {
		inCopies = false;
	}

	// *** the settings of the simplification and of the paths reported

	/** Branches whose coverage is below this ratio of the strongest branch are removed. */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setThreshold(float threshold) {
		setRatio(threshold);
	}

	public void setMinCommonRatio(float ratio) {
		setRatio(ratio);
	}

	/** The longest branch, in k-mers, that is removed as weak. */
	public void setWindow(int window) {
		this.window = window;
		paths = null;
	}

	/** Paths shorter than this are not reported. */
	public void setMinLength(int minLength) {
		this.minLength = minLength;
		paths = null;
	}

	/** Reads must overlap by this many bases: shorter paths are not reported. */
	public void setMinOverlap(int minOverlap) {
		setMinLength(minOverlap + k);
	}

	/** Paths that begin alike for this many bases are one path: the longer is kept. */
	public void setMinDistanceBetweenBegins(int distance) {
		this.minDistance = distance;
		paths = null;
	}

	/** The paths counted as reported must be longer than this. */
	public void setMaxGap(int maxGap) {
		this.maxGap = maxGap;
	}

	// *** the graph

	private boolean has(String kmer) {
		return counts.containsKey(kmer);
	}

	private int count(String kmer) {
		int[] c = counts.get(kmer);
		return c == null ? 0 : c[0];
	}

	private List<String> successors(String kmer) {
		List<String> next = new ArrayList<String>(4);
		String suffix = kmer.substring(1);
		for (int i = 0; i < 4; i++)
			if (has(suffix + BASES.charAt(i)))
				next.add(suffix + BASES.charAt(i));
		return next;
	}

	private List<String> predecessors(String kmer) {
		List<String> previous = new ArrayList<String>(4);
		String prefix = kmer.substring(0, kmer.length() - 1);
		for (int i = 0; i < 4; i++)
			if (has(BASES.charAt(i) + prefix))
				previous.add(BASES.charAt(i) + prefix);
		return previous;
	}

	/** Removes the k-mer with its reverse complement. */
	private void remove(String kmer) {
		counts.remove(kmer);
		counts.remove(NucleotideUtils.reverseComplement(kmer));
	}

	/** Removes the k-mers seen fewer than the given number of times. */
	public void removeLowCoverage(int minCount) {
		for (Iterator<int[]> it = counts.values().iterator(); it.hasNext();)
			if (it.next()[0] < minCount)
				it.remove();
		paths = null;
	}

	/** The number of k-mers of the graph. */
	public int getGraphSize() {
		return counts.size();
	}

	/**
	 * Removes the weak branches: at a k-mer with more than one successor, a
	 * branch whose coverage is below the ratio of the strongest, and a branch
	 * that ends (a tip) shorter than another that goes on; a branch longer
	 * than the window stays. Returns the number of branches removed.
	 */
	public int simplify() {
		int removed = 0;
		boolean changed = true;
		while (changed) {
			changed = false;
			for (String kmer : new ArrayList<String>(counts.keySet())) {
				if (!has(kmer))
					continue;
				List<String> next = successors(kmer);
				if (next.size() < 2)
					continue;
				int strongest = 0;
				int longest = 0;
				List<List<String>> branches = new ArrayList<List<String>>();
				for (String n : next) {
					List<String> branch = branch(n);
					branches.add(branch);
					strongest = Math.max(strongest, coverage(branch));
					longest = Math.max(longest, branch.size());
				}
				for (List<String> branch : branches) {
					if (branch.size() > window)
						continue;
					String end = branch.get(branch.size() - 1);
					boolean weak = coverage(branch) < ratio * strongest;
					boolean tip = successors(end).isEmpty() && branch.size() < longest && branch.size() < 2 * k;
					if (weak || tip) {
						for (String b : branch)
							remove(b);
						removed++;
						changed = true;
					}
				}
			}
		}
		paths = null;
		return removed;
	}

	/** The k-mers from the start of a branch on while the path does not branch or join. */
	private List<String> branch(String start) {
		List<String> branch = new ArrayList<String>();
		Set<String> seen = new HashSet<String>();
		String at = start;
		while (seen.add(at)) {
			branch.add(at);
			List<String> next = successors(at);
			if (next.size() != 1 || predecessors(next.get(0)).size() != 1)
				break;
			at = next.get(0);
		}
		return branch;
	}

	private int coverage(List<String> branch) {
		long sum = 0;
		for (String b : branch)
			sum += count(b);
		return (int) (sum / branch.size());
	}

	// *** the paths

	/** The unbranched paths of the graph, one of each pair of strands, longest first. */
	public String[] getPaths() {
		return buildPaths().toArray(new String[0]);
	}

	private List<String> buildPaths() {
		if (paths != null)
			return paths;
		Set<String> visited = new HashSet<String>();
		List<String> found = new ArrayList<String>();
		for (String kmer : counts.keySet())
			if (!visited.contains(kmer) && isStart(kmer))
				found.add(walk(kmer, visited));
		for (String kmer : counts.keySet())
			if (!visited.contains(kmer))
				found.add(walk(kmer, visited)); // cycles
		Set<String> kept = new LinkedHashSet<String>();
		found.sort((a, b) -> b.length() != a.length() ? b.length() - a.length() : a.compareTo(b));
		for (String p : found) {
			if (p.length() < minLength || kept.contains(NucleotideUtils.reverseComplement(p)))
				continue;
			if (minDistance > 0 && beginsLikeKept(p, kept))
				continue;
			kept.add(p);
		}
		paths = new ArrayList<String>(kept);
		return paths;
	}

	private boolean beginsLikeKept(String p, Set<String> kept) {
		int n = Math.min(minDistance, p.length());
		for (String q : kept)
			if (q.length() >= n && q.regionMatches(0, p, 0, n))
				return true;
		return false;
	}

	private boolean isStart(String kmer) {
		List<String> previous = predecessors(kmer);
		return previous.size() != 1 || successors(previous.get(0)).size() != 1;
	}

	private String walk(String start, Set<String> visited) {
		StringBuilder path = new StringBuilder(start);
		visited.add(start);
		String at = start;
		while (true) {
			List<String> next = successors(at);
			if (next.size() != 1)
				break;
			String n = next.get(0);
			if (visited.contains(n) || predecessors(n).size() != 1)
				break;
			visited.add(n);
			path.append(n.charAt(k - 1));
			at = n;
		}
		return path.toString();
	}

	public int getPathCount() {
		return buildPaths().size();
	}

	/** Simplifies the graph and reads its paths; returns the number of branches removed. */
	public int run() throws StatusException {
		checkCancelled();
		int removed = simplify();
		buildPaths();
		return removed;
	}

	public void analyze() throws StatusException {
		run();
	}

	public String[] getResults() {
		return getPaths();
	}

	/** The assembled paths as records, named by their rank. */
	public List<Record2> getAssembledSequences() {
		List<Record2> records = new ArrayList<Record2>();
		for (String p : buildPaths())
			records.add(new ByteRecord(String.valueOf(records.size() + 1), p.getBytes()));
		return records;
	}

	/** The length of the longest path. */
	public int getMaxContigSize() {
		List<String> p = buildPaths();
		return p.isEmpty() ? 0 : p.get(0).length();
	}

	/** The paths as records, named by their rank. */
	public List<Record2> getSolutions() {
		List<String> p = buildPaths();
		List<Record2> result = new ArrayList<Record2>(p.size());
		for (int i = 0; i < p.size(); i++)
			result.add(record(String.valueOf(i + 1), p.get(i)));
		return result;
	}

	public List<Record2> getAlignments() {
		return getSolutions();
	}

	public List<Record2> getRecords() {
		return getSolutions();
	}

	/** The paths as records, at most the given number; truncated tells whether there were more. */
	public List<Record2> getResults(int max) {
		List<Record2> all = getSolutions();
		truncated = all.size() > max;
		return truncated ? new ArrayList<Record2>(all.subList(0, max)) : all;
	}

	/** The number of paths longer than the largest gap. */
	public int getReportedCount() {
		int n = 0;
		for (String p : buildPaths())
			if (p.length() > maxGap)
				n++;
		return n;
	}

	public boolean isFailed() {
		return failed;
	}

	public boolean isTruncated() {
		return truncated;
	}

	/** The number of reads. */
	public int getTotal() {
		return records.size();
	}

	private static Record2 record(String name, String bases) {
		ByteRecord r = new ByteRecord(bases.getBytes());
		r.setName(name);
		return r;
	}

	/** Drops the graph and the reads. */
	public void dispose() {
		counts.clear();
		records.clear();
		repeats.clear();
		repeatMaps.clear();
		copies.clear();
		paths = null;
	}

	public void finish() {
		dispose();
	}

	/** Prints the k-mers with their counts and the paths. */
	public void dump() {
		List<String> kmers = new ArrayList<String>(counts.keySet());
		kmers.sort(null);
		for (String kmer : kmers)
			System.out.println(kmer + " " + count(kmer) + " " + successors(kmer));
		System.out.println(copies);
		for (String p : buildPaths())
			System.out.println(p);
	}

	// *** the sites of the graph

	/** The k-mer of the text in the graph, with whether the text is its reverse complement; null if absent. */
	public SiteKey findSite(String text) {
		String kmer = text.toUpperCase();
		if (!has(kmer))
			return null;
		String rc = NucleotideUtils.reverseComplement(kmer);
		String canonical = kmer.compareTo(rc) <= 0 ? kmer : rc;
		return new SiteKey(new Kmer(canonical.getBytes()), !canonical.equals(kmer));
	}

	/**
	 * Follows the graph to the left of the k-mer while the path neither
	 * branches nor joins; the flags get why the search stopped. The result
	 * joins the k-mer reached to the k-mer the search started at.
	 */
	public Alignment3 searchLeft(Kmer start, EnumSet<Flag> flags) {
		String at = start.getSequence();
		Set<String> seen = new HashSet<String>();
		seen.add(at);
		int steps = 0;
		while (true) {
			List<String> previous = predecessors(at);
			if (previous.isEmpty()) {
				flags.add(Flag.NO_LINK);
				break;
			}
			if (previous.size() > 1) {
				flags.add(Flag.BRANCH_IN);
				break;
			}
			String p = previous.get(0);
			if (successors(p).size() > 1) {
				flags.add(Flag.BRANCH_OUT);
				break;
			}
			if (!seen.add(p)) {
				flags.add(Flag.BRANCH_SELF);
				break;
			}
			at = p;
			steps++;
		}
		return new Alignment3(new Kmer(at.getBytes()), false, start, false, steps);
	}

	// *** repeats and bridges

	/** Marks as repeats the k-mers seen more than (1 + excess) times as often as the median k-mer. */
	public void markRepeats(float excess) {
		int[] values = new int[counts.size()];
		int i = 0;
		for (int[] c : counts.values())
			values[i++] = c[0];
		java.util.Arrays.sort(values);
		int median = values.length == 0 ? 0 : values[values.length / 2];
		repeats.clear();
		for (Map.Entry<String, int[]> e : counts.entrySet())
			if (e.getValue()[0] > median * (1 + excess))
				repeats.add(e.getKey());
	}

	/** Maps, for each read, the positions of its repeat k-mers. */
	public void mapRepeats() {
		repeatMaps.clear();
		for (Record2 r : records) {
			BitSet map = new BitSet();
			String bases = r.getValue() == null ? "" : new String(r.getValue()).toUpperCase();
			for (int i = 0; i + k <= bases.length(); i++)
				if (repeats.contains(bases.substring(i, i + k)))
					map.set(i);
			repeatMaps.put(r, map);
		}
	}

	/** A read bridges only with stretches of this many bases free of repeats. */
	public void setMinRange(int minRange) {
		this.minRange = minRange;
	}

	/** The index of the paths of the graph. */
	public KmerIndex3 buildIndex() {
		return new KmerIndex3(getSolutions(), k);
	}

	public KmerIndex3 createIndex() {
		return buildIndex();
	}

	public KmerIndex3 getIndex() {
		return buildIndex();
	}

	/** The sequences of the index the unique k-mers of the read fall in. */
	private Map<Sequence, IndexEntry> hits(Record2 r, KmerIndex3 index) {
		Map<Sequence, IndexEntry> found = new LinkedHashMap<Sequence, IndexEntry>();
		byte[] bases = r.getValue();
		if (bases == null || bases.length < index.getKSize())
			return found;
		BitSet repeat = repeatMaps.get(r);
		int free = 0;
		for (NucleotideCodec c = new NucleotideCodec(index.getKSize(), bases); c.hasNext();) {
			long packed = c.next();
			int at = c.getOffset();
			free = repeat != null && repeat.get(at) ? 0 : free + 1;
			if (packed == -1L || at % step != 0 || free + index.getKSize() - 1 < minRange)
				continue;
			IndexEntry e = index.getEntry(packed);
			if (e != null && !found.containsKey(e.sequence))
				found.put(e.sequence, e);
		}
		return found;
	}

	/** The number of sequences of the index the read falls in. */
	public int countMatches(Record2 read, KmerIndex3 index) {
		return hits(read, index).size();
	}

	/** The reads that fall in more than one sequence of the index. */
	public Collection<Record2> findBridges(List<Record2> reads, KmerIndex3 index) {
		List<Record2> bridges = new ArrayList<Record2>();
		for (Record2 r : reads)
			if (countMatches(r, index) > 1)
				bridges.add(r);
		return bridges;
	}

	/** The reads that fall in a sequence of the index. */
	public Collection<Record2> alignReads(Collection<Record2> reads, KmerIndex3 index) throws StatusException {
		List<Record2> aligned = new ArrayList<Record2>();
		for (Record2 r : reads) {
			checkCancelled();
			if (!hits(r, index).isEmpty())
				aligned.add(r);
		}
		return aligned;
	}

	/**
	 * The links the reads make between the sequences of the index: a read
	 * falling in two sequences joins them where it falls.
	 */
	public Collection<SequencePair> analyze(List<Record2> reads, KmerIndex3 index) throws StatusException {
		if (k == 0)
			k = index.getKSize();
		List<List<IndexEntry>> found = hitsOfAll(reads, index);
		List<SequencePair> pairs = new ArrayList<SequencePair>();
		Model model = Model.create(0);
		for (int j = 0; j < reads.size(); j++) {
			List<IndexEntry> hits = found.get(j);
			for (int i = 0; i + 1 < hits.size(); i++)
				pairs.add(new SequencePair(segment(hits.get(i), reads.get(j)), segment(hits.get(i + 1), reads.get(j)), 2,
						model));
		}
		return pairs;
	}

	/** The hits of each read, found by the workers, each taking every workers-th read. */
	private List<List<IndexEntry>> hitsOfAll(List<Record2> reads, KmerIndex3 index) throws StatusException {
		final List<List<IndexEntry>> found = new ArrayList<List<IndexEntry>>(reads.size());
		for (int i = 0; i < reads.size(); i++)
			found.add(null);
		Thread[] threads = new Thread[Math.min(workers, Math.max(1, reads.size()))];
		for (int w = 0; w < threads.length; w++) {
			final int first = w;
			final int stride = threads.length;
			threads[w] = new Thread(() -> {
				for (int i = first; i < reads.size(); i += stride)
					found.set(i, new ArrayList<IndexEntry>(hits(reads.get(i), index).values()));
			});
			threads[w].start();
		}
		try {
			for (Thread t : threads)
				t.join();
		} catch (InterruptedException e) {
			throw new StatusException(e.toString());
		}
		checkCancelled();
		return found;
	}

	public Collection<SequencePair> collect(List<Record2> reads, KmerIndex3 index) throws StatusException {
		return analyze(reads, index);
	}

	private static FileSegment segment(IndexEntry e, Record2 read) {
		return new FileSegment("", e.position + read.getLength(), (Segment) e.sequence, e.position, e.reverse, true);
	}
}
