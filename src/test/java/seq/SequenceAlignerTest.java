/*
 * Checks SequenceAligner, anchored on 7-residue n-grams, on reads taken from a 120-residue
 * reference. The alignment covers the whole reference and pads the read with end gaps, and an
 * inserted run gaps the reference instead. The aligned reference keeps each residue once, and an
 * unrelated read gives null.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import seq.utilities.NucleotideUtils;

/** Aligning a read over a consensus with the n-gram anchored SequenceAligner, set up as the realign job sets it up. */
public class SequenceAlignerTest {

	private static final String REF = "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTT"
			+ "AAGTAAGTGTGATGCATACGCCTTTACTTGCTGTGTCCACCCCATCGGAC";

	private static SequenceAligner aligner() {
		return new SequenceAligner(7, REF.getBytes(), new MatchParams(1, -2, -4, 0), new ScoreSettings(0.8f, 0, 0.8f));
	}

	@Test
	public void alignsReadOverWholeReferenceWithEndGapsAndDeletion() {
		// the read starts at 5, ends at 115 and lacks the G at 44
		String read = REF.substring(5, 44) + REF.substring(45, 115);
		// The read runs 5..115 with one residue dropped: 5 leading and 120 - 115 = 5 trailing gaps
		// pad it to 120 columns, with one more gap at 44.
		Alignment4 a = aligner().alignInternal(read.getBytes(), false);
		assertNotNull(a);
		assertEquals(REF, a.getGappedFirst());
		assertEquals("-----" + REF.substring(5, 44) + "-" + REF.substring(45, 115) + "-----", a.getGappedSecond());
	}

	@Test
	public void readWithInsertionGapsTheReference() {
		// Three extra residues after column 60 become "---" in the reference's gapped text, while
		// the read stays ungapped.
		String read = REF.substring(0, 60) + "TTT" + REF.substring(60);
		Alignment4 a = aligner().alignInternal(read.getBytes(), false);
		assertEquals(REF.substring(0, 60) + "---" + REF.substring(60), a.getGappedFirst());
		assertEquals(read, a.getGappedSecond());
	}

	@Test
	public void alignedReferenceHoldsEachResidueOnce() {
		Alignment4 a = aligner().alignInternal(REF.substring(20, 100).getBytes(), false);
		assertEquals(REF, new String(NucleotideUtils.removeGaps(a.alignedFirst(REF.getBytes()))));
	}

	@Test
	public void unrelatedReadGivesNoAlignment() {
		String read = "GGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCC";
		assertNull(aligner().alignInternal(read.getBytes(), false));
	}
}
