/*
 * Checks that constructing a SequenceFileProbe fails with an IOException naming an empty file, and
 * with FileNotFoundException for a file that does not exist.
 */
package seq;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Test;

/** The file probe that TrackFileFactory.openDataFile runs before choosing a reader refuses what it cannot read. */
public class SequenceFileProbeTest {

	@Test
	public void emptyFileIsRefused() throws IOException {
		File empty = File.createTempFile("empty", ".fa");
		empty.deleteOnExit();
		try {
			new SequenceFileProbe(empty);
			fail("an empty file was probed");
		} catch (FileNotFoundException e) {
			fail("an existing file was reported missing");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains(empty.getName()));
		}
	}

	@Test(expected = FileNotFoundException.class)
	public void missingFileIsReportedAsNotFound() throws IOException {
		new SequenceFileProbe(new File(System.getProperty("java.io.tmpdir"), "no-such-sequence-file.fa"));
	}
}
