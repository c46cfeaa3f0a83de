package seq.app;

import seq.ActionState;

/** Undoes the last edit, on the event thread. */
class UndoAction implements Runnable {

	public void run()
	{
		Application.undoManager.undo();
		ActionState.refreshState();
	}
}
