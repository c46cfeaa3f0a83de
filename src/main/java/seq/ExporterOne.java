package seq;

import java.io.IOException;

/**
 * Writes alignments as text reports (the factory's codes 120, 121, 130 and 131), one file each: a single one
 * under the name given, several under the names of the alignments.
 */
public class ExporterOne implements Exporter2 {

	private final int type;

	public ExporterOne(int type) {
		this.type = type;
	}

	@Override
	public void export(Sequence[] items, String primaryFile, String directory)
			throws IOException, FormatException3, StatusException {
		BaseWriter2 writer = ObjectFactory.createCommand(type, directory);
		boolean named = items.length == 1 && primaryFile != null && primaryFile.length() > 0;
		for (int i = 0; i < items.length; i++) {
			if (!(items[i] instanceof Sequence2))
				continue;
			Sequence2 item = (Sequence2) items[i];
			String fileName = named ? primaryFile : FileNames.appendTypeSuffix(item.getName(), type);
			writer.write(item, fileName, null);
		}
		writer.finishWriting();
	}
}
