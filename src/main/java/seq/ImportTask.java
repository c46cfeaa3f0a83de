package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The <code>ImportTask</code> class imports the entries of a source
 * file and writes their associated records.
 */
public class ImportTask extends ProgressTask
{
	private SequenceFileParser parser;
	private static final String[] strings;

/**
 * Initialises a new instance of <CODE>ImportTask</CODE>
 * to carry out the import task.
 * @param sourcePath the path of the source
 * @param sourceName the name of the source
 * @exception FileNotFoundException thrown by the superclass constructor
 */
	public ImportTask(String sourcePath, String sourceName) throws
		FileNotFoundException
	{
		super(sourcePath,sourceName);
	}


	@Override
	public void execute() throws FormatException3,
		seq.utilities.SizeException, IOException, StatusException
	{
		try
		{
			parseFile();
		}
		catch (FileNotFoundException err)
		{
			putOption(input.getName(),strings[3]
				+ directory + fileName);
			return;
		}
		importEntries();
	}


	private void parseFile() throws FormatException3,
		seq.utilities.SizeException, IOException
	{
		parser = new SequenceFileParser(directory,fileName);
		updateProgressMaximum();
		parser.parse();
		putOptions(parser.getMessageLog());
		input = parser.getDataSet();
	}


	private void importEntries() throws
		seq.utilities.SizeException, StatusException
	{
		for (SequenceReader entry: input.getAllNodes())
		{
			String sPathName = new File(directory).getParent();
			try
			{
				importSecondaryRecord(sPathName,entry);
			}
			catch (IOException err)
			{
				putOption(entry.getName(), err.getMessage());
			}
			try
			{
				importRecord(sPathName,entry);
			}
			catch (IOException err)
			{
				putOption(entry.getName(), err.getMessage());
			}
		}
	}


	private void importRecord(String oPathName, SequenceReader record)
		throws IOException, seq.utilities.SizeException, StatusException
	{
		String format = record.getFormat();
		if (format.equals(strings[2]) == false)
		{
			RecordReader reader;
			String pathName = new File(oPathName,
				strings[4]).getPath();
			reader = TrackFileFactory.openReader(pathName,
				format);
			if (reader != null)
			{
				IndexedList newList = new IndexedList();
				newList.add(record);
				reader.processRecords(newList);
				putOptions(reader.getLog());
			}
			else
				putOption(record.getName(),strings[0]+record.getName());
		}
		statusMessage.showDefaultIndicator();
	}


	private void importSecondaryRecord(String oPathName, SequenceReader
		record) throws IOException, seq.utilities.SizeException, StatusException
	{
		String name = record.getLabel();
		RecordReader reader;
		if (name.equals(strings[2]) == false)
		{
			String pathName = new File(oPathName,
				strings[1]).getPath();
			reader = TrackFileFactory.newFileTrack(pathName,	name);
			IndexedList newList = new IndexedList();
			newList.add(record);
			reader.processRecords(newList);
			putOptions(reader.getLog());
		}
	}


	private void updateProgressMaximum() throws FileNotFoundException, IOException
	{
		int wsLog = (int )((1 + parser.getSequenceCount() + parser.getAlignmentLength() * 3) * 1.1);
		statusMessage.setProgressIndicatorMaximum(wsLog);
	}


	@Override
	protected int getWorkUnits()
	{
		return (4);
	}
/**
 * Converts an encoded string to an array of characters, flipping the
 * character of a single-character string.
 */
	private static char[] splitChars(String input)
	{
		char[] result = input.toCharArray();
		if (result.length < 2)
		{
			result[0] = (char)(result[0] ^ 0x3b);
		}
		return result;
	}


/**
 * Converts an array of characters  to an XOR-ed string.
 * This method is used to deobfuscate constant strings
 */
	private static String decodeString7(int key, char[] code)
	{
		final int keys [] = {0x0c, 0x71, 0x61, 0x15, 0x5b, 0x65, 0x3b };
		int seq;
		for (seq = 0; seq < code.length; seq++)
		{
			code[seq] = (char)(code[seq]  ^ (key ^ keys[seq % keys.length]));
		}
		return (new String(code).intern());
	}

	static
	{
		int i = 0;
		String[] v = new String[5];
		String input = "";
		int n = input.length();
		int k = -1;
		int m = 31;
		int key = 118;
		boolean lastPool = false;
		if (n > 0) while (true) {
			k = k +1;
			String str =decodeString7(key, splitChars(input.substring(k,k+m)));
				v[i++] = str ;
				k =k + m;
				if ( k < n ) {
					m = input.charAt(k);
					continue;
				}
			if (lastPool)
				break;
			// continue with the second encoded pool
			input = "";
			n = input.length();
			m = 29;
			key = 115;
			k = -1;
			lastPool = true;
		}
		strings = v;
	}

}
