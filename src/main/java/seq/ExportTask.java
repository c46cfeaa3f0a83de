package seq;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.FieldGroups;

public class ExportTask extends AbstractExportAction {
	private ExportTask() {
		super(ActionIds.EXPORT);
	}

	@Override
	void exportFiles(Vector dataFiles, String fieldName, File output) {
		statusMessages.setStatusText(messages[0]);
		statusMessages.setBusy(true);
		Application.setBusyState(5);
		String temp = messages[3];
		try {
			exportItems(dataFiles, fieldName, output);
			temp = messages[1];
		} catch (IOException e) {
			Application.handleException(e);
		} finally {
			statusMessages.setStatusText(temp);
			statusMessages.setBusy(false);
			Application.setBusyState(0);
		}
	}

	private void exportItems(Vector dataFiles, String group, File output)
			throws IOException {
		int flag = AbstractExportAction.controlFlag();
		char separator = FieldGroups.charForName(group);
		AlignmentExporter3 exporter = new AlignmentExporter3(separator);
		Sequence2[] records = new Sequence2[dataFiles.size()];
		for (int i = 0; i < dataFiles.size(); ) {
			DataWriter file = (DataWriter) dataFiles.elementAt(i);
			Entry3 entry = file.getEntry(0);
			Sequence2 sequence = (Sequence2) entry.getSequence();
			records[i] = sequence;
			++i;
			if (flag == 0) {
				return;
			}
		}
		exporter.export(records, output);
	}

	@Override
	String getDialogTitle() {
		return messages[2];
	}

	public static ExportTask getInstance() {
		return instance;
	}

	@Override
	public ItemSelector getConverter() {
		return new SelectionMode();
	}

	private static ExportTask instance;
	private static final String[] messages;

	static {
		String[] arr = new String[4];
		int count = 0;
		String str = "";
		int len = "".length();
		int off = -1;
		char delim = '\u0018';
		int key = 108;
		boolean lastPart = false;
		if (len > 0) while (true) {
			// each chunk is preceded by its length character
			off++;
			String chunk = str.substring(off, off + delim);
			char[] chars = chunk.toCharArray();
			if (chars.length < 2) {
				chars[0] = (char)(chars[0] ^ 0x52);
			}
			int n2 = 7;
			char[] chars2 = chars;
			int i = 0;
			while (chars2.length > i) {
				switch (i % n2) {
					case 0: chars2[i] = (char)(chars2[i] ^ key ^ '\u0057'); break;
					case 1: chars2[i] = (char)(chars2[i] ^ key ^ '\u0002'); break;
					case 2: chars2[i] = (char)(chars2[i] ^ key ^ 'p'); break;
					case 3: chars2[i] = (char)(chars2[i] ^ key ^ '\u001a'); break;
					case 4: chars2[i] = (char)(chars2[i] ^ key ^ '9'); break;
					case 5: chars2[i] = (char)(chars2[i] ^ key ^ 'v'); break;
					default: chars2[i] = (char)(chars2[i] ^ key ^ 'R'); break;
				}
				i++;
			}
			String str2 = new String(chars).intern();
			arr[count++] = str2;
			if ((off += delim) < len) {
				delim = str.charAt(off);
				continue;
			}
			if (lastPart) break;
			// the table continues in a second block with its own key
			lastPart = true;
			str = "";
			len = "".length();
			delim = '\u0012';
			off = -1;
			key = 51;
		}
		messages = arr;
		instance = new ExportTask();
	}
}
