package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

/** The reference sequences of an alignment job read from a file of its own, as AlignmentTask3 reads them. */
public class ReferenceFileJobTest {

	@Test
	public void readsTheSelectedSequencesOfTheReferenceFile() throws Exception {
		File file = File.createTempFile("refs", ".fasta");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write(">first one\nACGTACGTAC\nGGTT\n>second\nTTGGCCAA\n>third the last\nAAACCC\n");
		}
		AlignmentExporter refs = AlignmentTask3.openAlignmentFile(2, file.getPath());
		assertNotNull(refs);
		assertArrayEquals(new String[] { "AAACCC", "ACGTACGTACGGTT" },
				AlignmentTask3.readSelectedNames(refs, new int[] { 2, 0 }));
	}
}
