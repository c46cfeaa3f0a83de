package seq;

import seq.app.AlignIRApp;

/** Keeps the views of the sequences in step with the sequences they show. */
public class SequenceController {

	/** Brings every open view up to date with its sequences. */
	public void refresh() {
		AlignIRApp.refreshViews();
	}
}
