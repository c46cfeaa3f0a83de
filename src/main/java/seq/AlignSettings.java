package seq;

import java.io.File;

/**
 * What an alignment run of the file selection dialog was asked for: the file
 * whose sequences are aligned, and whether they are aligned to the active
 * sequence (else the first sequence of the file is the reference).
 */
public class AlignSettings {
	private final File inputFile;
	private final boolean activeSequence;

	public AlignSettings(File inputFile, boolean activeSequence) {
		this.inputFile = inputFile;
		this.activeSequence = activeSequence;
	}

	public File getInputFile() {
		return inputFile;
	}

	public boolean useActiveSequence() {
		return activeSequence;
	}
}
