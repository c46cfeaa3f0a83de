package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;
import seq.utilities.WindowUtils;

public class SequenceLoadThread extends Thread 
{
    String sourceFile;
    private String outputFile;
    String label;
    private boolean autoSave;
    private StatusMessageInterface statusMessages
	= AlignIRApp.getStatusMessageInterface();

    SequenceLoadThread(ItemTree pm, String label, String fileToOpen,
		       String tempFileName, boolean saveFlag)
    { 
	super(messages[5]);
	this.label = label;
	sourceFile = fileToOpen;
	outputFile = tempFileName;
	autoSave = saveFlag;
    }

    public void run()
    {
	int iteration = RunMode.getMode();

	try
	{
	    ApplyAlignmentAction loadHandler =
		ApplyAlignmentAction.getInstance();

	    while (true)
	    {
		if (loadHandler.isLaunched())
		{
		    Application.printLine(messages[17]);
		    pause(1000);

		    if (iteration != 0) break;
		    if (iteration == 0) continue;
		}

		if (! loadHandler.isFinished())
		{
		    Application.printLine(messages[0]);
		    return;
		}

		statusMessages.startProgressIndicator
		    (messages[9], true);
		Application.setBusyState(10);
		
		loadFile(sourceFile, outputFile);
		break;
	    }

	    WindowUtils.invokeLater(new AlignTask2(this));
	    
	    AlignIRApp.getMainWindow().setTitle(label);
	}
	catch (FormatException3 fe)
	{
	    reportError
		(fe, messages[12] + outputFile + messages[15] + fe.getMessage());
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (FileNotFoundException fe)
	{
	    reportError
		(fe, messages[12] + outputFile + messages[15] + fe.getMessage());
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (FormatException5 fe)
	{
	    reportError
		(fe, messages[12] + outputFile + messages[15] + fe.getMessage());
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (SizeException ne)
	{
	    Application.reportErrorWithContext
		(ne, messages[14] + outputFile + "");
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (OutOfMemoryError oo)
	{
	    Application.reportErrorWithContext(oo, messages[10] + outputFile + "");
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (StatusException se)
	{
	    String msg = messages[4];
	    statusMessages.showMessage(msg, 1);
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (IOException ie)
	{
	    reportError
		(ie, messages[13] + ie.getMessage());
	    AlignIRApp.getItemTree().closeFile();
	}
	catch (RuntimeException re)
	{
	    AlignIRApp.handleException(re);
	    AlignIRApp.getItemTree().closeFile();
	}
	finally
	{
	    statusMessages.stopProgressIndicator();
	    WindowUtils.invokeLater(new BusyStateReset(this));
	}
    }

    private void reportError(Exception re, String message)
    {
	AlignIRApp.showError(re, message, messages[19]);
    }

    private void pause(int interrupt)
    {
	try
	{
	    sleep(interrupt);
	}
	catch (InterruptedException ie)
	{
	}
    }

    private void saveTempCopy()
    {
	File handle = null;

	ItemTree pm = AlignIRApp.getItemTree();
	String baseName = pm.getText();

	if (baseName == null || baseName.length() < 1)
	    baseName = messages[7];

	try
	{
	    handle = FileUtils.createTempFile();
	}
	catch (IOException ie)
	{
	    Application.logError(ie, messages[6], null);
	}

        String tempName = FileUtils.getFileName(handle.getPath());

	boolean tempInit = true;
	
	try
	{
	    pm.getStatusHandle().clear();
	}
	catch (Exception e) {}
	
	pm.openFile(baseName, tempName, tempInit);
    }

    private void loadFile(String externalName, String directoryName)
	throws FormatException3, FileNotFoundException, FormatException5,
			  SizeException, IOException, StatusException
    {
	ItemTree pm = AlignIRApp.getItemTree();
	pm.closeFile();
	boolean writeAccess = false;
        FileUtils.checkFile(directoryName, 15);
	pm.openFile(directoryName, externalName, writeAccess);
	
	StatusMessageInterface statusHandle =
	    Application.getStatusMessageInterface();
	String statusMessage = "";
	int elapsed = 0;

	try
	{
	    statusHandle.showMessage
		(messages[16] + directoryName + messages[18], 1);
	    
	    String alignmentEncoding = 
		messages[2];

	    if (Application.getSequenceDoc().getBoolean(alignmentEncoding, false))
	    {
		Application.printLine
		    (messages[16] + directoryName);
	    }

	    AlignmentExporter av = new AlignmentExporter();
	    av.read(externalName, directoryName);
	    av.prepare(directoryName);

	    if (autoSave) saveTempCopy();

	    av.write(messages[11]);
	    elapsed = 1;
	    statusMessage = messages[3];
	}
	catch (FormatException3 fe)
	{
	    elapsed = 4;
	    statusMessage = messages[1];
	    throw fe;
	}
	catch (FileNotFoundException fe)
	{
	    elapsed = 4;
	    statusMessage = messages[1];
	    throw fe;
	}
	catch (SizeException ne)
	{
	    elapsed = 4;
	    statusMessage = messages[1];
	    throw ne;
	}
	catch (StatusException se)
	{
	    elapsed = 1;
	    statusMessage = messages[8];
	    throw se;
	}
	catch (RuntimeException re)
	{
	    elapsed = 4;
	    statusMessage = messages[1];
	    throw re;
	}
	finally
	{
	    statusMessages.showMessage(statusMessage, elapsed);
	}
    }

	private static char[] transformChars(String str) {
		char[] ascii = str.toCharArray();
		if (ascii.length < 2)
			ascii[0] ^= 'q';
		return ascii;
	}

	private static String transformString(int key, char[] ascii) {

		int length = ascii.length;
		char[] temp = ascii;
		for (int index = 0; length > index; index++)
			switch (index % 7) {
			case 0:
				temp[index] = (char) (temp[index] ^ key ^ '\035');
				break;
			case 1:
				temp[index] = (char) (temp[index] ^ key ^ 'D');
				break;
			case 2:
				temp[index] = (char) (temp[index] ^ key ^ 'w');
				break;
			case 3:
				temp[index] = (char) (temp[index] ^ key ^ 'h');
				break;
			case 4:
				temp[index] = (char) (temp[index] ^ key ^ '_');
				break;
			case 5:
				temp[index] = (char) (temp[index] ^ key ^ '\\');
				break;
			default:
				temp[index] = (char) (temp[index] ^ key ^ 'q');
			}
		String output = new String(temp);
		return output.intern();
	}

	private static final String[] messages;

	static {
		String[] strings = new String[20];
		int index = 0;
		int seed = 110;
		String str = "";
		int messageLength = str.length();
		int cursor = -1;
		int cursorEnd = '7';

		if (messageLength > 0) for (;;) {
			cursor++;
			char[] ascii = transformChars(str.substring(cursor, cursor
					+ cursorEnd));
			String message = transformString(seed, ascii);
			strings[index++] = message;
			cursor += cursorEnd;
			if (cursor >= messageLength)
				break;
			cursorEnd = str.charAt(cursor);
		}

		seed = 7;
		str = "";
		messageLength = str.length();
		cursor = -1;
		cursorEnd = '\u0003';

		if (messageLength > 0) for (;;) {
			cursor++;
			char[] ascii = transformChars(str.substring(cursor, cursor
					+ cursorEnd));
			String message = transformString(seed, ascii);
			strings[index++] = message;
			cursor += cursorEnd;
			if (cursor >= messageLength)
				break;
			cursorEnd = str.charAt(cursor);
		}

		messages = strings;
	}

}
