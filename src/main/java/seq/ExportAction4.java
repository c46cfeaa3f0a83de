/*
 * Asks the user for an output file and directory through a chooser, then hands the item tree and
 * the chosen path to a background SequenceLoadThread. The busy state is set to 10 before the
 * chooser opens, and this method resets it to 0 only when a StatusException is thrown. The chooser
 * title is built once at class load by decode.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.utilities.FileUtils;

public class ExportAction4 extends ReflectiveAction
{
	/**
	 * Built once from toChars output XOR-ed by decode, so every chooser shares the same interned
	 * title.
	 */
	private static final String title = decode(103, toChars(""));
	private static ExportAction4 instance = new ExportAction4();

	private ExportAction4()
	{
		super(ActionIds.EXPORT);
	}

	public static ExportAction4 getInstance()
	{
		return instance;
	}

	@Override
	public void perform(ActionEvent ae)
	{
		startExport(AlignIRApp.getFrame(), AlignIRApp.getItemTree());
		notifyPerformed(this);
	}

	private void startExport(JFrame f, ItemTree fj)
	{
		ConfigSettings pset = AlignIRApp.getSequenceDoc();
		try
		{
			AlignIRApp.setBusyState(10);
			FileOutputChooser fc = new FileOutputChooser(f, title, FileNames.getOutputDir(), "", FileNames.getDefaultExtension());
			String fcn = fc.getFileName();
			String dn = fc.getDirectory();
			 
			// The full path is the directory in path form followed by the chosen file name.
			String fn = FileUtils.toDirectoryPath(dn) + fcn;
			// The flag passed to the thread is the negation of the chooser's static success state.
			boolean ow = !FileOutputChooser.isSucceeded();
			SequenceLoadThread slt = new SequenceLoadThread(fj, fn, dn, fcn, ow);
			slt.start();
		} catch (StatusException e)
		{
			AlignIRApp.setBusyState(0);
		}
	}

	/**
	 * Copies the text into a new array; a one-character string also has its single char XOR-ed
	 * with a fixed mask.
	 */
	private static char[] toChars(String in)
	{
		char ac[] = in.toCharArray();
		if (ac.length == 1)
		{
			ac[0] ^= 0x4c;
		}
		return ac;
	}

	/**
	 * Rewrites each char in place by XOR with seed XOR key, where key repeats every 7 positions,
	 * so position 8 uses the same key as position 1, then returns the interned result.
	 */
	private static String decode(int seed, char ac[])
	{
		for (int pos = 0; pos < ac.length; pos++)
		{
			int key;
			switch (pos % 7)
			{
				case 0:
					key = 57;
					break;
				case 1:
					key = 73;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 111;
					break;
				case 4:
					key = 111;
					break;
				case 5:
					key = 69;
					break;
				default:
					key = 76;
					break;
			}
			ac[pos] = (char) (ac[pos] ^ (seed ^ key));
		}
		return new String(ac).intern();
	}
}
