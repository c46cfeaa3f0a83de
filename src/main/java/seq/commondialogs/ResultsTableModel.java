/*
 * A read-only table model with one row per sequence, sorted into natural order. Column 0 shows the
 * sequence name, and further columns come from the owner's listener lookups. The headers are a
 * label built in the static block followed by the index handler's first-column captions. The row
 * count is fixed when the model is built.
 */
package seq.commondialogs;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import seq.NameIndex;
import seq.Sequence;

@SuppressWarnings("serial")
class ResultsTableModel extends DefaultTableModel {
	private int rows;
	private Sequence[] items;
	final ResultsDialogOpener owner;

	private static final String s;
	static {
		String q = "";
		s = decode(48, toChars(q));
       }

	ResultsTableModel(ResultsDialogOpener owner, Sequence[] items, NameIndex indexHandler) {
		this.owner = owner;
		// Sorts the caller's array in place, which requires Sequence to be Comparable, so row
		// numbers follow the sorted order.
		Arrays.sort(items);
		this.items = items;
       
		String[] keyCaptions = indexHandler.getFirstColumn();
       
		Vector<String> v = new Vector<String>(Arrays.asList(keyCaptions));
		// Inserting at index 0 makes this header label the name column.
		v.add(0, s);
		setColumnIdentifiers(v);
         
		// The handler receives the already sorted array, so its jobs line up with the rows.
		indexHandler.createJobs(items);
       
		if(items==null)
			rows = 0;
		else 
			rows = items.length;
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// Table column c maps to lookup column c-1, so column 3 reads lookupFor(row, 2).
		if(column>0)
			return owner.listener.lookupFor(row, column-1);
		else 
			return items[row].getName();
	}

	@Override
	public int getColumnCount() {
		// With no listener only the name column is shown.
		if(owner.listener==null)
			return 1;
		else
			return 1+owner.listener.size();
	}

	@Override
	public int getRowCount() {
		return rows;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return false;
	}

	private static char[] toChars(String str) {
		char[] chars = str.toCharArray();
		if(chars.length==1)
			chars[0] ^= 0xd;
		return chars;
	}

	// restores a scrambled string constant
	private static String decode(int key, char[] chars) {
		// Uses the package's position-based XOR; at index 0 the factor is 48 ^ 63 = 15.
		for(int i=0; i<chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 79;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 7;
				break;
			default:
				mask = 13;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
