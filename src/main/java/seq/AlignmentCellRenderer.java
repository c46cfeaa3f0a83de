/*
 * Renders each JTable cell from the shared FeatureView2: the row's feature and the table font go
 * to createCellComponent, which builds the shown component. Any runtime failure is reported
 * through AlignIRApp and replaced by a plain label.
 */
package seq;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import seq.app.AlignIRApp;

class AlignmentCellRenderer extends JPanel implements TableCellRenderer {
	
	final FeatureView2 model;
	
	AlignmentCellRenderer(FeatureView2 model) {
		this.model = model;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, 
			boolean isSelected, boolean hasFocus, int row, int column) {
		try {
			Object feature = model.getFeature(row);
			Font font = table.getFont();
	
			// A null feature is passed as empty text, so createCellComponent always receives a
			// non-null label.
			return model.createCellComponent(row, feature, feature == null ?
					"" : feature.toString(), font);
		} catch (RuntimeException e) {
			// Returning a JLabel of the cell value keeps the table painting after a failure.
			AlignIRApp.reportError(e, errorTitle, null);
			return new JLabel(value.toString());
		}
	}

	private static final String errorTitle = decode(40, toXorChars(""));

	private static char[] toXorChars(String errorTitle2) {
		char[] chars = errorTitle2.toCharArray();
		
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 87);
		}
		return chars;
	}

	/**
	 * Each char is XORed with key combined with a position-chosen mask that cycles every seven
	 * chars; position 8 reuses position 1's mask, 97.
	 */
	private static String decode(int key, char[] chars) {
		for(int pos = 0; pos < chars.length; pos++) {
			int mask;
			
			switch(pos % 7) {
			case 0:
				mask = 115;
				break;
			case 1:
				mask = 97;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 93;
				break;
			case 4:
				mask = 108;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 87;
				break;
			}
			chars[pos] = (char)(chars[pos] ^ (key ^ mask));
		}
		// Interned so repeated decodes share one instance.
		return new String(chars).intern();
	}
}
