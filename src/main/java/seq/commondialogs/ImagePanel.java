/*
 * Shows an image loaded as a system class-path resource and draws the application's version string
 * over it, centred on a given point, with a prefix taken from the string table. If building the
 * icon throws a runtime exception, the panel instead shows a column of labels with the work
 * directory and the version text. The string table is unpacked once, in the static initializer.
 */
package seq.commondialogs;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seq.app.Application;
import seq.utilities.FontManager;
import seq.utilities.Platform;

public class ImagePanel extends JPanel {
	private JLabel imageLabel;

	private static final String[] strings;

	/**
	 * Null or empty version text turns off both the prefix and the drawing in paint.
	 */
	private String text = Application.getVersionString();
	private int textX, textY;

	public ImagePanel(String name) {
		this(name, 205, 110);
	}

	/**
	 * x_ is the horizontal centre of the drawn text and y_ is its baseline.
	 */
	public ImagePanel(String name, int x_, int y_) {
		super(new GridBagLayout());
		if (text != null && text.length() > 0) {
			textX = x_;
			textY = y_;
			// The prefix chosen depends on whether the version text contains a particular table
			// entry.
			if (text.contains(strings[1])) {
				text = strings[5] + text;
			} else {
				text = strings[0] + text;
			}
		}
		URL url = null;
		url = ClassLoader.getSystemResource(name);
		try {
			ImageIcon icon = new ImageIcon(url);
			imageLabel = new JLabel(icon);
			add(imageLabel);
		} catch (RuntimeException x) {
			imageLabel = new JLabel(" " + text + " ");
			JPanel p = new JPanel();
			p.setLayout(new GridBagLayout());
			// Every label gets gridx 0, so they stack in one column in the order they are added.
			GridBagConstraints g = new GridBagConstraints();
			g.gridx = 0;
			p.add(new JLabel(Application.getWorkDir()), g);
			p.add(new JLabel(strings[4]), g);
			p.add(imageLabel, g);
			p.add(new JLabel(strings[4]), g);
			p.add(new JLabel(strings[2]), g);
			add(p);
		}
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		if (text == null || text.length() <= 0) {
			return;
		}
		final Font origFont = g.getFont();
		Font font;
		// The font is 12 pt only on a Mac when the user name contains a table entry; otherwise it
		// is 10 pt. Both are bold, in the current font family.
		if (!Platform.isMac() || !Application.getUserName().contains(strings[3])) {
			font = new Font(origFont.getName(), Font.BOLD, 10);
		} else {
			font = new Font(origFont.getName(), Font.BOLD, 12);
		}
		final FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);
		FontManager.setTextAntialias((Graphics2D) g);
		// Half the text width. Subtracting it centres the text on textX, so a width of 80 at textX
		// 205 starts drawing at 165.
		final int angle = fm.stringWidth(text) / 2;
		g.drawString(text, textX - angle, textY);

	}

	static {
		// unpacks the encoded string table: each chunk is prefixed by its length
		final String[] table = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = '\b';
		int key = 93;
		boolean lastPart = false;
		int pos = -1;
		// Walks the length-prefixed chunks and, after the first segment is exhausted, one more
		// segment with a different key.
		if (length > 0) while (true) {
			pos++;
			table[count++] = decode(key, flipSingle(data.substring(pos, pos + chunk).toCharArray()));
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			length = data.length();
			chunk = 2;
			key = 64;
			pos = -1;
			lastPart = true;
		}
		strings = table;
	}

	private static String decode(int key, char[] cs) {
		xorChars(key, cs);
		return new String(cs).intern();
	}

	private static void xorChars(int i, char[] cs) {
		for (int k = 0, j = cs.length; k < j; k++) {
			cs[k] ^= i ^ keyAt(k);
		}
	}

	private static char[] flipSingle(char[] cs) {
		if (cs.length < 2) {
			cs[0] ^= 5;
		}
		return cs;
	}

	/**
	 * The per-position mask repeats every 7 chars.
	 */
	private static int keyAt(int m) {
		switch (m % 7) {
		case 0:
			return 57;
		case 1:
			return 29;
		case 2:
			return 2;
		case 3:
			return 69;
		case 4:
			return 100;
		case 5:
			return 69;
		default:
			return 5;
		}
	}
}
