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

/**
 * Export of a document as a table (writer type 50 of ObjectFactory), written as the exporters write a document:
 * SequenceWriter.writeOne into the chosen folder. Each entry becomes a line: its name, a tab, its residues.
 */
public class TableExportJobTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void eachEntryIsWrittenAsNameTabResidues() throws Exception {
		// the settings the program starts with (the writer's file asks them when it is closed)
		Method set = Application.class.getDeclaredMethod("setSequenceDoc", ConfigSettings.class);
		set.setAccessible(true);
		set.invoke(null, new ConfigSettings());

		DataWriter document = new DataWriter(new Sequence("one", "ACGT"));
		document.add(new Entry3(new Sequence("two", "GGCCA")));

		SequenceWriter writer = ObjectFactory.createHandlerFor(50, dir.getRoot().getPath());
		writer.writeOne(document, "table.txt");

		assertEquals(Arrays.asList("one\tACGT", "two\tGGCCA"),
				Files.readAllLines(new File(dir.getRoot(), "table.txt").toPath()));
	}
}
