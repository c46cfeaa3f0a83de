package seq;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.NucleotideUtils;
import seq.utilities.StatusMessageInterface;

/**
 * Aligns the sequences of a file to a reference: the active sequence when the
 * settings ask for it and one was given, else the first sequence of the file.
 * Each sequence that aligns, on either strand, is added to the reference's
 * alignment with the gaps of its alignment, at the column where it starts; a
 * first sequence of the file and the sequences placed on it make a new group
 * of the tree, named after the file, as Open Files places a file's sequences.
 */
public class AlignTask5 extends Thread {
	private static final String[] messages = new String[3];

	private final AlignSettings settings;
	private Sequence2 sequence;
	private int aligned;

	public AlignTask5(AlignSettings settings) {
		this.settings = settings;
	}

	/** The sequence to align to. */
	public void setSequence(Sequence2 sequence) {
		this.sequence = sequence;
	}

	/** The number of sequences aligned by the last run. */
	public int getAlignedCount() {
		return aligned;
	}

	@Override
	public void run() {
		StatusMessageInterface status = Application.getStatusMessageInterface();
		aligned = 0;
		try {
			Application.setBusyState(1);
			AlignmentExporter reader = new AlignmentExporter();
			reader.setInteractive(false);
			reader.open(settings.getInputFile().getParent(), settings.getInputFile().getName());
			Sequence[] read = reader.getSequences();
			if (read == null || read.length == 0)
				return;
			Sequence reference = settings.useActiveSequence() && sequence != null ? sequence : read[0];
			int first = reference == read[0] ? 1 : 0;
			Sequence2 group = ItemList.isGroup(reference) ? (Sequence2) reference : new Sequence2(read.length);
			if (group != reference) {
				group.setName(settings.getInputFile().getName());
				group.addChild(reference);
			}
			byte[] data = NucleotideUtils.removeGaps(reference.getBytes());
			SequenceAligner aligner = new SequenceAligner(7, data, new MatchParams(1, -2, -4, 0),
					new ScoreSettings(0.8f, 0, 0.8f));
			aligner.setAdaptiveWindow(false);
			status.setProgressIndicatorMaximum(read.length - first);
			for (int i = first; i < read.length; i++) {
				Sequence s = read[i];
				byte[] bytes = NucleotideUtils.removeGaps(s.getBytes());
				Alignment4 alignment = aligner.alignInternal(bytes, false);
				if (alignment == null) {
					bytes = NucleotideUtils.reverseComplement(bytes);
					alignment = aligner.alignInternal(bytes, true);
				}
				status.setProgress(i - first + 1);
				if (alignment == null)
					continue;
				Sequence placed = new Sequence2(s.getName(), alignment.getSecondRow());
				placed.setOffset(reference.toColumn(alignment.getStart1()) - alignment.getSecondLead());
				group.addChild(placed);
				aligned++;
			}
			if (aligned > 0 && group != reference) {
				group.realign();
				AlignIRApp.getItemTree().addItems(new Sequence2[] { group }, true);
			}
			if (aligned > 0)
				AlignIRApp.refreshViews();
		} catch (Exception e) {
			Application.reportError(e, messages[0], messages[1]);
		} finally {
			status.stopProgressIndicator();
			Application.setBusyState(0);
		}
	}
}
