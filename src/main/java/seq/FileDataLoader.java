package seq;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import seq.utilities.SafeFileWriter;

/**
 * Writes a source whose project is kept in files: the items go to their files (done by the base), the description
 * of the project (its names and features, and on an update the groups, their properties, labels and options) is
 * gathered section by section and written to the project's file once all is gathered.
 */
public class FileDataLoader extends AbstractDataLoader {

	/** @param state 0 to write a new project, 10 to update one */
	public FileDataLoader(int state) {
		this.state = state;
	}

	@Override
	public String getName() {
		return getSourcePath();
	}

	@Override
	void readHeader() throws IOException {
		String[] names = getSourceNames();
		if (names != null)
			for (int i = 0; i < names.length; i++)
				addLog(names[i]);
		String[] features = ObjectFactory.toStringArray(getSourceInfo());
		for (int i = 0; i < features.length; i++)
			addLog(features[i]);
	}

	@Override
	void readRecords() throws IOException {
		String[] names = getDataNames();
		int[] sizes = getDataSizes();
		for (int i = 0; i < names.length; i++)
			addLog(names[i] + '\t' + sizes[i]);
	}

	@Override
	void readFooter() throws IOException {
		addLog(getDataType() + '\t' + getDataCount() + '\t' + getDataFlags());
	}

	@Override
	void readIndex() throws IOException {
		Hashtable properties = getProperties();
		if (properties != null)
			for (Enumeration e = properties.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				addLog(key + "=" + properties.get(key));
			}
		addLines(getFieldNames());
	}

	@Override
	void readTrailer() throws IOException {
		addLines(getLabels());
		addLines(getAttributes());
		addOptions(getOptions());
		addOptions(getExtraOptions());
	}

	private void addLines(String[] lines) {
		if (lines != null)
			for (int i = 0; i < lines.length; i++)
				addLog(lines[i]);
	}

	private void addOptions(Option[] options) {
		if (options != null)
			for (int i = 0; i < options.length; i++)
				addLog(options[i].getName() + "=" + options[i].getValue());
	}

	/** Writes what was gathered to the project's file; a failure is told in the summary. */
	@Override
	protected void finish() {
		try {
			SafeFileWriter writer = new SafeFileWriter(getParentPath(), getSourcePath());
			try {
				for (int i = 0; i < log.size(); i++)
					writer.write((String) log.elementAt(i));
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			messages.add(e.getMessage());
		}
	}
}
