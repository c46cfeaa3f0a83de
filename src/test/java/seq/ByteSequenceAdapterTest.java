package seq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A sequence of the project handed to the read tools as a record and given new bases. */
public class ByteSequenceAdapterTest {

	@Test
	public void shorterBasesReplaceTheWholeSequence() {
		Sequence2 sequence = new Sequence2("r1", "ACGTACGT");
		ByteSequenceAdapter record = new ByteSequenceAdapter(sequence);
		record.setSequenceBytes("TTGA".getBytes());
		assertEquals("TTGA", new String(record.getSequenceBytes()));
		assertEquals(4, sequence.getLength());
	}
}
