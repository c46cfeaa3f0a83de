/*
 * Drives menu items the way a user would, through JobHarness: click fires an item, dialog finds an
 * open dialog of a class, press pushes a button, and idle waits for queued work. JobHarness starts
 * the application once for the class, so every test shares one running UI, item tree and undo
 * history. Changes to Swing components go through EventQueue.invokeAndWait so they run on the
 * event thread. The helper type fills in and confirms New Sequence, and field finds the text field
 * it types into.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.app.JobHarness;
import seq.commondialogs.FileSelectionDialog;
import seq.commondialogs.NumberEntryDialog;
import seq.commondialogs.TextEntryDialog;

/**
 * Menu items as a user clicks them behind the start: Import's source-choice open, the source group's read tools, a
 * sequence made from a typed name, Undo and Redo, and Cancel in the reference-alignment settings.
 */
public class MenuJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		JobHarness.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}

	@Test
	public void importWithSourceChoiceReadsOnlyTheChosenEntries() throws Exception {
		// Three entries are written; only "beta" is typed as the text choice, so only it should be
		// read.
		File fasta = File.createTempFile("three", ".fasta");
		Files.write(fasta.toPath(), ">alpha\nACGTACGTAA\n>beta\nCCGGTTAACC\n>gamma\nTTTTGGGGCC\n".getBytes());
		JobHarness.click(JobHarness.item(FileOpenAction.class));
		final SourceChoiceDlg choice = JobHarness.dialog(SourceChoiceDlg.class);
		EventQueue.invokeAndWait(() -> {
			choice.textRadio.setSelected(true);
			choice.textField.setText("beta");
		});
		// After OK on the source choice a file dialog opens, which the loop below disposes instead
		// of using.
		JobHarness.press(JobHarness.button(choice.getContentPane(), OkListener.class));
		// the file dialog comes next; closed here, the file is then read as the action reads it
		for (Window w : Window.getWindows())
			if (w instanceof FileDialog && w.isShowing())
				EventQueue.invokeAndWait(() -> w.dispose());
		JobHarness.idle();
		// The file is handed to loadFiles directly, standing for the choice in the disposed file
		// dialog.
		FileOpenAction.getInstance3().loadFiles(fasta, false);
		JobHarness.idle();
		ItemTree tree = AlignIRApp.getItemTree();
		// Only the chosen entry is in the tree, with its residues; alpha and gamma are absent.
		assertEquals("CCGGTTAACC", tree.findItem("beta").getResidues());
		assertNull(tree.findItem("alpha"));
		assertNull(tree.findItem("gamma"));
	}

	@Test
	public void sourceGroupListsTheReadTools() {
		// The source group menu is reached from one of its items: the item's parent popup belongs
		// to the JMenu that invokes it.
		JMenu group = (JMenu) ((JPopupMenu) JobHarness.item(MainAction.class).getParent()).getInvoker();
		assertEquals(ActionIds.getText(ActionIds.SOURCE_GROUP), group.getText());
		List<Object> actions = new ArrayList<Object>();
		for (Component c : group.getMenuComponents())
			actions.add(((JMenuItem) c).getAction());
		// The group's items hold the registry's plugins as their actions, in the same order.
		assertEquals(Arrays.asList((Object[]) SourceRegistry.getInstance4().getPlugins()), actions);
	}

	@Test
	public void sequenceCommandMenuHoldsEachItemsOwnAction() {
		// Both items are expected to sit in the same menu.
		Container menu = JobHarness.item(SelectionDetailAction.class).getParent();
		assertSame(menu, JobHarness.item(SequenceCommandAction.class).getParent());
		// The item carries the action's shared instance, not a copy.
		assertSame(ChangeColorAction.getInstance(), JobHarness.item(ChangeColorAction.class).getAction());
	}

	@Test
	public void typedNameBecomesANewSequence() throws Exception {
		ItemTree tree = AlignIRApp.getItemTree();
		TextEntryDialog dialog = type("ACGTTGCA");
		assertFalse(dialog.isShowing());
		// The typed text names the new sequence, which holds the single residue N and is outside
		// the trash.
		assertEquals("N", tree.findItem("ACGTTGCA").getResidues());
		assertFalse(tree.isInTrash(tree.findItem("ACGTTGCA")));

		int before = tree.collectItems().size();
		// With an empty name the dialog stays open and no item is added, checked by comparing
		// collectItems sizes before and after.
		dialog = type("");
		assertTrue(dialog.isShowing());
		assertEquals(before, tree.collectItems().size());
		// Dialogs left open by the empty name are disposed so later lookups of JDialog do not find
		// them.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog)
				EventQueue.invokeAndWait(() -> w.dispose());
	}

	@Test
	public void undoAndRedoFollowTheHistory() throws Exception {
		JMenuItem undo = JobHarness.item(ToolItemProvider15.class), redo = JobHarness.item(RedoAction.class);
		// The history is cleared on the event thread so Undo and Redo both start disabled.
		EventQueue.invokeAndWait(() -> Application.clearUndoHistory());
		JobHarness.idle();
		assertFalse(undo.isEnabled());
		assertFalse(redo.isEnabled());

		type("first");
		Sequence first = AlignIRApp.getItemTree().findItem("first");
		AlignmentView2 view = (AlignmentView2) JobHarness.open(first.getParent());
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
		// Undo of the new sequence leaves its parent as the clipboard, and only Redo stays
		// enabled.
		JobHarness.clickAndWait(undo);
		assertSame(AlignIRApp.getItemTree().getClipboard(), first.getParent());
		assertFalse(undo.isEnabled());
		assertTrue(redo.isEnabled());
		// Redo takes the sequence out of the clipboard and puts it back in the view's alignment.
		JobHarness.clickAndWait(redo);
		assertFalse(AlignIRApp.getItemTree().getClipboard().hasChild(first));
		assertSame(view.getAlignment(), first.getParent());
		assertTrue(view.getSequences().contains(first));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());
		// A second undo and redo pair must leave the name and the trash state as they were.
		JobHarness.clickAndWait(undo);
		JobHarness.clickAndWait(redo);
		assertEquals("first", first.getName());
		assertFalse(AlignIRApp.getItemTree().isInTrash(first));
		// the view follows its group again: the row moved 12 columns by the menu widens its scale
		EventQueue.invokeAndWait(() -> view.setSequence(first));
		// AlignAction10 asks for a number; 12 typed and the default button pressed move the row,
		// and the table end reads 12.
		JobHarness.click(JobHarness.item(AlignAction10.class));
		final NumberEntryDialog by = JobHarness.dialog(NumberEntryDialog.class);
		EventQueue.invokeAndWait(() -> field(by.getContentPane()).setText("12"));
		JobHarness.press(by.getRootPane().getDefaultButton());
		assertEquals(12, view.getAlignPanel().getTable().getEnd());
	}

	@Test
	public void referenceAlignmentWithNothingSelectedOrCancelledEndsQuietly() throws Exception {
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(JobHarness.group("a", "ACGTACGT", "b", "ACGTTCGT"));
		// An empty selection is set first to test the action's own check.
		EventQueue.invokeAndWait(() -> view.setSelection(new int[0]));
		JobHarness.click(JobHarness.item(AlignIRAction.class));
		// nothing selected: the action's own check stops it before the settings, with no error
		assertNull(JobHarness.dialog(JDialog.class));
		EventQueue.invokeAndWait(() -> view.setSelection(new int[] { 0 }));
		JobHarness.click(JobHarness.item(AlignIRAction.class));
		FileSelectionDialog settings = JobHarness.dialog(FileSelectionDialog.class);
		AbstractButton ok = settings.getRootPane().getDefaultButton();
		// The component after OK in the same parent is pressed as Cancel; the settings dialog must
		// close with no other dialog left showing.
		JobHarness.press((AbstractButton) ok.getParent().getComponent(1));
		assertFalse(settings.isShowing());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof JDialog && w.isShowing());
		// The harness records exit codes; 66 must not be among them.
		assertFalse(JobHarness.exits.contains(66));
	}

	/** New Sequence from the menu: the name typed, then OK; the dialog. */
	private static TextEntryDialog type(final String name) throws Exception {
		// OpenParametersAction is the menu item that opens the name entry dialog.
		JobHarness.click(JobHarness.item(OpenParametersAction.class));
		final TextEntryDialog dialog = JobHarness.dialog(TextEntryDialog.class);
		EventQueue.invokeAndWait(() -> field(dialog.getContentPane()).setText(name));
		JobHarness.press(dialog.getRootPane().getDefaultButton());
		// Returned so the caller can check whether OK closed it.
		return dialog;
	}

	/**
	 * Depth-first over the component tree, returning the first JTextField found, or null when
	 * there is none.
	 */
	private static JTextField field(Container c) {
		for (Component k : c.getComponents()) {
			// A JTextField is itself a Container, so it is tested first; only other containers are
			// searched further.
			JTextField f = k instanceof JTextField ? (JTextField) k : k instanceof Container ? field((Container) k) : null;
			if (f != null)
				return f;
		}
		return null;
	}
}
