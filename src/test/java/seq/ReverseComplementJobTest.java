package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reverse complementing a sequence, as the model's reverse() does it. */
public class ReverseComplementJobTest {

	@Test
	public void reverseComplementsResiduesKeepingGapsCaseAndIupac() {
		Sequence s = new Sequence("s1", "ACGTRYN-a");
		s.reverse();
		assertEquals("t-NRYACGT", s.getResidues());
	}

	@Test
	public void reverseKeepsTheLeftTrimmedResiduesOutOfTheClearRange() {
		Sequence s = new Sequence("s1", "NNNACGTA");
		s.setLeftTrim(3);
		s.reverse();
		assertEquals(0, s.getClipStart());
		assertEquals(4, s.getClipEnd());
	}
}
