package seq.utilities;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Renders list items, showing disabled items in the disabled colour.
 */
class ListItemRenderer extends JLabel implements ListCellRenderer {
    final EnabledItemComboBox owner;

    public ListItemRenderer(EnabledItemComboBox source) {
        super();
        this.owner = source;
        setOpaque(true);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    /**
     * Configures this label to display the given list value.
     *
     * @param list
     *            the JList we're painting ...
     * @param value
     *            the value returned by list.getModel().getElementAt(index).
     * @param index
     *            the cells index
     * @param isSelected
     *            true is the specified cell is currently selected
     * @param cellHasFocus
     *            true if the specified cell has the focus
     * @see javax.swing.ListCellRenderer
     *
     * @return This label.
     */
    @Override
	public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
        } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
        }

        if (value != null && !((ChoiceItem)value).isEnabled())
        {
        	setBackground(list.getBackground());
        	setForeground(UIManager.getColor(disabledColorKey));
        }

        setFont(list.getFont());
        setText((value == null) ? "" : value.toString());

        return this;
    } // getListCellRendererComponent

    /**
     * UI key of the colour used for disabled items.
     */
	private static final String disabledColorKey = decode(79, prepare(""));

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	// XORs each character with the key and a repeating seven-value mask.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 26;
				break;
			case 1:
				mask = 2;
				break;
			case 2:
				mask = 35;
				break;
			case 3:
				mask = 21;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
