package seq;

import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

/**
 * Runs in the background what a SelectionValidationAction checked: in each coding contig of the project, the trace
 * of every member read that has one, unlocked and without a previous trace, takes the trace of the contig's parent
 * sequence as its previous one and is stretched against it (ChartRenderer).
 */
class ProcessingThread extends Thread {

	final SelectionValidationAction owner;

	ProcessingThread(SelectionValidationAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		StatusMessageInterface status = AlignIRApp.getStatusMessageInterface();
		try {
			ItemList sequences = AlignIRApp.getProject().getSequenceList();
			status.setProgressIndicatorMaximum(sequences.getCount());
			Iterator<Sequence> it = sequences.iterator();
			while (it.hasNext() && !status.isProcessCanceled()) {
				Sequence item = it.next();
				if (item instanceof Sequence2 && ((Sequence2) item).isCoding())
					process((Sequence2) item, status);
				status.showDefaultIndicator();
			}
			AlignIRApp.refreshViews();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		} finally {
			status.stopProgressIndicator();
		}
	}

	private void process(Sequence2 contig, StatusMessageInterface status) {
		Sequence origin = contig.getParentSequence();
		if (origin == null || !origin.hasTrace())
			return;
		Sequence[] members = contig.getMembers();
		for (int i = 0; i < members.length && !status.isProcessCanceled(); i++) {
			Sequence read = members[i];
			if (read == null || read == origin || !read.hasTrace())
				continue;
			TraceNode node = read.getTraceNode();
			if (node.isLocked() || node.hasPrevious())
				continue;
			node.setPrevious(origin.getTraceNode());
			new ChartRenderer(read);
		}
	}
}
