/*
 * Settings page for the font name and the word-wrap flag. The constructor builds pageTitle from
 * table strings placed around the inherited buttonLabel and registers a CloseHandler on the
 * window. createPrimaryTab shows pageTitle in an InfoTextPanel beside the inherited source panel.
 * applyChanges copies the combo box and radio choices into the application's ConfigSettings.
 */
package seq.commondialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;

import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.ConfigSettings;

@SuppressWarnings("serial")
public class SettingsDialog2 extends SettingsDialog {
	
	private static final String[] strings = getStrings();

	public SettingsDialog2 (Frame frame) {
        super (frame, strings[1]);
        // Reads the inherited buttonLabel as it stands once super returns; a null value would
        // appear as the text null.
        this.pageTitle = strings[2] + buttonLabel + strings[4];
        applyTitle (this.pageTitle);
    	addWindowListener (new CloseHandler (this));
    }

	@Override
	boolean hasOption() {
        return false;
    }

	@Override
	public String getHeading() {
        return strings[3];
    }
    
	@Override
	String getSummary() {
        return strings[0];
    }	

	@Override
	String getTargetName() {
        return strings[3];
    }

    @Override
	protected InfoTextPanel createPrimaryTab () {
    	
    	InfoTextPanel infoTextPanel = new InfoTextPanel(this);
    	infoTextPanel.setMessage(this.pageTitle);
    	JPanel topPanel = infoTextPanel.topPanel;
    	
        GridBagConstraints gbc;
 
        gbc = createConstraints();
        gbc.weighty = 0;
        gbc.insets.top = 2;
        topPanel.add (createSourcePanel (), gbc);

        return infoTextPanel;
    }
    
	@Override
	protected void applyChanges () {
        ConfigSettings ds = AlignIRApp.getSettings();
        // The cast needs the selected combo box item to be a String; any other type throws
        // ClassCastException here.
        ds.setFontName ((String) comboBox.getSelectedItem ());
        // Word wrap is on only when radioOne is selected.
        ds.setWordWrap (radioOne.isSelected ());	
    }


	  /**
	  * -----
	  * The following methods decode the strings used to create the dialog.
	  * Each packed string holds length-prefixed chunks that are XOR-encoded.
	  */
		
		private static String[] getStrings() {		
			String[] a = new String[5];
			int count = unpack("", '\b', 110, a, 0);
			unpack("", '\b', 17, a, count);
	        return a;
		}
		
		/**
		 * Splits packed into chunks: the first is firstLength chars long, and each later chunk is
		 * preceded by one char giving its length. Each chunk is decoded into target starting at
		 * count. The next free index is returned so that a second call appends. With firstLength
		 * 3, chunk one is chars 0 to 2, char 3 gives the next length, and the next chunk starts at
		 * 4.
		 */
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
				chars[0] ^= 0x67;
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
			codes[0] = 0x69;
			codes[1] = 0x1b;
			codes[2] = 0x7d;
			codes[3] = 0x36;
			codes[4] = 0x74;
			codes[5] = 0x9;
			codes[6] = 0x67;
		    return codes[index];
		}
}
