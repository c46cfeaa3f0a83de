package seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

/** Linking the sequences of an index by the reads that span them, as AlignmentJob2 does before clustering. */
public class ContigLinkJobTest {

	@Test
	public void aReadLinksEachSequenceToTheNextAlongIt() throws Exception {
		Random random = new Random(3);
		List<Record2> contigs = new ArrayList<Record2>();
		StringBuilder read = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			char[] bases = new char[40];
			for (int j = 0; j < bases.length; j++)
				bases[j] = "ACGT".charAt(random.nextInt(4));
			contigs.add(new ByteRecord("c" + i, new String(bases).getBytes()));
			read.append(bases);
		}
		List<Record2> reads = Arrays.<Record2>asList(new ByteRecord("read", read.toString().getBytes()));
		StringBuilder links = new StringBuilder();
		for (SequencePair p : new Analyzer(1).analyze(reads, new KmerIndex3(contigs, 15)))
			links.append(((Sequence) p.getFirstSide()).getName()).append('-').append(((Sequence) p.getSecondSide()).getName()).append(' ');
		assertEquals("c0-c1 c1-c2 c2-c3 c3-c4 ", links.toString());
	}
}
