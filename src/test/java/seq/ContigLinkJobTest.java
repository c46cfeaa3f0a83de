/*
 * Two tests. In the first, five random 40-base sequences are joined into one read, and the
 * Analyzer with a 15-mer index has to report a link between each sequence and the next, in order.
 * In the second, four equal read pairs span the end of one sequence and the start of another. The
 * Clusterer joins them into one contig whose gap comes out as three N's.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** Linking the sequences of an index by the reads that span them, and clustering them, as AlignmentJob2 does. */
public class ContigLinkJobTest {

	@Test
	public void aReadLinksEachSequenceToTheNextAlongIt() throws Exception {
		// A fixed seed makes the bases, and so the expected links, the same on every run.
		Random random = new Random(3);
		List<Record2> contigs = new ArrayList<Record2>();
		StringBuilder read = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			char[] bases = new char[40];
			for (int j = 0; j < bases.length; j++)
				bases[j] = "ACGT".charAt(random.nextInt(4));
			contigs.add(new ByteRecord("c" + i, new String(bases).getBytes()));
			// The read is the plain concatenation, so each junction between sequence i and i+1
			// lies inside it.
			read.append(bases);
		}
		List<Record2> reads = Arrays.<Record2>asList(new ByteRecord("read", read.toString().getBytes()));
		StringBuilder links = new StringBuilder();
		for (SequencePair p : new Analyzer(1).analyze(reads, new KmerIndex3(contigs, 15)))
			links.append(((Sequence) p.getFirstSide()).getName()).append('-').append(((Sequence) p.getSecondSide()).getName()).append(' ');
		// Four junctions give four pairs: c0-c1 to c3-c4.
		assertEquals("c0-c1 c1-c2 c2-c3 c3-c4 ", links.toString());
	}

	@Test
	public void aShortGapWithReadBasesIsPaddedToTheJoinsLength() throws Exception {
		Random random = new Random(5);
		char[] a = new char[100];
		char[] b = new char[100];
		for (int j = 0; j < 100; j++) {
			a[j] = "ACGT".charAt(random.nextInt(4));
			b[j] = "ACGT".charAt(random.nextInt(4));
		}
		Sequence first = new Sequence("a", new String(a));
		Sequence second = new Sequence("b", new String(b));
		List<SequencePair> pairs = new ArrayList<SequencePair>();
		// The same pair four times; together they are the evidence the clusterer joins the two
		// sequences on.
		for (int i = 0; i < 4; i++) {
			// a read from column 80 of a to column 19 of b, with 2 bases between them
			SequencePair pair = new SequencePair(new FileSegment("", 20, first, 80, false, true),
					new FileSegment("", 20, second, 0, false, true), 2, Model.create(41));
			pair.setData("GGTTACGTACGTACGTACGTACGTACGTACGTACGTACG".getBytes());
			pairs.add(pair);
		}
		Clusterer clusterer = new Clusterer(pairs);
		clusterer.solveDefault();
		Alignment2 contig = clusterer.getClusters().firstElement();
		// The pair declares a gap of 2, but the join is expected to be padded to an adjustment of
		// 3.
		assertEquals(3, contig.computeAdjustments().get(0));
		// The gap is rendered as N's, not as the read's own bases set by setData, and both
		// sequences are kept whole on either side.
		assertEquals(new String(a) + "NNN" + new String(b), contig.render());
	}
}
