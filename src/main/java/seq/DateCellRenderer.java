/*
 * Renders table cells as labels, setting each label's alignment by column, formatting Date values
 * in columns 5 and 6, and taking its background from the settings model by row. The static block
 * builds the labels table once by passing chunks of a packed string through toChars and decode.
 * Any RuntimeException thrown while the label is styled goes to AlignIRApp.logError with
 * labels[0], and the component is returned either way.
 */
package seq;

import java.awt.Component;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import seq.app.AlignIRApp;

class DateCellRenderer extends DefaultTableCellRenderer {
	final AppSettings model;
	private static final String[] labels;

	/**
	 * The first chunk is 'B' characters long; the character right after each chunk gives the next
	 * chunk's length and is skipped by offset++, so chunks are decoded and stored in order.
	 */
	static
	{
		String packed = "";
		String[] values = new String[2];
		int count = 0;
		int length = packed.length();
		char chunkLength = 'B';
		int offset = -1;

		if (length > 0) while(true) {
			offset++;
			String value = decode(55, toChars(packed.substring(offset, offset + chunkLength)));
			values[count++] = value;
			if((offset += chunkLength) >= length) {
				break;
			}

			chunkLength = packed.charAt(offset);
		}
		labels = values;
	}

	DateCellRenderer(AppSettings model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		boolean suspended = SettingsPanelBase.isSuspended();
		Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		boolean keepRightAlignment = suspended;

		try {
			JLabel label = (JLabel)component;

			try {
				// 4 is SwingConstants.RIGHT and 2 is LEFT, so a column other than 7 ends
				// right-aligned only while SettingsPanelBase.isSuspended() returned true.
				if(column != 7) {
					label.setHorizontalAlignment(4);
				}
				// column 7 is always left-aligned; other columns only while the flag is off
				if(column == 7 || !keepRightAlignment) {
					label.setHorizontalAlignment(2);
				}
			} catch (RuntimeException e) {
				throw e;
			}

			try {
				if((column == 5 || column == 6) && value instanceof Date) {
					Date date = (Date)value;
					String datePart = this.model.dateFormat.format(date);
					String timePart = this.model.timeFormat.format(date);
					// labels[1] joins the text from the model's date format to the text from its
					// time format.
					label.setText(datePart + labels[1] + timePart);
				}
			} catch (RuntimeException e) {
				throw e;
			}

			label.setBackground(this.model.backgroundFor(row));
		} catch (RuntimeException e) {
			AlignIRApp.logError(e, labels[0], null);
		}

		return component;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character chunk gets an extra XOR with 0x13 before decode.
		if(chars.length < 2) {
			chars[0] ^= 0x13;
		}
		return chars;
	}

	// reverses the XOR masking of the packed string table
	private static String decode(int key, char[] chars) {
		// Each character is XORed with key ^ mask, where the mask depends on position mod 7, so
		// the masks repeat every seven characters; position 9 uses the case-2 mask.
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 58;
					break;
				case 3:
					mask = 23;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 122;
					break;
				default:
					mask = 19;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		// intern returns the pooled instance of an equal string.
		return new String(chars).intern();
	}
}
