package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Test;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.StatusPanel;
import seq.utilities.UndoHistory;

/**
 * Redo All of the Edit menu (RedoAction2): bases typed over a sequence (CharacterEdit, registered as the key handler
 * registers it) and undone come back all at once.
 */
public class RedoAllJobTest {

	private static void setStatic(String name, Object value) throws Exception {
		Field f = Application.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void redoAllRedoesEveryUndoneEdit() throws Exception {
		// what Application.start gives the program: its undo history and status bar
		setStatic("undoManager", new UndoHistory());
		setStatic("progressMonitor", new StatusPanel(null));

		Sequence2 view = new Sequence2(0);
		view.setSequenceText("ACGTACGT");
		view.select(2, 2);
		AlignIRApp.registerEdit(new CharacterEdit(view, 'T', null));
		view.select(5, 5);
		AlignIRApp.registerEdit(new CharacterEdit(view, 'A', null));
		assertEquals("ACTTAAGT", view.getResidues());

		Application.undo();
		Application.undo();
		assertEquals("ACGTACGT", view.getResidues());

		RedoAction2.getInstance().actionPerformed(null);
		assertEquals("ACTTAAGT", view.getResidues());
		assertFalse(Application.canRedo());
	}
}
