/*
 * Shows a fixed notice inside the shared settings dialog frame and changes no settings. The
 * constructor passes one table string to SettingsDialog as the window title and stores another as
 * pageTitle. createPrimaryTab then puts pageTitle into an InfoTextPanel and adds the static
 * message label to its top panel. All text comes from a string table built once when the class
 * loads.
 */
package seq.commondialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class NoticeDialog extends SettingsDialog {
	
	private static final String[] strings = getStrings();
	
	/**
	 * Must stay below strings: static initializers run top to bottom, so placed above it this
	 * would index a still-null array.
	 */
	private static String message = strings[0];

    public NoticeDialog (Frame frame) {
        super (frame, strings[4]);
        this.pageTitle = strings[2];
        applyTitle (this.pageTitle);
    }

    @Override
	boolean hasOption() {
        return true;
    }

    @Override
	public String getHeading() {
        return strings[1];
    }

    @Override
	String getSummary() {
        return strings[3];
    }
    
    @Override
	String getTargetName() {
        // Same entry as getHeading, so the heading and the target name always match.
        return strings[1];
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
        gbc.weightx = 0;
        gbc.insets = new Insets (0, 0, 0, 0);
        gbc.insets.bottom = 8;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        // Anchored west with no fill, so the message keeps its natural width at the left edge,
        // with an 8-pixel gap below it.
        topPanel.add (new JLabel (message), gbc);  
        gbc.weightx = 1.;
        // The empty label with weightx 1 takes the spare horizontal space, which keeps the message
        // pinned left as the dialog widens.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        topPanel.add(new JLabel (""),gbc);

        return infoTextPanel;
    }

	@Override
	protected void applyChanges () {
    }
	
	/**
	  * -----
	  * The following methods decode the strings used to create the dialog.
	  * Each packed string holds length-prefixed chunks that are XOR-encoded.
	  */
	
	private static String[] getStrings() {		
		String[] a = new String[5];
		int count = unpack("", '!', 110, a, 0);
		unpack("", '\t', 43, a, count);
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
			chars[0] ^= 0x38;
		}
		return chars;
	}
	
	private static String decode (int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			// Each char is XORed with key ^ getCode(index % 7), so the codes repeat every 7 chars;
			// for example, index 9 uses codes[2].
			chars[index] = (char) (chars[index] ^ (key ^ getCode (index % 7)));
		}
		return new String(chars).intern();
	}
	
	private static int getCode(int index) {
		int [] codes = new int[7];
		codes[0] = 0x71;
		codes[1] = 0x20;
		codes[2] = 0x3f;
		codes[3] = 0x5f;
		codes[4] = 0x42;
		codes[5] = 0x18;
		codes[6] = 0x38;
	    return codes[index];
	}
}
