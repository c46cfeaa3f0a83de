package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A settings file saved and read back (the output settings panel's save and load): the values set stay. */
public class SettingsFileJobTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void settingsSetStayAfterTheFileIsReadBack() throws Exception {
		ConfigSettings settings = new ConfigSettings(dir.getRoot().getPath(), "settings.txt");
		settings.setTabWidth(8);
		settings.setShowGrid(true);
		settings.setSeparator2(',');
		settings.setEnabled2(true);

		File file = new File(dir.getRoot(), "saved.txt");
		settings.saveTo(file);
		settings.loadFrom(file);

		assertEquals(8, settings.getTabWidth2());
		assertTrue(settings.isShowGrid());
		assertEquals(',', settings.getSeparator2());
		assertTrue(settings.isEnabled2());
	}
}
