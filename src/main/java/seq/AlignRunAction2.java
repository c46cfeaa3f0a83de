package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Aligns the selected sequences of the project, or the items given to run,
 * with an AlignmentTask2 and keeps the task's result as its status: -1 while
 * it runs, 0 when it succeeded, -10 when it was stopped, -20 when it failed.
 */
public class AlignRunAction2 extends AppAction {

	private static final AlignRunAction2 instance = new AlignRunAction2();

	private AlignmentTask2 task;

	private Thread worker;

	private int status;

	private AlignRunAction2() {
		super(ActionIds.ALIGN_SELECTED);
	}

	public static AlignRunAction2 getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		runAction(e);
	}

	/** Starts the alignment of the selected sequences in a thread of its own. */
	void runAction(ActionEvent e) {
		ItemList selection = AlignIRApp.hasProject() ? AlignIRApp.getProject().getSelection() : null;
		AlignmentTask2 t = prepare(selection, e);
		if (t != null) {
			worker = new Thread(t);
			worker.start();
		}
	}

	/** Aligns the items in this thread; the status tells the outcome. */
	public void run(ItemList items, ActionEvent e) {
		AlignmentTask2 t = prepare(items, e);
		if (t != null)
			t.run();
	}

	/** The outcome of the last alignment: -1 while it runs. */
	public int getStatus() {
		if (worker != null && worker.isAlive())
			return -1;
		return task == null ? status : task.getResultCode();
	}

	private synchronized AlignmentTask2 prepare(ItemList items, ActionEvent e) {
		try {
			shutdown();
			perform();
			worker = null;
			Sequence2[] sequences = groupsOf(items);
			if (sequences.length == 0) {
				status = -20;
				task = null;
				return null;
			}
			task = new AlignmentTask2(sequences);
			task.setShowWarnings(e != null);
			return task;
		} catch (Throwable t) {
			status = -20;
			task = null;
			AlignIRApp.handleError(t);
			return null;
		}
	}

	private static Sequence2[] groupsOf(ItemList items) {
		ItemList groups = new ItemList();
		if (items != null) {
			for (int i = 0; i < items.count(); i++) {
				if (items.itemAt(i) instanceof Sequence2)
					groups.add(items.itemAt(i));
			}
		}
		Sequence2[] out = new Sequence2[groups.count()];
		groups.copyInto(out);
		return out;
	}
}
