/*
 * Drives jobs of the running program on rows of an open view and checks where the rows end up.
 * JobHarness starts the program once for the class and closes it after. Each test builds a group,
 * opens it, makes a row current or selects rows, clicks a menu item found by its action class and
 * answers any dialog. places() flattens a group into one comparable line.
 */
package seq.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import seq.AbstractDataPanel;
import seq.AlignCheckAction;
import seq.AlignIRAction;
import seq.AlignmentView2;
import seq.ApplyStepAction;
import seq.ChartModel;
import seq.CountingCommand;
import seq.ExitAction2;
import seq.OpenFilesAction;
import seq.ResultSummary;
import seq.Sequence;
import seq.Sequence2;
import seq.SettingsAction;
import seq.StepSelectionAction;
import seq.UnitInstance;
import seq.commondialogs.FileSelectionDialog;
import seq.commondialogs.SettingsDialog;
import seq.utilities.NucleotideUtils;

/** Jobs on the selected rows of a view, tried behind the start: their results on the rows, the view and its dialogs. */
public class RowResultJobsTest {
	/**
	 * A 34-residue reference from which the reads of the file tests are cut.
	 */
	private static final String REF = "TTGACCAGTACGATCGGATCCAAGTTCGACTAGG";

	/** A job that stops in a modal dialog fails its test instead of holding the run. */
	@Rule
	public final Timeout timeout = Timeout.seconds(30);

	/**
	 * JobHarness.start returns the existing main window if there is one, so all tests share one
	 * running program.
	 */
	@BeforeClass
	public static void start() throws Exception {
		JobHarness.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}

	/**
	 * Each row becomes name@offset=residues, separated by spaces, with the last space trimmed, for
	 * example "fwd@8=TACGATCGGATCCAAGT".
	 */
	private static String places(Sequence2 g) {
		StringBuilder b = new StringBuilder();
		for (Sequence s : g.getSequences())
			b.append(s.getName()).append('@').append(s.getOffset()).append('=').append(s.getString()).append(' ');
		return b.toString().trim();
	}

	@Test
	public void gapsOfASelectedRangeMoveAndTheOtherResiduesStay() throws Exception {
		Sequence2 g = JobHarness.group("a", "AC--GTTCGTAA--GG", "b", "ACGTGTTCGTAAACGG");
		Sequence a = g.getSequences()[0];
		((AlignmentView2) JobHarness.open(g)).setSequence(a);
		a.select(2, 3);
		// click does not wait, since the job opens a modal warning that would block invokeAndWait;
		// dialog then polls up to five seconds for it.
		JobHarness.click(JobHarness.item(UnitInstance.class));
		JDialog warning = JobHarness.dialog(JDialog.class);
		// After the CloseAction2 button, the two gaps move one column right past the G, and the
		// selection start follows from 2 to 3.
		JobHarness.press(JobHarness.button(warning, Class.forName("seq.commondialogs.CloseAction2")));
		assertEquals("ACG--TTCGTAA--GG", a.getString());
		assertEquals(3, a.getSelectionStart());
	}

	@Test
	public void aRangeWithResiduesStaysWhenItsWarningIsCancelled() throws Exception {
		Sequence2 g = JobHarness.group("a", "AC--GTTCGTAA--GG", "b", "ACGTGTTCGTAAACGG");
		Sequence a = g.getSequences()[0];
		((AlignmentView2) JobHarness.open(g)).setSequence(a);
		a.select(4, 6);
		JobHarness.click(JobHarness.item(UnitInstance.class));
		JDialog warning = JobHarness.dialog(JDialog.class);
		// Cancelling the warning for a range that holds residues leaves the text and the selection
		// start as they were.
		JobHarness.press(JobHarness.button(warning, Class.forName("seq.commondialogs.WarningCancelAction")));
		assertEquals("AC--GTTCGTAA--GG", a.getString());
		assertEquals(4, a.getSelectionStart());
	}

	@Test
	public void stepsMoveTheCurrentRowAmongTheRowsOfItsGroup() throws Exception {
		Sequence2 g = JobHarness.group("s1", "ACGTACGTAC", "s2", "ACGTTCGTAC", "s3", "ACGAACGTAC");
		AlignmentView2 view = (AlignmentView2) JobHarness.open(g);
		g.resetOrder();
		Sequence s2 = g.getSequences()[1];
		s2.setCursor(5);
		StringBuilder order = new StringBuilder();
		for (Class<?> step : new Class<?>[] { ExitAction2.class, StepSelectionAction.class, StepSelectionAction.class,
				StepSelectionAction.class }) {
			view.setSequence(s2);
			JobHarness.clickAndWait(JobHarness.item(step));
			order.append(s2.getOrder());
		}
		// s2's order is appended after each click. ExitAction2 puts it at 2, and each
		// StepSelectionAction lowers it by one; at 0 the last click leaves it there, giving
		// "2100".
		assertEquals("2100", order.toString());
		assertEquals("[s2, s1, s3]", view.getSequences().toString());
		assertEquals(5, s2.getCaret());
	}

	@Test
	public void rowsAreSortedByTheirStartColumn() throws Exception {
		Sequence2 g = JobHarness.group("r0", "ACGTACGTAC", "r14", "GGACGTTCGTAC", "r11", "TTTACGAACG");
		// Negative offsets start r14 and r11 before r0, so sorting by start column gives -14, -11,
		// 0.
		g.getSequences()[1].setOffset(-14);
		g.getSequences()[2].setOffset(-11);
		AlignmentView2 view = (AlignmentView2) JobHarness.open(g);
		// ApplyStepAction is clicked through a menu item made for it here, not one found in the
		// menu bar.
		JobHarness.clickAndWait(new JMenuItem(ApplyStepAction.getInstance()));
		assertEquals("[r14, r11, r0]", view.getSequences().toString());
	}

	@Test
	public void summaryNamesEachGroupByItsKey() throws Exception {
		Sequence2 g1 = JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTAC");
		Sequence2 g2 = JobHarness.group("c", "TTGTACGTAC", "d", "TTGAACGTAC");
		g1.realign();
		g2.realign();
		Sequence2 top = new Sequence2(0);
		top.addChild(g1);
		top.addChild(g2);
		JobHarness.open(top);
		JobHarness.clickAndWait(JobHarness.item(ResultSummary.class));
		String status = JobHarness.text((java.awt.Container) Application.getStatusMessageInterface());
		// The status text must hold each group's key followed by "null0". It is passed as the
		// message so a failure shows it.
		assertTrue(status, status.contains(g1.getKey() + "null0") && status.contains(g2.getKey() + "null0"));
	}

	@Test
	public void readsOfAFileArePlacedWhereTheyAlignOnTheReference() throws Exception {
		File reads = File.createTempFile("reads", ".fasta");
		reads.deleteOnExit();
		try (FileWriter out = new FileWriter(reads)) {
			// The reads are placed as follows. fwd goes at 8, and over, with 9 extra residues in
			// front, at -9. rev must come back forward at 7, and del, missing the residue at 15,
			// shows a gap there. other matches nothing, and over10 runs 10 residues past the end.
			out.write(">fwd\n" + REF.substring(8, 25) + "\n>over\nGCATTGCAC" + REF.substring(0, 24) + "\n>rev\n"
					+ new String(NucleotideUtils.reverseComplement(REF.substring(7, 28).getBytes()))
					+ "\n>del\n" + REF.substring(6, 15) + REF.substring(16, 30) + "\n>other\nGGGGCCCCGGGGCCCCGGGGCC\n>over10\n"
					+ REF.substring(14) + "CTTAGCAATG\n");
		}
		File ref = File.createTempFile("ref", ".fasta");
		ref.deleteOnExit();
		Files.write(ref.toPath(), (">r1\n" + REF + "\n>r2\n" + REF + "\n").getBytes());
		// the reference is a group read through Open Files, with no Consensus step before the alignment
		Sequence2 g = OpenFilesAction.getInstance().openFiles(Application.getMainFrame(), new File[] { ref }).get(0)
				.getParent();
		((AlignmentView2) JobHarness.open(g)).setSequence(g.getSequences()[0]);
		alignToReference(reads, true);
		// Placing goes on after the click returns, so this polls up to five seconds for the two
		// reference rows plus five placed reads; other is not among them.
		for (int i = 0; i < 50 && g.getSequences().length < 7; i++)
			Thread.sleep(100);
		assertEquals("r1@0=" + REF + " r2@0=" + REF + " fwd@8=TACGATCGGATCCAAGT over@-9=GCATTGCAC" + REF.substring(0, 24)
				+ " rev@7=GTACGATCGGATCCAAGTTCG del@6=AGTACGATC-GATCCAAGTTCGAC over10@14=" + REF.substring(14) + "CTTAGCAATG",
				places(g));
	}

	/** Align to reference: the file of reads and the "use the active sequence" box in its dialog, then OK. */
	private static void alignToReference(File reads, boolean activeSequence) throws Exception {
		JobHarness.click(JobHarness.item(AlignIRAction.class));
		FileSelectionDialog d = JobHarness.dialog(FileSelectionDialog.class);
		// Every text field in the dialog's first panel gets the reads' path, and every check box
		// gets the flag.
		for (java.awt.Component c : ((java.awt.Container) d.getContentPane().getComponent(0)).getComponents())
			if (c instanceof JTextField)
				((JTextField) c).setText(reads.getPath());
			else if (c instanceof JCheckBox)
				((JCheckBox) c).setSelected(activeSequence);
		// The OK button is found by its anonymous listener class, which can be named only as a
		// string.
		JobHarness.press(JobHarness.button(d, Class.forName("seq.commondialogs.FileSelectionDialog$2")));
	}

	@Test
	public void withTheBoxOffTheFilesFirstRecordAndTheReadsPlacedOnItMakeANewGroup() throws Exception {
		File reads = File.createTempFile("onfirst", ".fasta");
		reads.deleteOnExit();
		// n5's identity is under the threshold: the aligner trims its first columns before it is placed
		Files.write(reads.toPath(), (">ref\n" + REF.substring(0, 22) + "\n>n5\nNNNNN" + REF.substring(7, 22) + "\n>rev\n"
				+ new String(NucleotideUtils.reverseComplement((REF.substring(10, 22) + "CATGCA").getBytes())) + "\n").getBytes());
		((AlignmentView2) JobHarness.open(JobHarness.group("r1", REF, "r2", REF))).setSelection(new int[] { 0 });
		alignToReference(reads, false);
		Sequence ref = null;
		// The loop's update clause sleeps 100 ms after each look, so the tree is searched up to 50
		// times for the new row.
		for (int i = 0; i < 50 && ref == null; i++, Thread.sleep(100))
			ref = AlignIRApp.getItemTree().findItem("ref");
		assertEquals(reads.getName(), ref.getParent().getName());
		// Untrimmed, n5 would start at 7 - 5 = 2; two trimmed N's move it to 4 with three left,
		// keeping its G on column 7.
		assertEquals("ref@0=" + REF.substring(0, 22) + " n5@4=NNNGTACGATCGGATCCA rev@10=" + REF.substring(10, 22) + "CATGCA",
				places(ref.getParent()));
	}

	@Test
	public void theAlignmentCheckMovesAReadToWhereItMatchesAndLeavesTheOthers() throws Exception {
		AlignIRApp.getItemTree().setTextAndRefresh("project", true);
		Sequence2 g = JobHarness.group("r1", REF, "r2", REF, "moved", REF.substring(8, 25), "inplace",
				REF.substring(5, 22), "blank", "NNNNNNNN", "other", "GGGGCCCCGGGGCCCCGGGG");
		// moved sits at 3 though it matches at 8, while inplace sits at 5, where it matches.
		g.getSequences()[2].setOffset(3);
		g.getSequences()[3].setOffset(5);
		g.realign();
		((AlignmentView2) JobHarness.open(g)).setSelection(new int[] { 2, 3, 4, 5 });
		JobHarness.click(JobHarness.item(AlignCheckAction.class));
		JDialog counts = JobHarness.dialog(JDialog.class);
		assertNotNull(counts);
		counts.dispose();
		assertEquals("r1@0=" + REF + " r2@0=" + REF + " moved@8=TACGATCGGATCCAAGT inplace@5=CAGTACGATCGGATCCA"
				+ " blank@0=NNNNNNNN other@0=GGGGCCCCGGGGCCCCGGGG", places(g));
	}

	@Test
	public void theAlignmentCheckLeavesARightlyPlacedReadThatBeginsWithN() throws Exception {
		AlignIRApp.getItemTree().setTextAndRefresh("project", true);
		String ref = REF.substring(0, 22);
		// against this consensus the reads' identity is under the threshold: the aligner trims their first columns
		Sequence2 g = JobHarness.group("r1", ref, "r2", ref, "r3", ref, "n5", "NNNNN" + REF.substring(7, 22), "m5",
				"NNNNN" + REF.substring(7, 22), "blank", "NNNN");
		g.getSequences()[3].setOffset(2);
		// n5 at 2 puts its G on column 7, where it matches; m5 at 3 puts its G on 8, one column
		// off.
		g.getSequences()[4].setOffset(3);
		g.realign();
		((AlignmentView2) JobHarness.open(g)).setSelection(new int[] { 3, 4, 5 });
		JobHarness.click(JobHarness.item(AlignCheckAction.class));
		JDialog counts = JobHarness.dialog(JDialog.class);
		String shown = JobHarness.text(counts.getContentPane());
		counts.dispose();
		// m5 moves so its G is on 7, with three N's cut and two left on columns 5 and 6; n5 keeps
		// all five.
		assertEquals("r1@0=" + ref + " r2@0=" + ref + " r3@0=" + ref + " n5@2=NNNNN" + REF.substring(7, 22) + " m5@5=NN"
				+ REF.substring(7, 22) + " blank@0=NNNN", places(g));
		// checked 3, moved 1, in place 1, not aligned 0, blank 1, gaps lost 0 (the N's cut from m5 were no gaps)
		assertEquals("[3, 1, 1, 0, 1, 0]", Arrays.toString(shown.replaceAll("[^0-9]+", " ").trim().split(" ")));
	}

	@Test
	public void theTraceChartOpensForEachSelectedRow() throws Exception {
		Sequence2 g = JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTAC", "c", "ACGGTCGTAC");
		((AlignmentView2) JobHarness.open(g)).setSelection(new int[] { 0, 1 });
		JobHarness.clickAndWait(JobHarness.item(CountingCommand.class));
		StringBuilder charts = new StringBuilder();
		// Only chart panels still showing are collected, in the desktop's frame order, so only the
		// selected rows' names a and b appear.
		for (AbstractDataPanel p : AlignIRApp.getDesktop().frameArray())
			if (p instanceof ChartModel && p.isShowing())
				charts.append(p.getTitle());
		assertEquals("ab", charts.toString());
	}

	@Test
	public void theAlignmentSettingsDialogOpens() throws Exception {
		JobHarness.open(JobHarness.group("a", "ACGTACGTAC", "b", "ACGTTCGTAC"));
		JobHarness.click(JobHarness.item(SettingsAction.class));
		SettingsDialog d = JobHarness.dialog(SettingsDialog.class);
		assertNotNull(d);
		d.dispose();
		// The shared exit list must still hold only the start's 123, so no job run in this JVM
		// asked the program to end.
		assertEquals(Arrays.asList(123), JobHarness.exits);
	}
}
