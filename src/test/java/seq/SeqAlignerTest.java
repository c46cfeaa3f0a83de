/*
 * Checks SeqAligner on reads cut from a 120-residue reference. A one-residue deletion must come
 * back as a gap in the read's gapped text, a reverse-complemented read must align, and a read
 * sharing no seed gives null. Each test builds its own aligner.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import seq.utilities.NucleotideUtils;

/** Aligning a read to a reference with SeqAligner, set up as TextRangeMapper sets it up. */
public class SeqAlignerTest {

	static final String REF = "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTT"
			+ "AAGTAAGTGTGATGCATACGCCTTTACTTGCTGTGTCCACCCCATCGGAC";

	/**
	 * Local scoring, 14-residue words and threshold 50, set up fresh on every call so no test sees
	 * another's state.
	 */
	private static SeqAligner aligner() {
		AlignParams scorer = new AlignParams();
		scorer.setLocal(true);
		SeqAligner aligner = new SeqAligner(REF.getBytes());
		aligner.setWordSize(14);
		aligner.setThreshold(50);
		aligner.setScorer(scorer);
		return aligner;
	}

	@Test
	public void alignsReadWithDeletionAsGappedPair() {
		// the read lacks the C at reference position 44
		String read = REF.substring(20, 44) + REF.substring(45, 80);
		// The read is 24 + 35 = 59 residues. start1 counts in the reference (20) and start2 in the
		// read (0).
		Alignment4 a = aligner().search(read.getBytes());
		assertNotNull(a);
		assertEquals(REF.substring(20, 80), a.getGappedFirst());
		assertEquals(REF.substring(20, 44) + "-" + REF.substring(45, 80), a.getGappedSecond());
		assertEquals(20, a.getStart1());
		assertEquals(0, a.getStart2());
	}

	@Test
	public void alignKeepsReverseStrandWhenItScoresBetter() {
		byte[] read = NucleotideUtils.reverseComplement(REF.substring(10, 70).getBytes());
		// align, unlike search, is given the reverse complement of reference 10..70, and its
		// gapped second text must come back as the forward reference text.
		Alignment4 a = aligner().align(read);
		assertNotNull(a);
		assertEquals(REF.substring(10, 70), a.getGappedSecond());
		assertEquals(10, a.getStart1());
	}

	@Test
	public void readWithoutSeedGivesNoAlignment() {
		// A run of C's holds no 14-residue word of the reference, so search finds nothing to
		// extend.
		assertNull(aligner().search("CCCCCCCCCCCCCCCCCCCCCCCC".getBytes()));
	}
}
