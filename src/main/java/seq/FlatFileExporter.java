/*
 * Writes the first record of a sequence document to a text file. writeDocument opens the shared
 * writer, writeBody emits the header, references, features and sequence in that order, and
 * finishOutput closes the writer. The writer must therefore be opened before writeBody runs, and
 * finishOutput comes last. Each body step is a package-visible method that subclasses override,
 * and text fragments come from a private string table by index.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import seq.utilities.SafeFileWriter;

/**
 * Writes the first record of a sequence document as a flat text file.
 */
public class FlatFileExporter extends SequenceWriter
{
	/**
	 * Builds the cue text for each feature; subclasses may replace it after this constructor runs.
	 */
	TextCueFormatter formatter;
	/**
	 * Set by writeDocument and cleared by finishOutput; every write method uses it, so it must be
	 * open before writeBody.
	 */
	SafeFileWriter writer;
	private String outputName2;

	public FlatFileExporter(String outputName)
	{
		super();
		this.outputName = outputName;
		formatter = new TextCueFormatter(strings17[17]);
	}

	@Override
	boolean isReady()
	{
		return true;
	}

	@Override
	boolean isOpen()
	{
		return false;
	}

	@Override
	boolean isActive()
	{
		return false;
	}

	@Override
	void writeDocument(DataWriter document, String outputName2) throws IOException
	{
		File f = new File(outputName);

		if(!f.exists())
		{
			// Creates the directory named by outputName, including its parents, before the file is
			// opened inside it.
			f.mkdirs();
		}

		// A null name falls back to getDefaultName; the chosen name is kept for the error message
		// in finishOutput.
		if(outputName2 != null)
		{
			this.outputName2 = outputName2;
		}
		else
		{
			this.outputName2 = getDefaultName();
		}

		writer = new SafeFileWriter(outputName, this.outputName2);
	}

	@Override
	void finishOutput(String outputName) throws IOException
	{
		// Returns early when nothing is open, so a repeated call does nothing.
		if(writer == null) return;

		// If close fails, an error naming the file is shown; the writer is dropped in both cases.
		if(writer.close())
		{
			writer = null;
			return;
		}

		seq.app.Application.showError(strings17[14] + this.outputName2 +
		             strings17[12]);
		writer = null;
	}

	String getFormatTag()
	{
		return strings17[0];
	}

//----------------------------------------------------------------------------------------

	@Override
	void writeBody(DataWriter document, String serialNumber)
	throws IOException, FormatException3
	{
		// Only record 0 is written; any other records in the document are ignored.
		Record3 r = document.getRecord(0);
		writeHeader(r);
		writeReferences(r);
		writeFeatures(r);
		writeSequence(r);
	}

	void writeReferences(Record3 r) throws IOException
	{
		SerialMap map = r.getSequence().getProperties();
		// Writes nothing when there is no property map or no list under the reference key;
		// otherwise each stored line goes out unchanged.
		if(map == null) return;
		List<String> lines = map.getList(getReferenceKey());
		if(lines == null) return;

		for(String line : lines) writer.writeLine(line);
	}

	/**
	 * Shares its table entry with the formatter built in the constructor, and the base-count
	 * variant overrides both together.
	 */
	String getReferenceKey()
	{
		return strings17[17];
	}

	void writeFeatures(Record3 r) throws IOException
	{
		FeatureList list = r.getSequence().getFeatures();
		list = filterFeatures(list);

		// When no features remain after filtering, even the tag line is skipped.
		if(list.isEmpty()) return;

		writer.writeLine(getFormatTag());

		for(SequenceFeature sf : list)
		{
			// Cues are written with write, not writeLine, so any line breaks come from the
			// formatter's output.
			String cue = formatter.formatCue(sf);
			writer.write(cue);
		}
	}

	private FeatureList filterFeatures(FeatureList featureList)
	{
		// Sorts the result of copy by start position and drops every feature of one type before
		// writing.
		FeatureList list = featureList.copy();
		list.sortByStart();
		list.removeType(strings17[15]);
		return list;
	}

	void writeSequence(Record3 r) throws IOException
	{
		Sequence s = r.getSequence();
		char[] data = s.getChars();

		writer.writeLine(strings17[1]);

		int pagePosition = 0;
		final int width1 = 60;
		final int width2 = 10;

		// Each 60-character row opens with a label formatted from its 1-based start, so 125 bases
		// give labels for 1, 61 and 121; a space goes before each group of 10.
		while(pagePosition < data.length)
		{
			writer.write(String.format(strings17[3],
			                               pagePosition + 1));

			int lineTerminal = Math.min(data.length, pagePosition + width1);

			for(int position = pagePosition; position < lineTerminal; position++)
			{
				if(position % width2 == 0) writer.write(" ");
				writer.writeChar(data[position]);
			}

			writer.writeChar('\n');
			pagePosition += width1;
		}

		// Written after the last row; an empty sequence gets only the opening and closing lines.
		writer.writeLine(strings17[7]);
	}

	void writeHeader(Record3 r) throws IOException
	{
		//  Strip the name down to 16 characters

		Sequence s = r.getSequence();
		String headerFormat = strings17[13];
		String name = s.getName();

		// A null or empty name takes a default from the table before truncation.
		if(name == null || name.length() == 0) name = strings17[16];
		if(name.length() > 16) name = name.substring(0, 16);

		SerialMap map = s.getProperties();
		// An empty map keeps the lookups below on their defaults.
		if(map == null) map = new SerialMap();

		String sixthValue   = map.getString(strings17[10],  "");
		String seventhValue = map.getString(strings17[4],   "");
		String fourthValue  = map.getString(strings17[2],   "");
		String fifthValue   = map.getString(strings17[5], strings17[6]);
		// The record date is formatted with a table pattern and passed to resolve together with
		// the key shared with the formatter.
		String date         = new SimpleDateFormat(strings17[11]).
			format(s.getDate());
		String eighthValue  = map.resolve(strings17[17], date);

		// Eight arguments fill the header pattern in order: name, length, a fixed table entry,
		// then the fourth to eighth values.
		String header      = String.format(headerFormat,
		                                   name,
		                                   s.getLength(),
		                                   strings17[8],
		                                   fourthValue,
		                                   fifthValue,
		                                   sixthValue,
		                                   seventhValue,
		                                   eighthValue);

		writer.appendLine(header);
	}

//----------------------------------------------------------------------------------------

	@Override
	void writeSection(int i, String value) throws IOException
	{
		// Section writing is not supported here; any call throws a RuntimeException that carries
		// the value.
		throw new RuntimeException(strings17[9] + value + "");
	}

	@Override
	public String getDefaultName()
	{
		return FileNames.appendSuffix(getSessionKey(), 160);
	}

//----------------------------------------------------------------------------------------

	private static final String[] strings17 =
	{
		/* 0 */ "",
		/* 1 */ "",
		/* 2 */ "",
		/* 3 */ "",
		/* 4 */ "",
		/* 5 */ "",
		/* 6 */ "",
		/* 7 */ "",
		/* 8 */ "",
		/* 9 */ "",
		/* 10 */ "",
		/* 11 */ "",
		/* 12 */ "",
		/* 13 */ "",
		/* 14 */ "",
		/* 15 */ "",
		/* 16 */ "",
		/* 17 */ ""
	};
}
