/*
 * Shows the document's current heading font size as a small bordered panel with a text label and
 * an icon. A click on the panel or either label opens a popup of every size name from FontManager.
 * Choosing a name changes the heading font on the shared ConfigSettings document. The size entries
 * sit in a static array built by the first panel constructed. applyFontSize never touches the
 * label, so the label shows a new size only after refresh is called.
 */
package seq.utilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import seq.app.Application;
import seq.ConfigSettings;

public class FontSizePanel extends JPanel {

	private JLabel sizeLabel;
	
	public FontSizePanel() {
		super(new GridBagLayout());
		
		// items is static, so only the first panel builds the size entries and later panels reuse
		// them.
		if (items == null)
			loadItems();
		
		Color panelColor = new Color(240, 240, 240);
		sizeLabel = new JLabel(strings[2]);
		// The placeholder text is replaced at once with the current size name, and the font is
		// then shrunk to two points below the label's default.
		sizeLabel.setText(currentSizeText());
		Font defaultFont = sizeLabel.getFont();
		Font smallerFont = FontManager.scaleFont(defaultFont, defaultFont.getSize() - 2);
		sizeLabel.setFont(smallerFont);
		ImageIcon icon = FileUtils.loadImageIcon(strings[1]);
		JLabel label2 = new JLabel(icon);
		sizeLabel.setBackground(panelColor);
		label2.setBackground(panelColor);
		setBackground(panelColor);
		setBorder(BorderFactory.createMatteBorder(0, 1, 0, 1, Color.GRAY)); 
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 2, 0, 2);
		add(sizeLabel, gbc);
		add(label2, gbc);
		
		// Keeps the preferred width at least as wide as strings[0] drawn in the label's smaller
		// font, whatever the current size name is.
		Dimension d = getPreferredSize();
		FontMetrics fm = getFontMetrics(smallerFont);
		int stringWidth = fm.stringWidth(strings[0]);
		d.width = Math.max(d.width, stringWidth);
		setPreferredSize(d);
		
		// One shared listener on the panel and both labels, so a click anywhere on it opens the
		// popup.
		SizeClickListener clickListener = new SizeClickListener();
		sizeLabel.addMouseListener(clickListener);
		label2.addMouseListener(clickListener);
		addMouseListener(clickListener);
	}
	
	static MenuAction[] items;
	private static void loadItems() {
		// One entry per font key, in the order FontManager returns them.
		String[] keys = FontManager.getFontKeys();
		items = new MenuAction[keys.length];
		for (int i = 0; i < keys.length; i++) {
			items[i] = new MenuAction(keys[i]);
		}
	}
	
	private String currentSizeText() {
		// Maps the heading font's point size back to a size name through fontKeyFor.
		Font headingFont = Application.getSequenceDoc().getHeadingFont();
		int currentSize = headingFont.getSize();
		String text = FontManager.fontKeyFor(currentSize);
		return text;
	}
	
	/**
	 * Converts the name to a size with fontSizeIndexOf and compares it with the heading font's
	 * size. A new scaled font is set and command 115 is sent only when they differ, so picking the
	 * current size does nothing.
	 */
	static void applyFontSize(String sizeName) {
		int newSize = FontManager.fontSizeIndexOf(sizeName);
		
		ConfigSettings doc = Application.getSequenceDoc();
		Font headingFont = doc.getHeadingFont();
		int currentSize = headingFont.getSize();
		
		if (newSize != currentSize) {
			doc.setHeadingFont(FontManager.scaleFontMin(headingFont, newSize));
			doc.sendCommand(115);
		}
	}
	
	public void refresh() {
		String sizeText = currentSizeText();
		sizeLabel.setText(sizeText);
	}
	
	/**
	 * Returns the first item whose label equals the trimmed current size name, or null if none
	 * matches. It reads items, which the constructor loads.
	 */
	final MenuAction getSelectedItem() {
		String selectedItemText = currentSizeText().trim();
		for (int i = 0; i < items.length; i++) {
			MenuAction item = items[i];
			if (MenuAction.getLabel(item).equals(selectedItemText)) {
				return item;
			}
		}
		return null;
	}
	
	// Shows the available font sizes when the panel is clicked
	private class SizeClickListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// A fresh popup is built on each click. Every entry captures its own size name for
			// applyFontSize.
			JPopupMenu popup = new JPopupMenu();
			for (int i = 0; i < items.length; i++) {
				final String sizeName = MenuAction.getLabel(items[i]);
				JMenuItem menuItem = new JMenuItem(sizeName);
				menuItem.addActionListener(event -> applyFontSize(sizeName));
				popup.add(menuItem);
			}
			// Placed just below the panel's left edge, because getHeight here is the enclosing
			// panel's height.
			popup.show(FontSizePanel.this, 0, getHeight());
		}
	}

	private static final String[] strings;

	static {
		strings = new String[3];
		final String encoded = "";
		final int totalLength = encoded.length();

		int count = 0;
		int start = 0;
		int chunkLength = 7;
		// each further chunk is preceded by a char holding its length
		if (totalLength > 0) while (true) {
			final char[] sChars = toCharArrayXor(encoded.substring(start, start + chunkLength));
			strings[count++] = decodeChars(38, sChars);
			start += chunkLength;
			if (start >= totalLength) {
				break;
			}
			chunkLength = encoded.charAt(start);
			start++;
		}

	}


	private static char[] toCharArrayXor(String x) {
		char[] arr = x.toCharArray();


		if(arr.length < 2) {
			arr[0] ^= 'S';
		}

		return arr;
	}

	private static String decodeChars(int key, char[] arr) {
		final int k = arr.length;

		for (int i = 0, j = 0; k > i; j = i) {
			// Position-dependent XOR with a seven-value cycle combined with the key.
			arr[i] ^= (char) (key ^ (j % 7 == 0 ? 'R' : j % 7 == 1 ? 'H' : j % 7 == 2 ? 'G' : j % 7 == 3 ? 'O' : j % 7 == 4 ? (char)14 : j % 7 == 5 ? '#' : 'S'));
			++i;
		}

		return new String(arr).intern();
	}
}
