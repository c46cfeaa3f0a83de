package seq;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.FileChooser;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.WindowUtils;

/**
 * Handles getting information specific to saving a file as a different file type
 * from the primary format.
 *
 */
public class FileOutputChooser
{
	/** Resource messages */
	private static final String[] messages;
	
	private String fileName;
	private String directory;
	private String extension;
	private String filePath;
	private static boolean succeeded = true;
	
	static
	{
		// resource strings are stored as two blobs of length-prefixed chunks, each blob with its own key
		String[] strings = new String[22];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char chunkLength = '\u0016';
		int index = -1;
		int key = 10;
		boolean secondBlob = false;
		if (blobLength > 0) while (true)
		{
			index++;
			strings[count++] = decodeString(key, decodeChars(blob.substring(index, index + chunkLength)));
			if ((index += chunkLength) < blobLength)
			{
				chunkLength = blob.charAt(index);
				continue;
			}
			if (secondBlob)
				break;
			blob = "";
			blobLength = "".length();
			chunkLength = '\f';
			index = -1;
			key = 88;
			secondBlob = true;
		}
		messages = strings;
	}
	
	/**
	 * 
	 * @param parent parent frame
	 * @param mode open or save
	 * @param title title of dialog
	 * @param extension file extension
	 * @throws StatusException if file not selected etc.
	 */
	public FileOutputChooser(Frame parent, String mode, String title, String directory, String extension) 
			throws StatusException 
	{
		this.extension = extension;
		boolean open = mode.equals(messages[20]);
		String ext = directory + this.extension;
		
		if(directory.equals(""))
		{
			if(open && !extension.equals(""))
				ext = this.extension;
			if(!open)
				ext = "";
		}
		
		if(!open)
			promptOpenFile(ext, title);
		else promptSaveFile(ext, title);
	}

	/**
	 * Prompts user for file to save
	 * @param ext extension of file
	 * @param title of dialog
	 * @throws StatusException 
	 */
	private void promptSaveFile(String ext, String title)
			throws StatusException 
	{
		boolean done = false;
		
		while(!done)
		{
			ShortcutDialog.pauseBriefly();
			
			JFrame parent = Application.getMainFrame();
			
			File file = FileChooser.openFile(parent, 
					messages[20], 
					20, title);
			
			if(file == null)
				throw new StatusException(messages[7]); 
			
			if(checkFileWritable(file))
			{
				fileName = file.getName();
				directory = file.getParent();
				done = true;
				filePath = file.getPath();
			}
		}
	}

	/**
	 * Requests user to choose name and folder to save to
	 * @param ext extension of file
	 * @param title of dialog
	 * @throws StatusException 
	 */
	private void promptOpenFile(String ext, String title) throws StatusException 
	{
		boolean done = false;
		while(!done)
		{
			JFrame parent = AlignIRApp.getAppFrame();
			
			File file = 
					FileChooser.saveFile(parent, 
							messages[8], 
							20, title, ext);
			
			if(file == null)
				throw new StatusException(messages[16]);
			
			fileName = file.getName();
			directory = file.getParent();
			trimFields();
			done = verifyNameAndDirectory();
		}
	}

	/**
	 * Check if file saved successfully
	 * @return flag vs. operation success
	 */
	public static boolean isSucceeded() { return succeeded; }
	
	/**
	 * Checks whether selected file may be overwritten (if it exists).
	 * Will return false if files don't exist.
	 * @param f file to check
	 * @return false if the file is missing or is not to be overwritten, true otherwise.
	 */
	public static boolean checkFileWritable(File f)
	{
		succeeded = true;
		
		if(!f.exists())
		{
			showWarning(messages[18] + f.getName() + messages[19],
					messages[1]);
			
			return false;
		}
		else if(!f.canWrite())
		{
			succeeded = false;
			
			showWarning(messages[13], messages[0]);
		}
		else
		{
			String fileName = f.getName();
			String directory = f.getParent();
			ProjectFile dbFile = new ProjectFile(
					WindowUtils.normalizeName(fileName), directory);
			if(dbFile.fileExists())
			{
				JFrame mf = Application.getMainFrame();
				
				// prompt to overwrite file, or not
				if(dbFile.askOverwrite(mf) == 0)
					return false;
			}
		}
		return true;
	}

	/**
	 * Verifies name and directory are okay.
	 * @return flag if name and directory okay
	 */
	private boolean verifyNameAndDirectory()
	{
		// normalize name
		String name = WindowUtils.normalizeName(fileName, true);
		boolean append = false;
		
		// request extension on file
		if(!name.equalsIgnoreCase(extension))
		{
			if(name.equals(""))
			{
				fileName += extension;
				append = true;
			}
			else
			{
				showWarning(messages[6] + extension + messages[2], 
					messages[14]);
				return false;
			}
		}

		File aFile = new File(directory);
		if(!aFile.canWrite())
		{
			showWarning(messages[5], messages[11]);
			return false;
		}
		
		// append file separator if needed
		if(!directory.endsWith(File.separator))
			directory += File.separator;

		// make file in directory in preparation for new stream
		aFile = new File(aFile, fileName);
		if(FileNames.isPrimaryFormat(fileName))
		{
			// ask before replacing an existing file when the extension was appended
			if(append && aFile.exists())
				return askReplaceFile();
		}
		else
		{
			// other formats use a directory named after the file
			directory += WindowUtils.normalizeName(fileName);
			File aFile2 = new File(directory);
			
			// if file exists, prohibit from overwriting directory
			if(aFile2.exists())
			{
				showWarning(messages[9] + directory + messages[17],
						messages[10]);
				return false;
			}
		}
		
		filePath = aFile.getPath();
		
		return true;
	}

	/**
	 * Dialog to request whether to replace a file
	 * @return decision vs. replace existing file
	 */
	private boolean askReplaceFile()
	{
		String errMsg = messages[4] + fileName 
		+ messages[12];

		WarningDlg dlg = new WarningDlg(AlignIRApp.getAppFrame(), messages[15], 
				errMsg, 0, true, 
				messages[21],
				messages[3]);
		
		return dlg.isOk();
	}

	/**
	 * Show warning dialog
	 * @param msg message content
	 * @param title title
	 */
	private static void showWarning(String msg, String title)
	{
		new WarningDlg(AlignIRApp.getAppFrame(), 
				title, msg, 0, false);
	}

	/**
	 * Get file name
	 * @return file name
	 */
	public String getFileName() { return fileName; }
	
	/**
	 * Get dir
	 * @return dir
	 */
	public String getDirectory() { return directory; }

	/**
	 * Trim fields
	 */
	private void trimFields()
	{
		fileName = fileName.trim();
		directory = directory.trim();
	}

	private static char[] decodeChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x2c;
		return chars;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 100;
					break;
				case 2:
					mask = 31;
					break;
				case 3:
					mask = 43;
					break;
				case 4:
					mask = 21;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
