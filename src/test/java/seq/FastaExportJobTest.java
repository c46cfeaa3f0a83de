/*
 * Installs a default ConfigSettings through the private static setSequenceDoc by reflection,
 * writes a two-entry document with writer type 21 into a temporary folder, and compares the
 * resulting file line by line.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seq.app.Application;

/** Export of a document as FASTA (writer type 21 of ObjectFactory): each entry a header line, its residues sixty a line. */
public class FastaExportJobTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void entriesAreWrittenWithHeadersAndSixtyResiduesALine() throws Exception {
		Method set = Application.class.getDeclaredMethod("setSequenceDoc", ConfigSettings.class);
		set.setAccessible(true);
		set.invoke(null, new ConfigSettings());

		// 130 residues cycling through ACGT, so the second entry wraps into lines of 60, 60 and
		// 10.
		StringBuilder residues = new StringBuilder();
		for (int i = 0; i < 130; i++)
			residues.append("ACGT".charAt(i % 4));
		// The first entry is short and holds a gap, which is expected in the output unchanged on
		// one line.
		DataWriter document = new DataWriter(new Sequence("one", "AC-GT"));
		document.add(new Entry3(new Sequence("two", residues.toString())));

		ObjectFactory.createHandlerFor(21, dir.getRoot().getPath()).writeOne(document, "out.fasta");

		// Slices 0 to 60, 60 to 120 and 120 to 130 are the three residue lines of the second
		// entry.
		assertEquals(Arrays.asList(">one", "AC-GT", ">two", residues.substring(0, 60), residues.substring(60, 120),
				residues.substring(120)), Files.readAllLines(new File(dir.getRoot(), "out.fasta").toPath()));
	}
}
