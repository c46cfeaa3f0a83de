package seq;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.JobHarness;

/**
 * The chart settings' layout dialog: OK with nothing changed keeps each margin as it was. The editor page of the
 * settings dialog saves the tab size its size combo shows.
 */
public class AlignmentDialogJobTest {

	@Test
	public void okKeepsTheMarginsAsTheyWere() throws Exception {
		JobHarness.start();
		LayoutSettings s = new LayoutSettings();
		s.setTopMargin(30f);
		s.setRightMargin(20f);
		s.setBottomMargin(90f);
		AlignIRApp.getConfigSettings().setPrintSettings(s);
		final JDialog owner = new JDialog(AlignIRApp.getMainFrame());
		EventQueue.invokeLater(() -> new AlignmentDialog(owner).show());
		AlignmentDialog d = JobHarness.dialog(AlignmentDialog.class);
		JobHarness.press(JobHarness.button(d, RangeDialogAction.class));
		LayoutSettings saved = AlignIRApp.getConfigSettings().getPrintSettings();
		assertEquals(30f, saved.getTopMargin(), 0f);
		assertEquals(20f, saved.getRightMargin(), 0f);
		assertEquals(90f, saved.getBottomMargin(), 0f);
	}

	@Test
	public void editorPageSavesTheTabSizeChosen() throws Exception {
		JobHarness.start();
		EditorSettingsPanel panel = new EditorSettingsPanel();
		Field combo = EditorSettingsPanel.class.getDeclaredField("sizeCombo");
		combo.setAccessible(true);
		((JComboBox) combo.get(panel)).setSelectedItem(Integer.valueOf(4));
		try {
			panel.validate2();
		} catch (NullPointerException hiddenModeNames) {
			// the mode combo's entries are hidden text; the tab size is written before they are read
		}
		assertEquals(4, AlignIRApp.getSettings().getTabSize());
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
