/*
 * Splits a three-row contig through the top item of its context menu. With every row selected
 * nothing changes and r1 still belongs to the original contig. A later split with only row 0
 * selected leaves r1 alone in one contig and r2 in a contig of two.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.EventQueue;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.JobHarness;

/** Splitting a contig from its context menu's top item (ContigEditor): the rows selected in its view go to one new contig, the rest to another. */
public class ContigSplitJobTest {

	@Test
	public void allRowsSelectedSplitsNothingAndALaterSplitStillWorks() throws Exception {
		JobHarness.start();
		final Sequence2 contig = JobHarness.group("r1", "ACGTACGTAC", "r2", "ACGTACGTTT", "r3", "ACGTAAGTTT");
		// The contig is added to the item tree on the event thread before its view is opened.
		EventQueue.invokeAndWait(() -> AlignIRApp.getItemTree().addItems(new Sequence2[] { contig }, true));
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(contig);
		Sequence r1 = contig.getSequences()[0], r2 = contig.getSequences()[1];
		split(view, 0, 1, 2);
		// Selecting all rows leaves nothing for the other side, so no split takes place.
		assertSame(contig, r1.getParent());
		split(view, 0);
		assertEquals(1, r1.getParent().getChildren().length);
		assertEquals(2, r2.getParent().getChildren().length);
	}

	/**
	 * Runs each split on the event thread with a freshly built menu, then waits for the harness to
	 * go idle so the split has finished before anything is checked.
	 */
	private static void split(final AlignmentView2 view, final int... rows) throws Exception {
		EventQueue.invokeAndWait(() -> {
			view.setSelection(rows);
			ObjectContextMenu menu = new ObjectContextMenu();
			menu.addTopItem();
			((JMenuItem) menu.getComponent(0)).doClick();
		});
		JobHarness.idle();
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
