package seq;

import javax.swing.SwingUtilities;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.NucleotideUtils;

/**
 * The worker of the alignment check: aligns each selected member of an
 * alignment again to the consensus of its alignment and moves it to where it
 * aligns, when it aligns there without gaps in the consensus. Unless quiet it
 * then shows what it did: the members checked, moved, left where they were,
 * that did not align, that were blank, and the gaps their rows lost.
 */
public class MainWindow extends Thread {
    /** The busy state while the check runs. */
    static final int BUSY_STATE = 11;

    final AlignCheckAction action;
    private final boolean quiet;
    private final DialogSettings counts = new DialogSettings();

    public MainWindow(AlignCheckAction action, boolean quiet) {
        this.action = action;
        this.quiet = quiet;
    }

    @Override
    public void run() {
        Application.setBusyState(BUSY_STATE);
        try {
            Sequence[] selected = AlignIRApp.getItemTree().getSelectedItems();
            for (int i = 0; selected != null && i < selected.length; i++) {
                check(selected[i]);
            }
            AlignIRApp.refreshViews();
            if (!quiet) {
                SwingUtilities.invokeAndWait(new DialogLauncher(this, counts));
            }
        } catch (Exception e) {
            Application.handleException(e);
        } finally {
            Application.setBusyState(0);
        }
    }

    private void check(Sequence s) {
        counts.firstValue++;
        Sequence2 alignment = s.getParent();
        if (s.isBlank() || alignment == null) {
            counts.fifthValue++;
            return;
        }
        byte[] consensus = alignment.getBytes();
        byte[] bases = NucleotideUtils.removeGaps(s.getBytes());
        SequenceAligner aligner = new SequenceAligner(7, NucleotideUtils.removeGaps(consensus),
                new MatchParams(1, -2, -4, 0), new ScoreSettings(0.8f, 0, 0.8f));
        Alignment4 result = aligner.alignInternal(bases, false);
        if (result == null || result.getGappedFirst().indexOf('-') >= 0) {
            counts.fourthValue++;
            return;
        }
        int column = columnOf(consensus, result.getStart1());
        String row = bases.length == 0 ? "" : result.getSecondRow();
        int offset = column - result.getSecondLead();
        if (offset >= s.getOffset() && s.getSequenceText().startsWith(row, offset - s.getOffset())) {
            counts.thirdValue++;
            return;
        }
        counts.sixthValue += Math.max(0, s.getGapCount() - NucleotideUtils.countGaps(row.getBytes()));
        s.setSequenceText(row);
        s.setOffset(offset);
        counts.secondValue++;
    }

    /** The column of the consensus holding its residue of the given number. */
    private static int columnOf(byte[] consensus, int residue) {
        int seen = 0;
        for (int i = 0; i < consensus.length; i++) {
            if (consensus[i] != '-') {
                if (seen == residue)
                    return i;
                seen++;
            }
        }
        return consensus.length;
    }
}
