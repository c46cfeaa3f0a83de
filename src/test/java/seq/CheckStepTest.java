/*
 * Checks two things. A ParentDirCheck is enabled for one quoted path that holds a blank, and
 * disabled for two unquoted paths. After two nested stderr redirects by the AppDriver, shutdown
 * puts back the System.err that was in place before the first redirect.
 */
package seq;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AppDriver;
import seq.app.JobHarness;

/** The steps of a check script: their arguments are checked when a step is made; the driver undoes what steps redirect. */
public class CheckStepTest {

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}

	@Test
	public void quotedArgumentWithBlankCountsOnce() {
		assertTrue(new ParentDirCheck("\"/tmp/my data/reads.fa\"").isEnabled());
		assertFalse(new ParentDirCheck("/tmp/a.fa /tmp/b.fa").isEnabled());
	}

	@Test
	public void shutdownRestoresErrorOutputAfterTwoRedirects() throws Exception {
		JobHarness.start();
		File dir = Files.createTempDirectory("checkstep").toFile();
		// The original stream is kept so the finally block can restore it even when an assertion
		// fails; otherwise later tests would write their error output into a temporary log.
		PrintStream err = System.err;
		try {
			AppDriver driver = AppDriver.getInstance();
			assertTrue(driver.redirectStderr(new File(dir, "first.log").getPath()));
			assertTrue(driver.redirectStderr(new File(dir, "second.log").getPath()));
			driver.shutdown();
			// Both redirects have to be unwound, not only the last, for System.err to be the very
			// same object again.
			assertSame(err, System.err);
		} finally {
			System.setErr(err);
		}
	}
}
