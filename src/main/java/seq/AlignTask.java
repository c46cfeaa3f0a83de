package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import seq.utilities.SizeException;

/**
 * Reads an alignment file: the parser checks that it fits in the memory and
 * reads its sequences; then the records each entry names are read from their
 * track files beside it.
 */
public class AlignTask extends ProgressTask {

	public AlignTask(String directory, String fileName) throws FileNotFoundException {
		super(directory, fileName);
	}

	@Override
	public void execute() throws FormatException3, SizeException, FileNotFoundException, IOException,
			StatusException {
		SequenceFileParser parser = new SequenceFileParser(directory, fileName);
		parser.parse();
		putOptions(parser.getMessageLog());
		input = parser.getDataSet();
		SequenceReader[] entries = input.getAllNodes();
		for (int i = 0; i < entries.length; i++) {
			SequenceReader entry = entries[i];
			if (entry.hasLabel()) {
				RecordReader reader = TrackFileFactory.newFileTrack(directory, entry.getLabel());
				IndexedList records = new IndexedList();
				records.add(entry);
				reader.processRecords(records);
				putOptions(reader.getLog());
			}
			reportProgress(100 * (i + 1) / entries.length);
		}
	}

	@Override
	protected int getWorkUnits() {
		return 4;
	}
}
