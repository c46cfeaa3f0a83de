package seq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Test;

import seq.AbstractDataPanel;
import seq.AlignmentView;
import seq.AlignmentView2;
import seq.ConfigSettings;
import seq.ExecuteAction2;
import seq.GuardedRunner;
import seq.PreviewAction;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceViewPanel;
import seq.commondialogs.PrintPreviewDialog;
import seq.viewlisteners.ViewMouseAdapter;

/**
 * Jobs on the views behind the start: View Sequences, File > Print, the copy that FileChecker reads back, the
 * view's right-click menu and its names beside the bars.
 */
public class ViewPrintCopyJobTest {

	@AfterClass
	public static void end() throws Exception {
		JobHarness.stop();
	}

	/** The sequence view gets past the start's block size and aliases; it then stops on hidden text (feature names, UI keys). */
	@Test
	public void viewSequencesOfTwoSelectedRows() throws Exception {
		JobHarness.start();
		Sequence2 group = JobHarness.group("a", "ACGTACGTACGTACGTACGTAAAACCCCGGGGTTTT", "b", "ACGTTCGTAC", "c", "GGGGCCCC");
		AbstractDataPanel view = JobHarness.open(group);
		view.getProject().select(new Sequence[] { group.getChildList().get(0), group.getChildList().get(2) }, false);
		JobHarness.click(JobHarness.item(GuardedRunner.class));
		JDialog error = JobHarness.dialog(JDialog.class);
		String text = JobHarness.text(error.getContentPane());
		error.dispose();
		assertFalse(text, text.contains("/ by zero") || text.contains("\"names\" is null"));
	}

	/** File > Print opens the print preview of the active view; with no view active it opens nothing. */
	@Test
	public void printPreviewsTheActiveView() throws Exception {
		JobHarness.start();
		JobHarness.open(JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTACGGA"));
		JobHarness.click(JobHarness.item(ExecuteAction2.class));
		PrintPreviewDialog preview = JobHarness.dialog(PrintPreviewDialog.class);
		assertNotNull(preview);
		assertNotNull(JobHarness.button(preview, "Page Setup..."));
		EventQueue.invokeAndWait(() -> preview.dispose());

		EventQueue.invokeAndWait(() -> AlignIRApp.getDesktop().clear());
		assertNull(AlignIRApp.getActiveView());
		JobHarness.click(JobHarness.item(ExecuteAction2.class));
		assertNull(JobHarness.dialog(JDialog.class));
	}

	/** The copy leaves the selected residues of the selected row on the clipboard, where FileChecker reads them back. */
	@Test
	public void copyLeavesTheSelectedResidues() throws Exception {
		JobHarness.start();
		final Sequence2 group = JobHarness.group("a", "ACGTACGTAC", "b", "TTGACCAGGT", "c", "ACGTTCGTAC");
		final AbstractDataPanel view = JobHarness.open(group);
		assertTrue(PreviewAction.getInstance().isEnabled());
		final Sequence row = group.getChildList().get(1);
		EventQueue.invokeAndWait(() -> {
			view.getProject().select(new Sequence[] { row }, false);
			row.select(2, 5);
		});
		assertEquals("GACC", FileChecker.getInstance().readClipboardText());
	}

	/** The view's mode button turns it to its list: each row's text begins at the row's column, and follows it. */
	@Test
	public void listModeWritesEachRowFromItsColumn() throws Exception {
		JobHarness.start();
		final Sequence2 group = JobHarness.group("a", "ACGT", "bb", "GGTT", "c", "TTAC");
		group.getSequences()[1].setOffset(3);
		group.getSequences()[2].setOffset(-2);
		final SequenceViewPanel panel = ((AlignmentView2) JobHarness.open(group)).getAlignPanel();
		JobHarness.press(JobHarness.button(panel, Class.forName("seq.TogglePageAction")));
		assertEquals("a    ACGT\nbb      GGTT\nc  TTAC\n", panel.getDocumentView().getText());
		group.getSequences()[1].setOffset(1);
		JobHarness.idle();
		assertEquals("a    ACGT\nbb    GGTT\nc  TTAC\n", panel.getDocumentView().getText());
	}

	/** A right-click on the row names builds the view's menu; it stops at its last item, whose UI keys are hidden text. */
	@Test
	public void rightClickOnTheRowNamesBuildsTheMenu() throws Exception {
		JobHarness.start();
		final Sequence2 group = JobHarness.group("a", "ACGTACGTAC", "b", "TTGACCAGGT");
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(group);
		view.setSequence(group.getChildList().get(1));
		try {
			EventQueue.invokeAndWait(() -> view.getNamePanel().dispatchEvent(new MouseEvent(view.getNamePanel(),
					MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
			fail("no menu was built");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NullPointerException);
		}
		boolean popupOpen = false;
		for (MouseListener l : view.getNamePanel().getMouseListeners())
			popupOpen |= l instanceof ViewMouseAdapter && ((ViewMouseAdapter) l).isActive();
		assertTrue(popupOpen);
	}

	/** Each selected row's name is highlighted beside its own bar, as the view opens and after its lanes are scrolled. */
	@Test
	public void namesStandBesideTheirBars() throws Exception {
		JobHarness.start();
		String[] rows = new String[120];
		for (int i = 0; i < 60; i++) {
			rows[2 * i] = "n" + i;
			rows[2 * i + 1] = "ACGTACGTAC";
		}
		final Sequence2 group = JobHarness.group(rows);
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(group);
		final Sequence second = group.getChildList().get(1), row30 = group.getChildList().get(30);
		EventQueue.invokeAndWait(() -> {
			SwingUtilities.getAncestorOfClass(JInternalFrame.class, view).setSize(980, 600);
			view.getProject().select(new Sequence[] { second, row30 }, false);
		});
		JobHarness.idle();
		assertTrue(nameBesideBar(view, second));
		assertTrue(nameBesideBar(view, row30));
		EventQueue.invokeAndWait(() -> {
			for (Component c : view.getAlignPanel().getTable().getComponents())
				if (c instanceof JScrollBar)
					((JScrollBar) c).setValue(250);
		});
		JobHarness.idle();
		assertTrue(nameBesideBar(view, row30));
	}

	private static boolean nameBesideBar(final AlignmentView2 view, final Sequence row) throws Exception {
		final boolean[] beside = new boolean[1];
		EventQueue.invokeAndWait(() -> {
			AlignmentView table = view.getAlignPanel().getTable();
			Point bar = SwingUtilities.convertPoint(table.getGridView(), table.getPointOf(row), view.getNamePanel());
			BufferedImage names = new BufferedImage(view.getNamePanel().getWidth(), view.getNamePanel().getHeight(),
					BufferedImage.TYPE_INT_RGB);
			view.getNamePanel().paint(names.getGraphics());
			beside[0] = names.getRGB(1, bar.y + 4) == ConfigSettings.accentColor.getRGB();
		});
		return beside[0];
	}
}
