package seq;

import static org.junit.Assert.assertSame;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import seq.app.Application;
import seq.utilities.StatusPanel;

/** The command log of a merge task: the error stream is caught while the task runs and given back at its end. */
public class FastqMergeTaskTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void theErrorStreamIsGivenBackWhenTheLogFileCannotBeOpened() throws Exception {
		ConfigSettings doc = new ConfigSettings();
		Field output = ConfigSettings.class.getDeclaredField("outputDirectory");
		output.setAccessible(true);
		output.set(doc, dir.getRoot());
		Method set = Application.class.getDeclaredMethod("setSequenceDoc", ConfigSettings.class);
		set.setAccessible(true);
		set.invoke(null, doc);
		Field monitor = Application.class.getDeclaredField("progressMonitor");
		monitor.setAccessible(true);
		monitor.set(null, new StatusPanel(null));

		TaskContext context = new TaskContext();
		context.setName("merge");
		context.setThirdProperty(dir.newFolder("log").getPath()); // a folder: no log file can be written there
		FastqMergeTask task = new FastqMergeTask(context, "in.fastq", "out");
		PrintStream err = System.err;
		try {
			task.prepareLog();
			task.closeLog();
			assertSame(err, System.err);
		} finally {
			System.setErr(err);
		}
	}
}
