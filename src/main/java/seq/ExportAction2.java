/*
 * Runs an export through one shared action object. perform and performNoPrompt open an output file
 * chooser, and runExport hands the chosen directory and file name, together with this action, to a
 * FileLoadThread. Busy state is set to 4 while the dialog is open and reset to 0 on failure, with
 * unexpected errors passed to the application's exception handler. saveToDirectory creates the
 * target directory if needed and opens the title in the item tree. readMessages supplies the
 * dialog title and the directory error text when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;

import seq.app.AlignIRApp;

public class ExportAction2 extends BaseAction
{
	/**
	 * instance is built before messages is assigned, because static initializers run in source
	 * order. The constructor therefore must not read messages.
	 */
	private static ExportAction2	instance	= new ExportAction2();
	volatile boolean				running		= false;
	boolean							promptForFile = true;
		
	private static final String	messages[]	= readMessages();

	private ExportAction2()
	{
		super(ActionIds.EXPORT);
		setOption(true);
	}

	@Override
	public void perform(ActionEvent e)
	{
		try
		{
			instance.prepare();
			promptForFile = true;
			showDialog(e);
		}
		catch (Throwable t)
		{
			AlignIRApp.setBusyState(0);
			AlignIRApp.handleException(t);
		}
	}

	/**
	 * Clears promptForFile and opens the same chooser, but skips the prepare step that perform
	 * runs first.
	 */
	public void performNoPrompt(ActionEvent e)
	{
		promptForFile = false;
		showDialog(e);
	}
	
	private void showDialog(ActionEvent e)
	{
		try
		{
			AlignIRApp.setBusyState(4);
			running = false;
			JFrame owner = AlignIRApp.getFrame();
			ConfigSettings settings = AlignIRApp.getSettings();

			FileOutputChooser dialog = new FileOutputChooser(owner, messages[1], settings.getLastDirectory(), "",
					FileNames.getDefaultExtension());

			String filename = dialog.getFileName();

			runExport(dialog.getDirectory(), filename, e);
		}
		catch (StatusException t)
		{
			AlignIRApp.setBusyState(0);
		}
		catch (Throwable t)
		{
			AlignIRApp.setBusyState(0);
			AlignIRApp.handleException(t);
		}
	}
	
	public void runExport(String path, String filename, ActionEvent e)
	{
		running = false;
		int checkFlag = AbstractExportAction.getCheckFlag();

		// The loader receives this action along with the path and name. running is cleared first,
		// so isRunning reads false until something else sets it.
		FileLoadThread t = new FileLoadThread(this, path, filename, null);

		// without an event the load runs on the calling thread
		if (e == null)
		{
			t.run();

			if (checkFlag != 0)
				return;
		}

		t.start();
	}

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * Creates dirName with any missing parents and throws an IOException built from messages[0]
	 * and the path if mkdirs fails. It then sets the title on the item tree and opens it from that
	 * directory. The cast requires the item tree to also be a TimestampedText; otherwise a
	 * ClassCastException results.
	 */
	final void saveToDirectory(String title, String dirName) throws IOException
	{
		File dir = new File(dirName);

		if (!dir.exists())
		{
			boolean match = false;
			match = dir.mkdirs();

			if (!match)
				throw new IOException(messages[0] + dir + "");
		}

		ItemTree tree = AlignIRApp.getItemTree();
		((TimestampedText) tree).setText(title);

		tree.openFile(title, dirName, false);
		tree.deactivate();
		tree.notifyObserversNull();
	}

	public static ExportAction2 getInstance()
	{
		return instance;
	}
	
	// this method reads in and decrypts the list of strings needed for
	// the class initialization
	private static String[] readMessages()
	{
		String[] _messages = new String[2];
		int count = 0;

		String raw = "";
		int i = -1;
		int len = raw.length();
		char c = 58;

		if (len > 0) while (true)
		{
			i++;
			_messages[count++] = decode(93, raw.substring(i, i + c));
			i += c;

			if (i >= len)
				break;

			c = raw.charAt(i);
		}

		return _messages;
	}

	/**
	 * Uses the same XOR scheme as the other decoders, with its own seven-position value cycle.
	 * Single characters get an extra XOR with 0x7d.
	 */
	private static String decode(int key, String s)
	{
		char[] cp = s.toCharArray();

		// a single character gets an extra mask
		if (cp.length < 2)
			cp[0] ^= 0x7d;

		for (int i = 0; i < cp.length; i++)
		{
			int offset1;

			switch(i % 7)
			{
				case 0 : offset1 = 60; break;
				case 1 : offset1 = 62; break;
				case 2 : offset1 = 6; break;
				case 3 : offset1 = 126; break;
				case 4 : offset1 = 66; break;
				case 5 : offset1 = 84; break;
				default : offset1 = 125;
			}

			cp[i] = (char) (cp[i] ^ (key ^ offset1));
		}

		return new String(cp).intern();
	}
}
