package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the alignments of reads to the contigs of a project from a SAM file:
 * the reads whose alignments fall on two contigs link those contigs. Mates
 * that align to different contigs make the links; with singles included, so
 * do the parts of one read aligned to two contigs. The insert size of the
 * links is estimated from the mates aligned to one contig.
 */
public class SamReader {

	private static final int FLAG_PAIRED = 0x1;
	private static final int FLAG_UNMAPPED = 0x4;
	private static final int FLAG_REVERSE = 0x10;
	private static final int FLAG_SECONDARY = 0x100;

	private final File file;
	/** The contigs of the project by name. */
	private final Map names;
	private boolean includeSingles;

	private final List<Sequence> contigs = new ArrayList<Sequence>();
	private final List<List<AlignedRegion>> regions = new ArrayList<List<AlignedRegion>>();
	private final List<SequencePair> reads = new ArrayList<SequencePair>();
	private AlignmentStats links = new AlignmentStats();

	/** One aligned part of a read. */
	private static class Hit {
		Sequence contig;
		int position;
		int length;
		boolean reversed;
		boolean paired;
	}

	public SamReader(File file, Map names) {
		this.file = file;
		this.names = names;
	}

	public void setIncludeSingles(boolean includeSingles) {
		this.includeSingles = includeSingles;
	}

	/** Reads the file; the links and contigs found before are dropped. */
	public void readFile() throws IOException {
		contigs.clear();
		regions.clear();
		reads.clear();
		links = new AlignmentStats();
		Map<String, List<Hit>> byRead = new LinkedHashMap<String, List<Hit>>();
		List<Integer> inserts = new ArrayList<Integer>();
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = in.readLine()) != null;) {
				if (line.length() == 0 || line.charAt(0) == '@')
					continue;
				String[] f = line.split("\t");
				if (f.length < 10)
					throw new IOException(file.getName() + ": " + line);
				int flag = Integer.parseInt(f[1]);
				Object contig = names.get(f[2]);
				if ((flag & (FLAG_UNMAPPED | FLAG_SECONDARY)) != 0 || !(contig instanceof Sequence))
					continue;
				Hit hit = new Hit();
				hit.contig = (Sequence) contig;
				hit.position = Integer.parseInt(f[3]) - 1;
				hit.length = f[9].equals("*") ? 0 : f[9].length();
				hit.reversed = (flag & FLAG_REVERSE) != 0;
				hit.paired = (flag & FLAG_PAIRED) != 0;
				if (hit.paired && f[6].equals("=") && !f[8].equals("0"))
					inserts.add(Integer.valueOf(Math.abs(Integer.parseInt(f[8]))));
				List<Hit> hits = byRead.get(f[0]);
				if (hits == null)
					byRead.put(f[0], hits = new ArrayList<Hit>());
				hits.add(hit);
				if (!contigs.contains(hit.contig))
					contigs.add(hit.contig);
			}
		} finally {
			in.close();
		}
		Model model = Model.create(median(inserts));
		for (List<Hit> hits : byRead.values())
			link(hits, model);
	}

	/** Links the first two contigs the hits of a read fall on. */
	private void link(List<Hit> hits, Model model) {
		for (int i = 0; i < hits.size(); i++)
			for (int j = i + 1; j < hits.size(); j++) {
				Hit a = hits.get(i);
				Hit b = hits.get(j);
				if (a.contig == b.contig || (!(a.paired && b.paired) && !includeSingles))
					continue;
				List<AlignedRegion> list = new ArrayList<AlignedRegion>();
				list.add(new AlignedRegion(a.position, Math.min(a.length, b.length), a.position - b.position));
				regions.add(list);
				reads.add(new SequencePair(segment(a), segment(b), a.paired && b.paired ? 0 : 2, model));
				links.add(a.contig.getId(), b.contig.getId());
				links.add(b.contig.getId(), a.contig.getId());
				return;
			}
	}

	private static FileSegment segment(Hit hit) {
		return new FileSegment("", hit.position + hit.length, (Segment) hit.contig, hit.position, hit.reversed, true);
	}

	private static int median(List<Integer> values) {
		if (values.isEmpty())
			return 0;
		Integer[] sorted = values.toArray(new Integer[values.size()]);
		Arrays.sort(sorted);
		return sorted[sorted.length / 2].intValue();
	}

	/** The contigs the reads fall on, in the order they were first met. */
	public Sequence[] getSequences() {
		return contigs.toArray(new Sequence[contigs.size()]);
	}

	/** The links the reads make between contigs, each both ways, by contig id. */
	public AlignmentStats getSearchIndex() {
		return links;
	}

	/** The links the reads make between contigs. */
	public Collection<SequencePair> getReads() {
		return reads;
	}
}
