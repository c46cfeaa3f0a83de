package seq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The steps of a check script: their arguments are checked when a step is made. */
public class CheckStepTest {

	@Test
	public void quotedArgumentWithBlankCountsOnce() {
		assertTrue(new ParentDirCheck("\"/tmp/my data/reads.fa\"").isEnabled());
		assertFalse(new ParentDirCheck("/tmp/a.fa /tmp/b.fa").isEnabled());
	}
}
