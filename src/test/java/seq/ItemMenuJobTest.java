package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.EventQueue;
import java.util.Arrays;

import javax.swing.JDialog;

import org.junit.AfterClass;
import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.app.JobHarness;

/**
 * The item menu with an entry that names no item: only the default action runs, which takes the selected rows out of
 * their group (to the trash) and leaves the others; nothing after it fails on the missing item.
 */
public class ItemMenuJobTest {

	@Test
	public void noItemChosenRunsOnlyTheDefaultAction() throws Exception {
		JobHarness.start();
		final Sequence2 group = JobHarness.group("a", "ACGTACGT", "b", "ACGAACGT", "c", "ACGTTCGT", "d", "ACGTTCGA");
		final AlignmentView2 view = (AlignmentView2) JobHarness.open(group);
		final ItemList rows = view.getSequences().copy();
		EventQueue.invokeAndWait(() -> {
			view.select(rows.get(0));
			view.select(rows.get(2));
		});
		Application.setProblemFound(false);
		JobHarness.click(JobHarness.item(SequenceMenuAction.class));
		JobHarness.press(JobHarness.button(JobHarness.dialog(ChoiceDialog.class), SelectAction.class));
		// the rows were edited: the default action asks first, and OK goes on
		JobHarness.press(JobHarness.button(JobHarness.dialog(JDialog.class), Class.forName("seq.commondialogs.CloseAction2")));
		Sequence2 trash = AlignIRApp.getItemTree().getTrash();
		assertEquals("[a, c]", Arrays.toString(trash.getChildren()));
		assertEquals("[b, d]", Arrays.toString(group.getChildren()));
		assertFalse(Application.isProblemFound());
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
