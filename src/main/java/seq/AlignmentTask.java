package seq;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

/**
 * Aligns sequences without gaps: each sequence is placed at the offset where its
 * words best match the first one. Groups are aligned in themselves when the task
 * is recursive.
 */
public class AlignmentTask extends Thread {
    private final Sequence[] sequences;
    private boolean interactive = true;
    private boolean recursive;
    private boolean quiet;
    private boolean cancelled;
    private boolean succeeded;

    public AlignmentTask(Sequence[] sequences) {
        this.sequences = sequences;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    @Override
    public void run() {
        StatusMessageInterface status = interactive ? AlignIRApp.getStatusMessageInterface() : null;
        succeeded = align(sequences, status) > 0;
        if (status != null && !quiet)
            status.setProgressText("");
    }

    /** Places the sequences after the first; returns how many were placed. */
    private int align(Sequence[] items, StatusMessageInterface status) {
        int placed = 0;
        if (items == null || items.length == 0)
            return 0;
        NucleotideScanner scanner = new NucleotideScanner();
        scanner.indexData(items[0].getData());
        for (int i = 0; i < items.length && !cancelled; i++) {
            if (recursive && items[i] instanceof Sequence2)
                placed += align(((Sequence2) items[i]).getChildren(), status);
            if (i > 0) {
                int shift = scanner.chooseStep(items[i].getData());
                if (shift != Integer.MAX_VALUE) {
                    items[i].setOffset(items[0].getOffset() - shift);
                    placed++;
                }
            }
            if (status != null) {
                if (!quiet)
                    status.setProgressText(items[i].getName());
                cancelled = status.isProcessCanceled();
            }
        }
        return placed;
    }

    /** Marks, with a feature of the given type, the column where a gap was put into the alignment. */
    public static void applyShift(Sequence alignment, int position, String type) {
        SequenceFeature notice = OpbFactory.newOpb(type, alignment);
        notice.setRawStart(position);
        notice.setRawEnd(position);
        alignment.getFeatures().addFeature(notice);
    }
}
