package seq.commondialogs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Test;

import seq.AlignmentAction4;
import seq.app.AlignIRApp;
import seq.app.JobHarness;

/**
 * Align > alignment options: Cancel stops quietly; OK takes the settings and goes on to the alignment task (which
 * here stops on its hidden thread name, reported as an error, not as a crash).
 */
public class AlignOptionsJobTest {

	@Test
	public void okGoesOnWithTheSettingsCancelStopsQuietly() throws Exception {
		JobHarness.start();
		JobHarness.open(JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTAC", "c", "ACGTTCGTAA"));
		AlignIRApp.getConfig().setShowFooter(false);
		JobHarness.click(JobHarness.item(AlignmentAction4.class));
		SettingsDialog d = JobHarness.dialog(SettingsDialog.class);
		JobHarness.press(JobHarness.button(d, CancelAction6.class));
		assertNull(JobHarness.dialog(JDialog.class));

		JobHarness.click(JobHarness.item(AlignmentAction4.class));
		d = JobHarness.dialog(SettingsDialog.class);
		JobHarness.press(box(d, 1)); // the options page's second box: footer
		JobHarness.press(JobHarness.button(d, ConfirmAction.class));
		assertTrue(AlignIRApp.getConfig().isShowFooter());
		JDialog stop = JobHarness.dialog(JDialog.class);
		assertNotNull(stop);
		JobHarness.press(JobHarness.button(stop, "OK"));
		assertFalse(JobHarness.exits.contains(66));
	}

	/** The n-th check box in c. */
	private static JCheckBox box(Container c, int n) {
		List<JCheckBox> boxes = new ArrayList<JCheckBox>();
		collect(c, boxes);
		return boxes.get(n);
	}

	private static void collect(Container c, List<JCheckBox> boxes) {
		for (Component k : c.getComponents()) {
			if (k instanceof JCheckBox)
				boxes.add((JCheckBox) k);
			else if (k instanceof Container)
				collect((Container) k, boxes);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
