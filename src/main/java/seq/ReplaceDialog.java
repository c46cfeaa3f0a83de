/*
 * Builds a modal dialog where the user picks one of three match modes with radio buttons, beside a
 * list of recent-file entries, plus a case checkbox and a button panel. The constructor resolves
 * its texts from decodedStrings, chooses the third radio's label, and then builds the layout. The
 * layout puts the radios and list inside a titled panel and wires the window, radio, list-mouse
 * and button handlers, each of which gets this dialog. The order matters: chooseInitialLabel must
 * run before addRadioButtons, which must run before selectDefaultMode, because each step reads
 * what the one before it set.
 */
package seq;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class ReplaceDialog extends ShortcutDialog {
	
    private JRadioButton replaceRadio, exactRadio, nameRadio;
    JList matchList;
    JCheckBox caseCheckBox;
   /**
    * Set by selectDefaultMode to either decodedStrings[8] or exactText.
    */
   String matchMode;
   ConfirmAction4 focusHandler;
   SecondaryButtonAction selectHandler;
 private final String borderTitle ;
 private final String replaceText;
     private final String exactText;
     private final String nameText;
 private final String promptText;
 private final String checkText;
 private String defaultLabel;
 ConfigSettings model;
 private final String prototypeText;
 boolean confirmed;
 
 
 protected Border border;

private static final String[] decodedStrings;

static {
    String[] decoded = new String[11];
    int count = 0;
    String source = "";
    int length = ""
            .length();
    char chunkLength = '\u0017';
    int offset = -1;
    if (length > 0) outer: while (true) {
        int key = 10;
        offset++;
        String chunk = source.substring(offset, offset + chunkLength);
        int stage = -1;
        while (true) {
            int previousStage = stage;
            String value = decode(key, toChars(chunk));
            switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((offset += chunkLength) < length) {
                        chunkLength = source.charAt(offset);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((offset += chunkLength) < length) {
                        chunkLength = source.charAt(offset);
                        continue outer;
                    }
                    source = "";
                    length = "".length();
                    chunkLength = '\u0017';
                    offset = -1;
                    break;
            }
            key = 66;
            offset++;
            chunk = source.substring(offset, offset + chunkLength);
            stage = 0;
        }
    }
    decodedStrings = decoded;
}

/**
 * Passes true to the superclass for a modal dialog. Texts and model are assigned first because
 * chooseInitialLabel and buildLayout read them.
 */
public ReplaceDialog (Frame parent,  ConfigSettings model) {
		super(parent, decodedStrings[3], true);
		this.borderTitle = decodedStrings[10];
		this.replaceText = decodedStrings[8];
        this.exactText = decodedStrings[1];
        this.nameText = decodedStrings[5];
         this.promptText = decodedStrings[9];
         this.checkText = decodedStrings[7];
         this.prototypeText = decodedStrings[6];
         this.confirmed=false;
		 this.border = BorderFactory.createEtchedBorder();
		 this.model = model;
		 chooseInitialLabel();
		 buildLayout();
	}

	/**
	 * Picks decodedStrings[9] only when the model uses the alternate label and SettingsPanelBase
	 * is not active. For example, alternate=true with active=false returns early with [9], while
	 * alternate=true with active=true falls through to nameText.
	 */
	private void chooseInitialLabel() {
     boolean tree = SettingsPanelBase.isActive();
      if(this.model.usesAlternateLabel() ) {
     		this.defaultLabel = decodedStrings[9]; 
     		if (!tree) {
     			return;
     		}
     	}
     	this.defaultLabel = nameText;
}

	/**
	 * A gridy of -1 is GridBagConstraints.RELATIVE, so each add with these constraints goes below
	 * the previous one. Every call returns a new object, so callers can change it freely.
	 */
	GridBagConstraints createConstraints() {
		Insets insets = new Insets(2,2,2,2);
		GridBagConstraints con = new GridBagConstraints();
		con.insets = insets;
		con.gridx = 0;
		con.gridy = -1;
		con.gridwidth = 1;
		con.gridheight = 1;
		con.weightx = 1;
		con.weighty = 1 ;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.anchor = GridBagConstraints.NORTHWEST;
		return con;
	}

	private void addRadioButtons(JPanel cp) {
    	GridBagConstraints con = createConstraints();
    	// The ButtonGroup makes the three radios mutually exclusive, and all three share one
    	// listener that is given this dialog.
    	ButtonGroup group = new ButtonGroup();
    	RadioSelectionListener listener = new RadioSelectionListener(this);
    	this.replaceRadio= 
    	SwingFactory.createRadioButtonWithListener(replaceText, 'r',  decodedStrings[4],  listener);
		group.add(replaceRadio);
       cp.add(this.replaceRadio, con);
       this.exactRadio= SwingFactory.createRadioButtonWithListener(exactText, 'e',  decodedStrings[2],  listener);
       group.add(exactRadio);
		cp.add(this.exactRadio, con);
		this.nameRadio= SwingFactory.createRadioButtonWithListener(defaultLabel, 'n',  nameText,  listener);
		group.add(this.nameRadio);
		cp.add(nameRadio, con);
       // On an empty list JList ignores setSelectedIndex(0), so nothing is selected.
       this.matchList = new JList(getItems());
       this.matchList.setSelectedIndex(0);
		this.matchList.setVisibleRowCount(4);
		this.matchList.addMouseListener(new MatchListMouseListener(this));
		// With no entries to act on, the replace radio is disabled, and selectDefaultMode then
		// falls back to the exact radio.
		if (this.matchList.getModel().getSize() == 0) {
			this.replaceRadio.setEnabled(false);
		}	
		Font f = this.matchList.getFont();
		matchList.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()-1));
		// A prototype value sizes every cell from that one text instead of measuring each entry.
		this.matchList.setPrototypeCellValue(this.prototypeText);
		JScrollPane scroll = new JScrollPane(this.matchList);
		// gridheight 0 is REMAINDER, so the list's scroll pane fills column 1 down beside all
		// three radios.
		con.gridx = 1;
		con.fill = GridBagConstraints.BOTH;
       con.gridheight = 0;
       cp.add(scroll, con);
	}
	
    
	 /**
	  * Nests the titled radio panel in p1 and puts the checkbox and button panel in the content
	  * pane below it. selectDefaultMode runs last because it reads the list and the radios built
	  * by addRadioButtons.
	  */
	 private void buildLayout() {
       Container cp = getContentPane();
       this.addWindowListener( new DialogWindowListener(this));
       cp.setLayout(new GridBagLayout());
		GridBagConstraints con = createConstraints();
		JPanel p1 = new JPanel();
		p1.setLayout(new GridBagLayout());
		cp.add(p1, con);
		JPanel panel= new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(this.border,   borderTitle));
		panel.setToolTipText(decodedStrings[0]);
		p1.add(panel, con);
       addRadioButtons(panel);
		this.caseCheckBox = new JCheckBox(checkText, false);
       // The shared constraints are changed only after the panel is added, so the 16-pixel left
       // indent applies to the checkbox alone.
       con.insets = new Insets(2, 16, 2, 0);
		cp.add(this.caseCheckBox, con);
    	   this.focusHandler = new ConfirmAction4(this);
    	   this.selectHandler = new SecondaryButtonAction(this);
    	   ButtonPanel bp = new ButtonPanel(getRootPane(), focusHandler, selectHandler);
    	   bp.addTo(cp);
    	   selectDefaultMode();
		this.setResizable(false);
		
	}

    /**
     * Defers showing through WindowUtils.runLater. ReplaceDialog.super is needed inside the
     * Runnable to reach the inherited show instead of calling this override again.
     */
    @Override
    public void show() {
    
    		Runnable callback = new Runnable() { public void run() { ReplaceDialog.super.show(); } };
		WindowUtils.runLater(callback);
	}
   
	private RecentFileAction[] getItems() {
		return RecentFiles.getInstance().getEntries();
	}
	
	/**
	 * Chooses replace mode only when the list has entries and SettingsPanelBase is suspended;
	 * otherwise it ends in exact mode. For example, 3 entries with suspended=false first select
	 * replace, then fall through and select exact.
	 */
	private void selectDefaultMode() {
		boolean aligning = SettingsPanelBase.isSuspended();
		if (this.matchList.getModel().getSize() > 0) {
			this.matchMode = decodedStrings[8];
			this.replaceRadio.setSelected(true);
			if (aligning) {
				return;
			}
		}
		this.matchMode = exactText;
		this.exactRadio.setSelected(true);
	}   

	/**
	 * Strings shorter than two chars get their first char XORed with 0x51 before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x51;
		}
		return chars;
	}

	/**
	 * XORs each char in place with key ^ salt, where the salt cycles through seven values by
	 * index, and returns the interned result. For example, key 10 at index 0 uses salt 94, so the
	 * mask is 84; index 7 reuses salt 94.
	 */
	private static String decode(int key, char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		int seed = key;
		int index = 0;
		while (true) {
			int remaining = length;
			char[] current = buffer;
			int currentSeed = seed;
			length = remaining;
			if (remaining <= index) {
				return new String(buffer).intern();
			}
			char[] target = buffer;
			int mask = seed;
			int pos = index;
			char c = target[pos];
			int salt;
			switch (index % 7) {
				case 0:
					salt = 94;
					break;
				case 1:
					salt = 31;
					break;
				case 2:
					salt = 120;
					break;
				case 3:
					salt = 45;
					break;
				case 4:
					salt = 8;
					break;
				case 5:
					salt = 71;
					break;
				default:
					salt = 81;
					break;
			}
			target[pos] = (char) (c ^ (mask ^ salt));
			index++;
		}
	}
}
