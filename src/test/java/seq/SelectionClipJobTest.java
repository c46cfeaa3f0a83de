package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Clipping an exported selection to the common range: the ungapped bytes and the start column follow the gapped bytes. */
public class SelectionClipJobTest {

	@Test
	public void clippingBesideAGapKeepsTheUngappedBytesInStep() {
		DualByteBuffer end = new DualByteBuffer("AC-GT-A".getBytes(), "ACGTA".getBytes(), 0, "one");
		end.truncate(2);
		assertEquals("AC", new String(end.getRightBytes()));

		DualByteBuffer start = new DualByteBuffer("AC-GT-A".getBytes(), "ACGTA".getBytes(), 0, "two");
		start.cutAt(1);
		assertEquals("-GT-A", new String(start.getLeftBytes()));
		assertEquals("GTA", new String(start.getRightBytes()));
		assertEquals(2, start.getCursor());
	}
}
