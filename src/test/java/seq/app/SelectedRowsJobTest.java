package seq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seq.AlignAction;
import seq.AlignmentView;
import seq.AlignmentView2;
import seq.CommitEditAction;
import seq.EditToggleAction2;
import seq.LengthCheckRule;
import seq.OpenFilesAction;
import seq.PlayAction;
import seq.PlaybackBuffer;
import seq.RedoAction;
import seq.Sentinel2;
import seq.Sequence;
import seq.Sequence2;
import seq.ToolItemProvider15;
import seq.TraceViewComponent;
import seq.WarningCheck;
import seq.ZoomSliderPanel;
import seq.commondialogs.ShortcutDialog;

/**
 * Jobs on the rows selected in an alignment view, as a user runs them from the menus: the view's rows are Sequence2,
 * as the program's readers of the project's selection take them.
 */
public class SelectedRowsJobTest {

	@BeforeClass
	public static void start() throws Exception {
		JobHarness.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}

	/** Opens a group of three rows, selects the given rows and marks columns 2..5 of the first row. */
	private static Sequence2 open(boolean aligned, final int... rows) throws Exception {
		return open(JobHarness.group("a", "ACGT--ACGTAACCGG", "b", "ACGTTCACGTAACCGG", "c", "ACGAACACGTTACCGG"), aligned, rows);
	}

	private static Sequence2 open(Sequence2 group, boolean aligned, final int... rows) throws Exception {
		if (aligned)
			group.realign();
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(group);
		assertSame(view, AlignIRApp.getActiveView());
		EventQueue.invokeAndWait(() -> view.setSelection(rows));
		group.getItemList().get(0).select(2, 5);
		return group;
	}

	/** Clicks the item and waits for what it queued (a failing job shows its error in a modal dialog). */
	private static void run(Class<?> action) throws Exception {
		JobHarness.click(JobHarness.item(action));
		JobHarness.idle();
	}

	private static String range(Sequence s) {
		return s.getSelectionStart() + ".." + s.getSelectionEnd();
	}

	@Test
	public void selectToStartAndToEndStopAtTheCaret() throws Exception {
		Sequence a = open(false, 0).getItemList().get(0);
		run(CommitEditAction.class);
		assertEquals("0..5", range(a));
		run(AlignAction.class);
		assertEquals("5..15", range(a));
	}

	@Test
	public void slideMovesTheRowAndKeepsItsResidues() throws Exception {
		Sequence a = open(true, 0).getItemList().get(0);
		run(Sentinel2.class);
		assertEquals(2, a.getOffset());
		assertEquals("ACGT--ACGTAACCGG", a.getSequenceText());
		run(ToolItemProvider15.class);
		assertEquals(0, a.getOffset());
		run(RedoAction.class);
		assertEquals(2, a.getOffset());
	}

	@Test
	public void barsStandAtTheirRowsColumnsInAZoomedView() throws Exception {
		String r = "ACGTACGTTCGATCGGATCCAAGTTCGACT";
		Sequence2 group = JobHarness.group("a", r, "b", r, "c", r, "d", r);
		Sequence a = group.getItemList().get(0), b = group.getItemList().get(1), c = group.getItemList().get(2);
		b.setOffset(135);
		c.setOffset(145);
		group.getItemList().get(3).setOffset(270);
		open(group, true, 1);
		AlignmentView2 view = (AlignmentView2) AlignIRApp.getActiveView();
		AlignmentView table = view.getAlignPanel().getTable();
		// zoomed in to four pixels a column about the middle: b and c are drawn ten columns apart, a is not drawn
		ZoomSliderPanel slider = slider(view);
		EventQueue.invokeAndWait(() -> slider.setValue(slider.getMaximum()));
		JobHarness.idle();
		assertEquals(40, table.getPointOf(c).x - table.getPointOf(b).x);
		assertTrue(table.getPointOf(b).y > 0);
		assertEquals(0, table.getPointOf(a).y);
	}

	private static ZoomSliderPanel slider(Container c) {
		for (Component k : c.getComponents())
			if (k instanceof ZoomSliderPanel)
				return (ZoomSliderPanel) k;
			else if (k instanceof Container && slider((Container) k) != null)
				return slider((Container) k);
		return null;
	}

	@Test
	public void selectAllTakesTheWholeRowOfAGroupReadFromAFile() throws Exception {
		File fasta = File.createTempFile("rows", ".fasta");
		fasta.deleteOnExit();
		Files.write(fasta.toPath(), ">a\nACGT--ACGTAACCGG\n>b\nACGTTCACGTAACCGG\n>c\nACGAACACGTTACCGG\n".getBytes());
		// read as the Open Files item's thread reads the chosen files
		Sequence b = OpenFilesAction.getInstance().openFiles(Application.getMainFrame(), new File[] { fasta }).get(1);
		assertTrue(AlignIRApp.getItemTree().collectItems().contains(b));
		open(b.getParent(), false, 1);
		run(EditToggleAction2.class);
		assertEquals("0..15", range(b));
	}

	@Test
	public void stepResetsTheBlockOfTheFirstSelectedRow() throws Exception {
		Sequence a = open(false, 0, 1).getItemList().get(0);
		run(PlayAction.class);
		assertEquals("-1..-1", range(a));
	}

	@Test
	public void deleteToTheGroupStartDropsTheRowsWithinTheRange() throws Exception {
		Sequence2 group = open(JobHarness.group("a", "ACGT--ACGTAACCGG", "b", "ACGTTCACGTAACCGG", "c", "ACGA"), true, 0);
		Sequence a = group.getItemList().get(0);
		Sequence c = group.getItemList().get(2);
		a.select(0, 5);
		run(LengthCheckRule.class);
		assertSame(AlignIRApp.getItemTree().getTrash(), c.getParent());
		assertEquals("ACGT--ACGTAACCGG", a.getSequenceText());
		assertEquals("0..5", range(a));
		// the view shows the rows left, and Select to end goes on with the row, not with the one in the trash
		assertEquals(group.getItemList(), ((AlignmentView2) AlignIRApp.getActiveView()).getSequences());
		run(AlignAction.class);
		assertEquals("5..15", range(a));
		assertEquals("-1..-1", range(c));
	}

	@Test
	public void deleteInAGroupUndoneRedoneAndUndoneAgain() throws Exception {
		final Sequence2 group = new Sequence2(0);
		group.addChild(new Sequence("", "ACGTA"));
		Sequence row = new Sequence("", "ACGTAC");
		row.setOffset(3);
		group.addChild(row);
		group.realign();
		JobHarness.open(group);
		EventQueue.invokeAndWait(() -> AlignIRApp.getProject().select(group));
		group.select(2, 5);
		JobHarness.clickAndWait(JobHarness.item(LengthCheckRule.class));
		EventQueue.invokeAndWait(Application::undo);
		EventQueue.invokeAndWait(Application::redo);
		EventQueue.invokeAndWait(Application::undo);
		EventQueue.invokeAndWait(Application::undo);
		assertFalse(Application.canUndo());
	}

	private static String fields(TraceViewComponent trace) {
		return trace.getPanel().getFields().nameField.getText() + " " + trace.getPanel().getFields().valueField.getText();
	}

	@Test
	public void traceViewShowsTheSelectedRows() throws Exception {
		Sequence2 group = open(false, 1, 0);
		Sequence b = group.getItemList().get(1);
		run(PlaybackBuffer.class);
		TraceViewComponent trace = (TraceViewComponent) AlignIRApp.getActiveView();
		assertTrue(trace.getTraceData().contains(b));
		// the current row (a, selected last) and its range, read from the alignment view, also on a run into the open view
		assertEquals("a 3-6", fields(trace));
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(group);
		EventQueue.invokeAndWait(() -> view.alignRange(b, 0, 1, true));
		run(PlaybackBuffer.class);
		assertEquals("b 1-2", fields(trace));
	}

	@Test
	public void preAlignCheckWarnsAboutTheSelectedRows() throws Exception {
		open(false, 0, 1);
		JobHarness.click(JobHarness.item(WarningCheck.class));
		ShortcutDialog warning = JobHarness.dialog(ShortcutDialog.class);
		assertNotNull(warning);
		JobHarness.press(JobHarness.button(warning, Class.forName("seq.commondialogs.WarningCancelAction")));
		assertFalse(warning.isShowing());
	}
}
