package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The gaps a read takes in an alignment are put into the read, as the read's feature adapter does it. */
public class GapTransferJobTest {

	@Test
	public void gapsOfTheAlignedReadGoIntoTheRead() {
		Alignment5 gaps = new Alignment5("-AC--GT-A".getBytes(), '-');
		Sequence read = new Sequence("r1", "ACGTA");
		new ByteSequenceAdapter(read, null).applyAlignment(gaps);
		assertEquals("-AC--GT-A", read.getResidues());
		assertEquals(4, read.getGapCount());
	}

	@Test
	public void gapsBeforeTheClearRangeMoveItsStart() {
		Alignment5 gaps = new Alignment5("-AC--GT-A".getBytes(), '-');
		Sequence read = new Sequence("r1", "ACGTA");
		read.setLeftTrim(2);
		new ByteSequenceAdapter(read, null).applyAlignment(gaps);
		assertEquals(5, read.getClipStart());
	}
}
