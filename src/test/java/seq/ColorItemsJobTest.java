package seq;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.EventQueue;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.JobHarness;

/** Tools > a colour: every selected row takes the colour, the others keep theirs. */
public class ColorItemsJobTest {

	@Test
	public void coloursEverySelectedRow() throws Exception {
		JobHarness.start();
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(JobHarness.group("a", "ACGTACGT", "b", "ACGAACGT", "c", "ACGTTCGT"));
		final ItemList rows = view.getSequences();
		EventQueue.invokeAndWait(() -> {
			view.select(rows.get(0));
			view.select(rows.get(2));
		});
		for (Component c : JobHarness.item(ColorSwatchAction.class).getParent().getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == ColorSwatchAction.values()[3])
				JobHarness.clickAndWait((JMenuItem) c);
		assertEquals(3, rows.get(0).getColorIndex());
		assertEquals(0, rows.get(1).getColorIndex());
		assertEquals(3, rows.get(2).getColorIndex());
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
