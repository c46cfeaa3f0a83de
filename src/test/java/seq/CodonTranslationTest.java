package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import seq.utilities.BitUtil;

/** Translating codons as AlignmentAnnotationTest checks them: plain codons by translate, ambiguous ones by translateAmbiguities. */
public class CodonTranslationTest {

	@Test
	public void translatesCodonsToThreeLetterNames() {
		assertEquals("Met", BitUtil.translate("ATG", 1));
		assertEquals("Phe", BitUtil.translateAmbiguities("TTY", true));
	}

	@Test
	public void ambiguousCodonWithDifferentReadingsHasNoAminoAcid() {
		// TTR reads TTA or TTG (both Leu), TNA reads TTA (Leu) or TAA (stop) among others
		assertEquals("Leu", BitUtil.translateAmbiguities("TTR", true));
		assertNull(BitUtil.translateAmbiguities("TNA", true));
	}
}
