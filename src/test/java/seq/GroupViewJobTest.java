package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.JobHarness;

/** The open alignment view follows its group: rows added and dropped take their lanes, a slide widens the scale and its Undo puts the bar back; a scrolled view keeps showing the selected row. */
public class GroupViewJobTest {

	@Test
	public void theViewShowsTheGroupAsItNowIs() throws Exception {
		JobHarness.start();
		Sequence2 g = JobHarness.group("a", "ACGTACGTACGTACGTACGT", "b", "GGCCAACCGG", "c", "TTGACCAGTA");
		g.realign();
		AlignmentView2 view = (AlignmentView2) JobHarness.open(g);
		Sequence a = g.getSequences()[0], c = g.getSequences()[2];
		Sequence read = new Sequence2("read", "ACGTACGTAC");
		read.setOffset(12);
		// a read placed by Align to reference, a row dropped by a range delete
		g.addChild(read);
		g.removeChild(g.getSequences()[1]);
		view.setSequence(c);
		c.select(30, 33);
		JobHarness.click(JobHarness.item(Sentinel2.class));
		JobHarness.idle();
		AlignmentView table = view.getAlignPanel().getTable();
		assertEquals(30, c.getOffset());
		assertEquals("[0, 1, 2]", "[" + table.getPosition(a) + ", " + table.getPosition(c) + ", " + table.getPosition(read) + "]");
		assertEquals(39, table.getEnd());
		// Undo of the slide: the bar is back at the row's former column
		JobHarness.click(JobHarness.item(ToolItemProvider15.class));
		JobHarness.idle();
		assertEquals(0, c.getOffset());
		assertEquals(0, table.getPointOf(c).x);
	}

	@Test
	public void aScrolledViewStaysWhereItShowsTheSelectedRow() throws Exception {
		String[] rows = new String[120];
		for (int i = 0; i < rows.length; i += 2) {
			rows[i] = "r" + i / 2;
			rows[i + 1] = "ACGTACGTAC";
		}
		AlignmentView2 view = (AlignmentView2) JobHarness.open(JobHarness.group(rows));
		AlignmentView table = view.getAlignPanel().getTable();
		EventQueue.invokeAndWait(() -> table.getScrollBar().setValue(table.getScrollBar().getMaximum()));
		JobHarness.idle();
		int shown = table.getScrollBar().getValue();
		// a row shown near the end is selected: the view is repainted and keeps showing it
		EventQueue.invokeAndWait(() -> view.setSelection(new int[] { 55 }));
		JobHarness.idle();
		assertTrue(shown > 0);
		assertEquals(shown, table.getScrollBar().getValue());
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
