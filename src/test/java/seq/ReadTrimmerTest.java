package seq;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The compaction step of read processing: bases other than A, C, G, T, N become N. */
public class ReadTrimmerTest {

	@Test
	public void compactAllReplacesNonStandardBases() throws StatusException {
		List<Record2> reads = new ArrayList<Record2>();
		reads.add(new ByteRecord("r1", "ACGRTNx".getBytes()));
		reads.add(new ByteRecord("r2", "acgt".getBytes()));
		assertEquals(2, ReadTrimmer.compactAll(reads));
		assertEquals("ACGNTNN", new String(reads.get(0).getValue()));
		assertEquals("acgt", new String(reads.get(1).getValue()));
	}
}
