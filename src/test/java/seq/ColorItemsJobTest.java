/*
 * Selects rows 0 and 2 of a three-row group and picks the fourth colour swatch from the menu. It
 * checks that only those rows take colour index 3. It then paints the grid off-screen and samples
 * each row's bar, expecting yellow for the coloured rows and the view's blue for the other one.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.JobHarness;

/** Tools > a colour: every selected row takes the colour, the others keep theirs; a coloured row's bar takes it. */
public class ColorItemsJobTest {

	@Test
	public void coloursEverySelectedRow() throws Exception {
		JobHarness.start();
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(JobHarness.group("a", "ACGTACGT", "b", "ACGAACGT", "c", "ACGTTCGT"));
		final ItemList rows = view.getSequences();
		// The selection is changed on the event thread, where Swing state has to be touched.
		EventQueue.invokeAndWait(() -> {
			view.select(rows.get(0));
			view.select(rows.get(2));
		});
		// The swatch items are siblings in one menu; the one whose action is values()[3] is
		// clicked, so index 3 is expected below.
		for (Component c : JobHarness.item(ColorSwatchAction.class).getParent().getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getAction() == ColorSwatchAction.values()[3])
				JobHarness.clickAndWait((JMenuItem) c);
		assertEquals(3, rows.get(0).getColorIndex());
		assertEquals(0, rows.get(1).getColorIndex());
		assertEquals(3, rows.get(2).getColorIndex());
		final AlignmentView table = view.getAlignPanel().getTable();
		// Painting into a BufferedImage on the event thread gives real pixel colours without the
		// window being shown.
		final BufferedImage img = new BufferedImage(table.getGridView().getWidth(), table.getGridView().getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> table.getGridView().paint(img.createGraphics()));
		String bars = "";
		for (int i = 0; i < 3; i++) {
			Point p = table.getPointOf(rows.get(i));
			// The pixel one step right of and below each row's point lies inside that row's bar.
			bars += new Color(img.getRGB(p.x + 1, p.y + 1)) + " ";
		}
		// Row 1 was never selected and keeps index 0, so its bar keeps the view's blue.
		assertEquals(Color.yellow + " " + AlignmentView.blueColor + " " + Color.yellow + " ", bars);
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
