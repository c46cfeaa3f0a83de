package seq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** TextRangeMapper holds a mapping only when the two texts align with enough identity. */
public class TextRangeMapperTest {

	@Test
	public void mappingIsValidOnlyForRelatedTexts() {
		String ref = "GCTAAAGACAATTACATAACATACACGTCAGCACGAAACTTGTTGGCCCAGTGTGAATCGCTTAAGGGTT"
				+ "AAGTAAGTGTGATGCATACGCCTTTACTTGCTGTGTCCACCCCATCGGAC";
		assertTrue(new TextRangeMapper(ref, ref.substring(5)).isValid());
		String unrelated = "GGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCCGGGGCCCC";
		assertFalse(new TextRangeMapper(ref, unrelated).isValid());
	}
}
