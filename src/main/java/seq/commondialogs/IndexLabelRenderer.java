package seq.commondialogs;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import seq.FormatException;

/**
 * Renders an Integer cell value as a label; other values are rejected.
 */
class IndexLabelRenderer implements TableCellRenderer {
	
	private static final String[] labels = getStrings();
	
	final ParameterTable owner;
	
	IndexLabelRenderer (ParameterTable outerClass) {
		this.owner = outerClass;
	}
	
	@Override
	public Component getTableCellRendererComponent (JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
		final Object o = value;
		if (o instanceof Integer) {
			{
				final Integer i = (Integer) o;
				if (i == 0) {
					return new JLabel ("");
				}
				if (i == 1) {
					return new JLabel (labels[0]);
				}
				if (i == 2) {
					return new JLabel (labels[3]);
				}
				if (i == 4
				||  i == 3) {
					return new JLabel (labels[2]);
				}
				throw new FormatException (labels[1]);
			}
		} else {
			throw new FormatException (labels[4]);
		}
	}
	
	/**
	  * -----
	  * The following methods decode the strings used by the renderer.
	  * Each packed string holds length-prefixed chunks that are XOR-encoded.
	  */
	
	private static String[] getStrings() {		
		String[] a = new String[5];
		int count = unpack("", '\u0006', 103, a, 0);
		unpack("", '\u0003', 70, a, count);
        return a;
	}
	
	private static int unpack (String packed, char firstLength, int key, String[] target, int count) {
		int length = packed.length();
		int chunkLength = firstLength;
		int pos = -1;
		if (length > 0) do {
			pos++;
			target[count++] = decode (key, toChars (packed.substring (pos, pos + chunkLength)));
			pos += chunkLength;
			if (pos < length) {
				// the next char gives the length of the following chunk
				chunkLength = packed.charAt (pos);
			}
		} while (pos < length);
		return count;
	}

	private static char[] toChars (String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x50;
		}
		return chars;
	}
	
	private static String decode (int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			chars[index] = (char) (chars[index] ^ (key ^ getCode (index % 7)));
		}
		return new String(chars).intern();
	}
	
	private static int getCode(int index) {
		int [] codes = new int[7];
		codes[0] = 0x65;
		codes[1] = 0x26;
		codes[2] = 0x24;
		codes[3] = 0x7a;
		codes[4] = 0x2b;
		codes[5] = 0x77;
		codes[6] = 0x50;
	    return codes[index];
	}
}
