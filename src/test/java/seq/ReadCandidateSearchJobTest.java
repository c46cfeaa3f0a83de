package seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import seq.utilities.NucleotideUtils;

/**
 * The candidate search of read clustering, as ReadClusterer runs it: the reads are indexed (createIndex, buildIndex)
 * and a SeedFinder scores the reads that share enough words with a query read, on either strand.
 */
public class ReadCandidateSearchJobTest {

	@Test
	public void aReadFindsItselfAndOnlyItselfOnEitherStrand() throws Exception {
		Random random = new Random(7);
		List<Record2> reads = new ArrayList<Record2>();
		for (int i = 0; i < 30; i++) {
			byte[] bases = new byte[700];
			for (int j = 0; j < bases.length; j++)
				bases[j] = (byte) "ACGT".charAt(random.nextInt(4));
			reads.add(new ByteRecord("read" + i, bases));
		}
		RecordMerger index = new RecordMerger(30 * 700, new ScoreSettings(0.95f, 0, 0.0f));
		index.buildIndex(reads, null);
		SeedFinder finder = new SeedFinder(index);

		byte[] edited = reads.get(3).getValue().clone();
		for (int j = 0; j < edited.length; j += 50)
			edited[j] = (byte) (edited[j] == 'A' ? 'C' : 'A');
		CompactingMap hits = finder.scoreCandidates(edited);
		assertEquals(1, hits.size());
		assertEquals(3, hits.secondAt(0));

		hits = finder.scoreCandidates(NucleotideUtils.reverseComplement(reads.get(8).getValue()));
		assertEquals(1, hits.size());
		assertEquals(8, hits.secondAt(0));
	}
}
