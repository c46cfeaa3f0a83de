/*
 * An on-screen panel for one report section. It stacks the section heading, the table header, the
 * table, a title label and an optional footnote in one GridBag column, and it sends mouse events
 * from both the header and the table to one handler. PrintablePage2 reads the table and heading
 * from it to build printed pages. When deactivate clears the inherited active flag, refresh
 * revalidates and repaints the panel, and paint draws a red cross over it.
 */
package seq;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.table.JTableHeader;

import seq.utilities.FontManager;

/**
 * Class representing a section of a report contained in a JPanel GUI
 * 
 * 
 */

public class TableSection extends ReportPanel2 {
	
	private AutoSizeTable table;
	/**
	 * Static initialization finishes before any instance exists, so labels is already assigned
	 * when this initializer runs.
	 */
	private String heading = labels[0];
	
	/**
	 * Assigned only by the static block at the end of the class.
	 */
	private static final String[] labels;
	
	/**
	 * Create a section with a Table 
	 * 
	 * @param dataTable - template to display
	 * @param title - text shown below the Table
	 * @param footnote - appears under the title
	 */
	
	public TableSection (AutoSizeTable dataTable, String title, String footnote,
			ClickHandler handler) {
		table = dataTable;
		JLabel tabTitleLabel = new JLabel(heading);
		tabTitleLabel.setFont(FontManager.fontForKind(9));
		JLabel spacer = new JLabel(title);
		spacer.setFont(FontManager.fontForKind(9));
		this.setLayout(new GridBagLayout());
		String strDebugMode = getTitle();
		GridBagConstraints gridC = new GridBagConstraints();
		gridC.gridx = 0;
		gridC.gridy = GridBagConstraints.RELATIVE;
		gridC.gridwidth = 1;
		gridC.gridheight = 1;
		gridC.weightx = 1;
		gridC.weighty = 0;
		gridC.anchor = GridBagConstraints.NORTHWEST;
		// The section and its header take the table's background so they blend with it.
		setBackground(dataTable.getBackground());
		JTableHeader tabHead = dataTable.getTableHeader();
		tabHead.setBackground(dataTable.getBackground());
		// The same handler is registered on the header and on the body, so clicks on either reach
		// it.
		tabHead.addMouseListener(handler);
		dataTable.addMouseListener(handler);
		// The 10-pixel left inset is never reset, so it applies to every later component.
		gridC.insets.top = 15;
		gridC.insets.left = 10;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		this.add(tabTitleLabel, gridC);
		gridC.insets.top = 5;
		gridC.fill = GridBagConstraints.BOTH;
		this.add(tabHead, gridC);
		gridC.insets.top = 0;
		this.add(dataTable, gridC);
		gridC.insets.top = 5;
		String tempMode = strDebugMode;
		gridC.fill = GridBagConstraints.HORIZONTAL;
		// The last component added gets weighty 1 and absorbs the extra height. That is the
		// footnote when one is given, and the title otherwise.
		if (footnote != null  &&  footnote.length() > 0) {
			this.add(spacer, gridC);
			gridC.weighty = 1;
			JLabel aLabel = new JLabel(footnote);
			gridC.insets.top = 0;
			aLabel.setFont(FontManager.fontForKind(9));
			this.add(aLabel, gridC);
			if (tempMode != null) {
				gridC.weighty = 1;
				this.add(spacer, gridC);
			}
		} else {
			gridC.weighty = 1;
			this.add(spacer, gridC);
		}
		// MenuAction.getActions decides whether the shared static string is replaced, and
		// PrintablePage2 reads that string when it lays out a page.
		if (MenuAction.getActions() == null)
			setTitle(labels[1]);
	}
	
	/**
	 * Retrieve the actual data table.
	 * 
	 * @return this section's table
	 */
	
	public AutoSizeTable getTable() {
		return table;
	}
	
	/**
	 * What is the heading record for this section.
	 * @return string being the text of the heading.
	 */
	
	public String getHeading() {
		return heading;
	}
	
	
	/**
	 * Called by the inherited deactivate after active is cleared, so the cross appears at once.
	 */
	@Override
	void refresh() {
		this.revalidate();
		this.repaint();
	}
	
	/**
	 * Draw a red X covering this section when it is inactive.
	 * 
	 */
	
	@Override
	public void paint(Graphics g) {
		super.paint (g);
		if (!active)
			drawCross(g);
	}
	
	void drawCross(Graphics g) {
		g.setColor(Color.RED);
		g.drawLine(0, 0, this.getWidth(), this.getHeight());
		g.drawLine(this.getWidth(), 0, 0, this.getHeight());
	}
	
	private static char[] toChars(String str) {
		char[] data = str.toCharArray();
		if (data.length < 2)
			data[0] ^= 110;
		return data;
	}
	
	/**
	 * XORs each character with key XOR one of seven constants, chosen by position mod 7. For
	 * example, position 8 uses 97 because 8 mod 7 is 1. The result is interned.
	 */
	private static String transformChars(int key, char[] data) {
		int n = data.length;
		for (int i = 0; i < n; i++) {
			int localKey;
			switch (i%7) {
			case 0: localKey = 10; break;
			case 1: localKey = 97; break;
			case 2: localKey = 8; break;
			case 3: localKey = 55; break;
			case 4: localKey = 90; break;
			case 5: localKey = 32; break;
			default: localKey = 110;
			}
			data[i] ^= (key ^ localKey);
		}
		return new String(data).intern();
	}
	
	static {
		// The packed string is read as length-prefixed chunks. The first chunk's length is inc,
		// and the character after each chunk gives the next chunk's length. Each chunk is
		// transformed with key 51 into the next entry of decoded.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int length = "".length();
		char inc = '\u001b';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = transformChars(51, toChars(packed.substring(pos, pos + inc)));
			if ((pos += inc) >= length)
				break;
			inc = packed.charAt(pos);
		}
		labels = decoded;
	}
}
