package seq.utilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import seq.app.Application;

/**
 * Safe file writer - when the target file already exists, data is written to a temporary work file
 * in the same folder, which replaces the target file only when the writer is closed without errors.
 * If a write fails, the work file is removed when the writer is closed.
 * */
public class SafeFileWriter
{
	/** the writer used to save data */
	private BufferedWriter writer;
	/** file which needs to be overwritten (if there are no errors after saving to a different file) */
	private File targetFile;
	/** file in which data is saved; removed if there are errors, otherwise,
	  * is used to replace target file when it is a temporary file
 	*/
	private File workFile;
	/** true if the target file is written directly, false if a temporary work file is used */
	private boolean isNewFile;

	/** writer good to use */
	final private int STATE_OK     = 0;
	/** writer state not ready */
    final private int STATE_FAILED = 1;
	/** writer states */
	private int state = STATE_OK;

	/** creates a file writer using the writer's fixed encoding
		@param fileFolder folder where to create and save files
		@param fileName name of a file within specified folder; if it exists it is overwritten ONLY if saved successfully
	*/
    public SafeFileWriter(String fileFolder, String fileName) throws IOException
    {
        this(fileFolder, fileName, true);
	}
	
	/** creates a file writer with specified encoding
		@param fileFolder folder where to create and save files
		@param fileName name of a file within specified folder; if it exists it is overwritten ONLY if saved successfully
		@param useEncoding true to use the writer's fixed encoding, false to encode using platform default encoding
	*/
    public SafeFileWriter(String fileFolder, String fileName, boolean useEncoding) throws IOException
    {
        this (new File(fileFolder, fileName), useEncoding);
	}

	/** creates a file writer with specified encoding
	@param file file to be created or overwritten at save
	@param useEncoding true to use the writer's fixed encoding, false to encode using platform default encoding
	*/
    public SafeFileWriter(File file, boolean useEncoding) throws IOException
	{
        targetFile = file;
        try
		{
	        if (file.exists() && !file.isDirectory())
			{
				workFile = createTempFile(file.getParent(), file.getName());
				isNewFile = false;
			}
			else
			{
				File fileToGetFolderOf = new File (file.getParent());
				fileToGetFolderOf.mkdirs(); // set up the folder which will hold the file

				workFile = file;    // work with the file
				isNewFile = true;
			}
		}
		catch(IOException expt)
		{
            IOException io = new IOException(messages[3]);
			io.initCause(expt);
			throw io;
		}

		try{
			openWriter(useEncoding);
		}
		catch(IOException expt)
		{
            IOException io = new IOException(messages[4] + workFile.getName() + messages[7] + workFile.getParent() + "");
			io.initCause(expt);
			throw io;
		}
	}

	private void openWriter(boolean useEncoding) throws FileNotFoundException
	{
		if (useEncoding)
		{
			try
			{
                writer =new BufferedWriter(new OutputStreamWriter(new FileOutputStream(workFile), messages[0]));
            }
			// use default encoding if the named encoding is not supported
			catch(UnsupportedEncodingException expt)
			{
                writer =new BufferedWriter(new OutputStreamWriter(new FileOutputStream(workFile)));
            }
		}
		else
		{
            writer =new BufferedWriter(new OutputStreamWriter(new FileOutputStream(workFile)));
        }
	}

	private File createTempFile(String parent, String prefix) throws IOException {
		File parentFile = new File(parent);
		return File.createTempFile(prefix, messages[1], parentFile);
	}

	/** closes the writer and commits the work file to the target file
	@return true if the writer was closed without error, otherwise false
 	*/
    public boolean close() throws IOException
	{
	    boolean writtenOK = closeWriter();
		String info = messages[5]+ targetFile.getPath();
	    FileUtils.checkWritten(workFile);
		commit();
		boolean action_verbose = Application.getSequenceDoc().isFlagSet(2);
		if (action_verbose)
		Application.appendToLogFile(info);
		return writtenOK;
	}

	private boolean closeWriter(){
		try {
	        if (writer!=null) {
                writer.close(); // close the file
			    writer = null;
			}
		}
		catch(IOException expt)
		{
			Application.logError(expt, messages[2] + targetFile.getPath(), "");
			return false;
		}
		return true;
	}

	// replaces the target file with the work file, or removes the work file after a failed write
	private void commit() throws IOException
	{
	    if (state == STATE_OK && workFile!=null && targetFile!=null) // everything is ok, and file is not closed
		{
			if (!isNewFile) {
				FileUtils.replace(workFile, targetFile);
			}
		}
		else if (state==STATE_FAILED && workFile!=null)	// failed state
		{
			FileUtils.remove(workFile);
		}
		workFile = null;
		targetFile = null;
	}
	
    public void writeLine(String text) throws IOException
	{
	    try
		{
		    writer.write(text);
			writer.newLine();
        }
	    catch(IOException expt)
		{
	        state = STATE_FAILED;
            throw new IOException(messages[6] + workFile.getName() + "");
        }
	}
	
    public void write(String text) throws IOException
	{
	    try
		{
		    writer.write(text);
        }
	    catch(IOException expt)
		{
	        state = STATE_FAILED;
            throw new IOException(messages[6] + workFile.getName() + "");
        }
	}
	
    public void writeChar(char text) throws IOException
	{
	    try
		{
		    writer.write(text);
        }
	    catch(IOException expt)
		{
	        state = STATE_FAILED;
            throw new IOException(messages[6] + workFile.getName() + "");
        }
	}
	
	public void writePair(String attribute, String value) throws IOException
	{
		writeLine(joinWithSpace(attribute, value));
	}

	public static String joinWithSpace(String attribute, String value)
	{
        return attribute + " " + value;
	}

	public void appendLine(String text) throws IOException
	{
        writeLine(text);
	}
	
    public void writeBlankLine() throws IOException
	{
		appendLine("");
	}

	private static final String[] messages;
	// decodes the message table from two length-prefixed chunk lists
	static
	{
		String[] D = new String[8];
		int D_i = 0;
		
		String data = "";
		int data_n = "".length();
		char chunkLength = '\u0005';
		int pos = -1;
		int key = 125;
		boolean secondPart = false;
		if (data_n > 0) while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			D[D_i++] = decrypt(key, toKeyedChars(chunk));
			if ((pos += chunkLength) < data_n) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			data_n = "".length();
			chunkLength = '\u001b';
			pos = -1;
			key = 103;
			secondPart = true;
		}
		
		messages = D;
	}
	private static String decrypt(int k, char[] data)
	{
		
		for (int i = 0, data_n = data.length; i < data_n; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 0x40;
					break;
				case 1:
					mask = 0x0b;
					break;
				case 2:
					mask = 0x70;
					break;
				case 3:
					mask = 0x24;
					break;
				case 4:
					mask = 0x38;
					break;
				case 5:
					mask = 0x45;
					break;
				default:
					mask = 0x3d;
					break;
			}
			data[i] = (char)(data[i] ^ (k ^ mask));
		}
		return new String(data).intern();
	}
	
	private static char[] toKeyedChars(String s)
	{
		
		char[] charData = s.toCharArray();
		if (charData.length < 2)
			charData[0] ^= '=';
		return charData;
	}
}
