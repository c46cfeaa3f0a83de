/*
 * Opens a view on the first of two groups, selects both groups in its project, fires
 * ProjectViewAction, closes a dialog if one appears, and checks that the active view is a
 * seven-column sequence table.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.JobHarness;

/** The project view's table of the selected groups opens as the active view, with its seven columns. */
public class ProjectViewJobTest {

	@Test
	public void theTableOfTheSelectedGroupsOpens() throws Exception {
		JobHarness.start();
		final Sequence2 g1 = JobHarness.group("a", "ACGTACGTAC", "b", "TTGACCAGGT");
		final Sequence2 g2 = JobHarness.group("c", "ACGTTCGTAC", "d", "GGCCAACC");
		final AbstractDataPanel view = JobHarness.open(g1);
		EventQueue.invokeAndWait(() -> view.getProject().select(new Sequence[] { g1, g2 }, false));
		// invokeLater rather than invokeAndWait, so the test thread stays free to find and close a
		// dialog the action may open.
		EventQueue.invokeLater(() -> ProjectViewAction.getInstance().actionPerformed(new ActionEvent(view, 0, "")));
		JDialog error = JobHarness.dialog(JDialog.class);
		// A dialog is optional here; when one shows it is disposed, and idle then lets the view
		// finish opening.
		if (error != null)
			EventQueue.invokeAndWait(() -> error.dispose());
		JobHarness.idle();
		// On failure the message shows what the active view was.
		assertTrue(String.valueOf(AlignIRApp.getActiveView()), AlignIRApp.getActiveView() instanceof SequenceTable2);
		assertEquals(7, ((SequenceTable2) AlignIRApp.getActiveView()).table.getColumnCount());
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
