/*
 * Defines a fixed set of swatch actions that recolor the sequences in the current project
 * selection. A static initializer fills the label table with readList, reorders seven of its
 * entries into NAMES, and creates one action per name whose color byte is its position in NAMES.
 * perform writes that byte onto the selected sequences, updates them and repaints the display
 * panel. colorFor maps color numbers 1 to 6 to AWT colors.
 */
package seq;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

public class ColorSwatchAction extends BaseAction
{
	public static final String	NAMES[];
	static ColorSwatchAction	values[];

	byte						color;

	private static final String	keys[];

	static
	{
		keys = readList();
		// NAMES takes seven of the eight decoded entries in a fixed order. keys[3] is left out
		// here because the constructor uses it as the property key for the action name.
		NAMES = new String[] { keys[1], keys[7], keys[2], keys[6], keys[0], keys[5], keys[4] };
		values = new ColorSwatchAction[NAMES.length];

		for (int i = 0; i < NAMES.length; i++)
			values[i] = new ColorSwatchAction(i, NAMES[i]);
	}

	public static ColorSwatchAction[] values()
	{
		return values;
	}

	/**
	 * The array position becomes the color byte, so values[0] gets color 0, which colorFor maps to
	 * null, and values[1] gets color 1, which maps to red.
	 */
	private ColorSwatchAction(int color, String name)
	{
		super(ActionIds.COLOR_SWATCH);
		this.color = (byte) color;
		// The name is stored under keys[3] only when that entry was filled, so an incomplete table
		// leaves the action unnamed rather than failing.
		if (keys[3] != null) putValue(keys[3], name);
	}

	public static void setAllEnabled(boolean e)
	{
		int[] checks = CheckState.getChecks();

		for (int i = 0; i < values.length; i++)
		{
			values[i].setEnabled(e);

			if (checks == null)
				break;
		}
	}

	@Override
	protected void perform(ActionEvent ev)
	{
		int[] checks = CheckState.getChecks();
		Project2 projectData = AlignIRApp.getProject();

		// With no project or no selection the action returns before changing anything, so no
		// repaint happens.
		if (projectData == null || !projectData.hasSelection())
			return;

		Vector sequences = projectData.getSelection();

		for (int i = 0; i < sequences.size(); i++)
		{
			Sequence s = (Sequence) sequences.elementAt(i);
			s.setColor(color);
			s.update();

			if (checks == null)
				return;
		}

		AlignIRApp.getDisplayPanel().repaint();
	}

	/**
	 * Numbers outside 1 to 6, including 0 for the first swatch, fall through to null, so callers
	 * must handle a missing color.
	 */
	public static Color colorFor(byte colorNumber)
	{
		switch (colorNumber)
		{
			case 1:
				return Color.red;
			case 2:
				return Color.orange;
			case 3:
				return Color.yellow;
			case 4:
				return Color.green;
			case 5:
				return Color.cyan;
			case 6:
				return Color.blue;
		}

		return null;
	}

	// reads in and decrypts the list of strings needed for the class
	// initialization
	private static String[] readList()
	{
		String[] keys = new String[8];
		int count = 0;

		String raw = "";
		int index = -1;
		int len = raw.length();
		char c = 5;
		int key1 = 62;
		boolean secondPart = false;

		if (len > 0) while (true)
		{
			index++;
			keys[count++] = decode(key1, raw.substring(index, index + c));
			index += c;

			if (index < len)
			{
				c = raw.charAt(index);
				continue;
			}

			if (secondPart)
				break;

			// continue with the second encoded block
			raw = "";
			index = -1;
			len = raw.length();
			c = 6;
			key1 = 123;
			secondPart = true;
		}

		return keys;
	}

	/**
	 * Each character is XORed with key1 XOR a per-position value that repeats every seven
	 * characters. A one-character string first gets an extra XOR with 0x56. The result is
	 * interned.
	 */
	private static String decode(int key1, String text)
	{
		char[] c = text.toCharArray();

		// a single character gets an extra mask
		if (c.length < 2)
			c[0] ^= 0x56;

		for (int index = 0; index < c.length; index++)
		{
			int key2;

			switch (index % 7)
			{
				case 0:
					key2 = 1;
					break;
				case 1:
					key2 = 114;
					break;
				case 2:
					key2 = 9;
					break;
				case 3:
					key2 = 110;
					break;
				case 4:
					key2 = 41;
					break;
				case 5:
					key2 = 7;
					break;
				default:
					key2 = 86;
			}

			c[index] = (char) (c[index] ^ (key1 ^ key2));
		}

		return new String(c).intern();
	}
}
