/*
 * Writes a sequence record as a flat text file in a variant layout. It keeps the parent's fixed
 * order of header, references, features and sequence, and overrides each step. The header is
 * assembled from property lookups with defaults. A separator line follows the features. The
 * sequence block opens with a line of per-base counts, and each row ends with a position number
 * aligned at a fixed column. The formatter and the reference key are both built from the same
 * table entry.
 */
package seq;

import java.io.IOException;

/**
 * Flat file variant with its own header, a terminator after the features
 * and a base count line before the sequence.
 */
public class BaseCountFlatFileExporter extends FlatFileExporter
{
	public BaseCountFlatFileExporter(String outputName)
	{
		super(outputName);
		// Replaces the formatter that the parent constructor created, so feature cues are built
		// from this variant's table entry.
		formatter = new TextCueFormatter(strings18[4]);
	}

	@Override
	String getFormatTag()
	{
		return strings18[12];
	}

	@Override
	void writeHeader(Record3 r) throws IOException
	{
		Sequence s = r.getSequence();
		SerialMap map = s.getProperties();
		// A missing property map becomes an empty one, so each getString below falls back to its
		// paired default.
		if(map == null) map = new SerialMap();

		// Header fields go out with write, so they stay on one line until the length is written
		// with writeLine.
		writer.write(strings18[6] +
		              sanitize(s.getName()) +
		              "");
		writer.write(" " +
		              map.getString(strings18[8],
		                                 strings18[11]) +
		              "");
		writer.write(" " +
		              map.getString(strings18[1],
		                                 strings18[9]) +
		              "");
		writer.write(" " +
		              map.getString(strings18[14],
		                                 strings18[22]) +
		              "");
		writer.write(" " +
		              map.getString(strings18[24],
		                                 strings18[2]) +
		              "");
		writer.write(" " +
		              map.getString(strings18[15],
		                                 strings18[0]) +
		              "");
		writer.writeLine(" " + s.getLength() + strings18[3]);

		// The separator is skipped when the properties already hold a list under the key
		// writeReferences reads; hasProperties is tested first so getProperties is only used when
		// properties exist.
		if(s.hasProperties() && s.getProperties().getList(strings18[4]) != null)
			return;

		writer.writeLine(strings18[18]);
	}

	/**
	 * Replaces every semicolon with an underscore before the name is placed in the header line.
	 */
	private String sanitize(String name)
	{
		return name.replace(';', '_');
	}

	@Override
	String getReferenceKey()
	{
		return strings18[4];
	}

	@Override
	void writeFeatures(Record3 r) throws IOException
	{
		// The terminator is written even when the parent returns early because no features remain
		// after filtering.
		super.writeFeatures(r);
		writer.writeLine(strings18[18]);
	}

	@Override
	void writeSequence(Record3 r) throws IOException
	{
		Sequence s = r.getSequence();
		// Tallies A, C, G and T separately, plus an ambiguous total, for the count line written
		// before the rows.
		BaseCounts baseCounts = new BaseCounts(s.getBaseText());
		char[] data = s.getChars();

		writer.writeLine(strings18[17] + s.getLength() +
		                strings18[5] +
		                baseCounts.countOf('A') +
		                strings18[16] +
		                baseCounts.countOf('C') +
		                strings18[13] +
		                baseCounts.countOf('G') +
		                strings18[7] +
		                baseCounts.countOf('T') +
		                strings18[23] +
		                baseCounts.ambiguousCount() +
		                strings18[20]);

		int position = 0;
		final int width1 = 60;
		final int width2 = 10;
		final int dnaWidth = 75;
		int dnaCount;
		int groupCount;

		while(position < data.length)
		{
			dnaCount = 0;
			groupCount = 0;

			writer.write(strings18[21]);
			// Rows hold 60 bases and the last row stops at the sequence end, so 125 bases give
			// rows starting at indexes 0, 60 and 120 with 60, 60 and 5 bases.
			int lineTerminal = Math.min(data.length, position + width1);

			for(int i = position; i < lineTerminal; i++)
			{
				// Row starts are multiples of 60, so every row opens with a space and a full row
				// has six groups of 10.
				if(i % width2 == 0)
				{
					writer.write(" ");
					groupCount++;
				}

				writer.writeChar(data[i]);
				dnaCount++;
			}

			// Pads the line so the position number lines up at a fixed column
			int spaceRemaining = dnaWidth - dnaCount -
			                     groupCount;

			// The pad count is joined into the format pattern, and the number printed is the
			// 1-based index of the row's last base: a full row pads 75 - 60 - 6 = 9, and a last
			// row of 5 bases pads 75 - 5 - 1 = 69 and prints 125.
			writer.writeLine(String.format(
			            strings18[19] + spaceRemaining + "",
					position + dnaCount));

			position += width1;
		}

		// An empty sequence skips the loop, so only the count line and this closing line appear.
		writer.writeLine(strings18[10]);
	}

//----------------------------------------------------------------------------------------

	@Override
	public String getDefaultName()
	{
		// Passes a different suffix code than the parent does, so this variant gets its own
		// default name.
		return FileNames.appendSuffix(getSessionKey(), 170);
	}

//----------------------------------------------------------------------------------------

	private static final String[] strings18 =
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
		/* 17 */ "",
		/* 18 */ "",
		/* 19 */ "",
		/* 20 */ "",
		/* 21 */ "",
		/* 22 */ "",
		/* 23 */ "",
		/* 24 */ ""
	};
}
