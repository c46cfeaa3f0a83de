/*
 * Runs Edit > Find as a user does: each find opens the dialog, types a name in its search field
 * and presses OK or Cancel, and the test then checks the view's selection.
 */
package seq.commondialogs;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;

import org.junit.AfterClass;
import org.junit.Test;

import seq.AlignmentView2;
import seq.FindAction;
import seq.app.JobHarness;

/** Edit > Find by name: OK selects the row of the typed name, Cancel searches nothing. */
public class FindByNameJobTest {

	@Test
	public void okSelectsTheNamedRowCancelDoesNothing() throws Exception {
		JobHarness.start();
		AlignmentView2 view = (AlignmentView2) JobHarness.open(JobHarness.group("alpha", "ACGTACGT", "beta", "ACGAACGT", "gamma", "ACGTTCGT"));
		find("beta", OkAction3.class);
		assertEquals("[beta]", view.getSelection().toString());
		// Cancel comes after typing gamma, so a selection still of [beta] shows that nothing was
		// searched.
		find("gamma", CancelAction4.class);
		assertEquals("[beta]", view.getSelection().toString());
	}

	private static void find(final String name, Class<?> button) throws Exception {
		JobHarness.click(JobHarness.item(FindAction.class));
		final ChoiceDialog d = JobHarness.dialog(ChoiceDialog.class);
		// Set on the event thread and waited for, so the name is in the field before the button is
		// pressed.
		EventQueue.invokeAndWait(() -> d.searchField.setText(name));
		JobHarness.press(JobHarness.button(d, button));
	}

	@AfterClass
	public static void stop() throws Exception {
		JobHarness.stop();
	}
}
