package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seq.app.JobHarness;

/**
 * Choosing which entries of a file to read before File > Open, as FileOpenAction does it:
 * it returns when the dialog's isAccepted() is true and else reads with its getSource().
 */
public class SourceChoiceJobTest {

	@Test
	public void okOpensWithTheChosenRateAndCancelStops() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Vector<Object> sources = new Vector<Object>();
			sources.add("source");
			SourceChoiceDlg dialog = new SourceChoiceDlg(new JFrame(), sources);
			dialog.intRadio.setSelected(true);
			dialog.intField.setText("3");
			JobHarness.button(dialog.getContentPane(), OkListener.class).doClick();
			assertFalse(dialog.isAccepted());
			Filter every3rd = dialog.getSource();
			int taken = 0;
			for (int i = 0; i < 9; i++)
				if (every3rd.accept(null))
					taken++;
			assertEquals(3, taken);

			SourceChoiceDlg cancelled = new SourceChoiceDlg(new JFrame(), sources);
			JobHarness.button(cancelled.getContentPane(), CancelListener.class).doClick();
			assertTrue(cancelled.isAccepted());
		});
	}
}
