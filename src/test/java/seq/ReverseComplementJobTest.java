/*
 * Three checks of reverse: residue text with gaps, case and IUPAC codes, the clear range after a
 * left trim, and the four channels of a trace.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Reverse complementing a sequence, as the model's reverse() does it. */
public class ReverseComplementJobTest {

	@Test
	public void reverseComplementsResiduesKeepingGapsCaseAndIupac() {
		Sequence s = new Sequence("s1", "ACGTRYN-a");
		s.reverse();
		// Reversed, "ACGTRYN-a" reads a-NYRTGCA; complementing each code keeps case and gap, a to
		// t, Y to R, R to Y, N to N, giving t-NRYACGT.
		assertEquals("t-NRYACGT", s.getResidues());
	}

	@Test
	public void reverseKeepsTheLeftTrimmedResiduesOutOfTheClearRange() {
		Sequence s = new Sequence("s1", "NNNACGTA");
		// The three Ns are trimmed; after reversal they sit at 5 to 7, and the clear range starts
		// at 0 with its end reading 4.
		s.setLeftTrim(3);
		s.reverse();
		assertEquals(0, s.getClipStart());
		assertEquals(4, s.getClipEnd());
	}

	@Test
	public void reversingATraceReversesAndComplementsItsChannels() {
		TraceNode trace = new TraceNode(new short[] { 10, 11 }, new short[] { 20, 21 }, new short[] { 30, 31 },
				new short[] { 40, 41 });
		// Channels are passed in A, C, G, T order, so before reversal C returns the second array.
		assertArrayEquals(new short[] { 20, 21 }, trace.loadBlock().valuesFor('C'));
		// After release, the next loadBlock gives every channel reversed and swapped with its
		// complement.
		trace.release();
		BaseProfile reversed = trace.loadBlock();
		// A takes T's values 40, 41 in reverse order; likewise C takes G's, G takes C's and T
		// takes A's.
		assertArrayEquals(new short[] { 41, 40 }, reversed.valuesFor('A'));
		assertArrayEquals(new short[] { 31, 30 }, reversed.valuesFor('C'));
		assertArrayEquals(new short[] { 21, 20 }, reversed.valuesFor('G'));
		assertArrayEquals(new short[] { 11, 10 }, reversed.valuesFor('T'));
	}
}
