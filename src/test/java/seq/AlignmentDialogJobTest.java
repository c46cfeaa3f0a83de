package seq;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.JobHarness;

/** The chart settings' layout dialog: OK with nothing changed keeps each margin as it was. */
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

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
