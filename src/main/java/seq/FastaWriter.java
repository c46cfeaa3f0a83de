package seq;

import java.io.File;
import java.io.IOException;

import seq.utilities.SafeFileWriter;

/** Writes the entries of the documents in FASTA form: a header line with the name, then the residues. */
public class FastaWriter extends FileStore2 {

	private static final int LINE_LENGTH = 60;

	public FastaWriter(String name) {
		super(name);
	}

	/** Whether the residues are written in chunks (forward and reverse) rather than as they are. */
	boolean isChunked() {
		return false;
	}

	@Override
	void writeBody(DataWriter data, String outputName) throws IOException {
		writeSequence(data, outputName);
	}

	void writeSequence(DataWriter data, String name) throws IOException {
		for (int i = 0; i < data.size(); i++) {
			Entry3 entry = data.getEntry(i);
			writeHeader(entry);
			writeResidues(output, entry.getSequence().getString());
		}
	}

	void writeHeader(Entry3 record) throws IOException {
		output.writeLine(">" + record.getSequence().getName());
	}

	/** The residues of the current document, gaps shown as gapChar. */
	String getSequence(char gapChar) {
		return new String(getSequence()).replace('-', gapChar);
	}

	@Override
	public String getDefaultName() {
		return FileNames.appendSuffix(getName(), 20);
	}

	/** Writes the given residue texts to file as FASTA entries named by their number. */
	static void write(String[] sequences, File file) throws IOException {
		SafeFileWriter out = new SafeFileWriter(file, false);
		try {
			for (int i = 0; i < sequences.length; i++) {
				out.writeLine(">" + (i + 1));
				writeResidues(out, sequences[i]);
			}
		} finally {
			out.close();
		}
	}

	private static void writeResidues(SafeFileWriter out, String residues) throws IOException {
		for (int i = 0; i < residues.length(); i += LINE_LENGTH)
			out.writeLine(residues.substring(i, Math.min(i + LINE_LENGTH, residues.length())));
	}
}
