/*
 * Settings page where the user picks a font name and word wrapping, and both are written to the
 * shared ConfigSettings. The constructor uses a table entry as the window title, builds the page
 * title around the inherited buttonLabel, and attaches a CloseHandler. createPrimaryTab shows that
 * page title with a source panel beneath it. The heading, summary and target name come from the
 * string table, which the static initializer fills before title2 reads from it.
 */
package seq.commondialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

import seq.ConfigSettings;
import seq.app.AlignIRApp;

public class OptionsDialog2 extends SettingsDialog {

	public static String title2;
	private static final String[] texts;

	public OptionsDialog2(Frame owner) {
		super(owner, texts[5]);
		pageTitle = texts[0] + buttonLabel + texts[4];
		applyTitle(pageTitle);
		addWindowListener(new CloseHandler(this));
	}

	@Override
	boolean hasOption() {
		return true;
	}

	@Override
	public String getHeading() {
		return texts[2];
	}

	@Override
	String getSummary() {
		return texts[1];
	}
	
	@Override
	String getTargetName() {
		return texts[2];
	}

	@Override
	protected InfoTextPanel createPrimaryTab() {
		final InfoTextPanel textPanel = new InfoTextPanel(this);
		textPanel.setMessage(pageTitle);
		
		JPanel panel = textPanel.topPanel;		
		GridBagConstraints g = createConstraints();
		// weighty 0 keeps the source panel from taking extra vertical space, and the 2-pixel top
		// inset sets it off from the message above.
		g.weighty = 0;
		g.insets.top = 2;
		panel.add(createSourcePanel(), g);
		return textPanel;
	}

	@Override
	protected void applyChanges() {
		ConfigSettings prefs = AlignIRApp.getSettings();
		// The font name is the combo's selected item cast to String, and wrapping is on exactly
		// when radioOne is selected.
		final String currentFontName = (String) comboBox.getSelectedItem();
		prefs.setFontName(currentFontName);
		final boolean newCanWrapText = radioOne.isSelected();
		prefs.setWordWrap(newCanWrapText);
	}

	static {
		// unpacks the encoded string table: each chunk is prefixed by its length
		final String[] table = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		int chunk = '\u011d';
		int key = 26;
		boolean lastPart = false;
		int pos = -1;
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
			chunk = 'Q';
			key = 58;
			pos = -1;
			lastPart = true;
		}
		texts = table;
		// Assigned only after the table is filled, because it reads entry 3.
		title2 = texts[3];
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
			cs[0] ^= 78;
		}
		return cs;
	}

	private static int keyAt(int m) {
		switch (m % 7) {
		case 0:
			return 14;
		case 1:
			return 24;
		case 2:
			return 70;
		case 3:
			return 97;
		case 4:
			return 77;
		case 5:
			return 76;
		default:
			return 78;
		}
	}

}
