package seq;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Profiling the peaks of a read's trace, as the trace comparison and base calling do. */
public class BaseCallerTest {

	// a peak every 48 points, each channel shifted by a quarter of that
	private static short[] channel(int n, int shift) {
		short[] v = new short[n];
		for (int i = 0; i < n; i++) {
			int d = (i + shift) % 48 - 6;
			v[i] = (short) Math.max(0, 1000 - d * d * 40);
		}
		return v;
	}

	@Test
	public void traceShorterThanOneBlockIsProfiled() {
		TraceNode trace = new TraceNode(channel(500, 0), channel(500, 12), channel(500, 24), channel(500, 36));
		ReadPileup profile = new BaseCaller().computeProfile(trace, 12.0);
		assertTrue(profile.getAdenineEntries().size() >= 10);
	}
}
