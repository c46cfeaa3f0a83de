/*
 * Base for an options dialog that edits rendering preferences kept in the sequence document's
 * ConfigSettings. The constructor builds the controls in initControls, has a subclass place them
 * with layoutPanel, and adds a ButtonPanel whose two listeners hold this dialog. applyChanges
 * writes back each control that differs from its setting and records in changed whether the output
 * is affected. create picks the subclass by platform, and every caption comes from the labels
 * array decoded in the static block.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import seq.ActionIds;
import seq.ConfigSettings;
import seq.app.Application;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public abstract class OptionsDialog3 extends ShortcutDialog {
	/**
	 * Holds the combo box entries, labels 3, 6, 1, 2 and 7 in that order.
	 */
	final String[] choices;
	JCheckBox firstCheck;
	JCheckBox secondCheck;
	JCheckBox thirdCheck;
	JCheckBox fourthCheck;
	JCheckBox fifthCheck;
	JComboBox comboBox;
	JTextField textField;

	/**
	 * Starts false and is reported through isConfirmed.
	 */
	boolean confirmed = false;
	/**
	 * Reset at the start of each applyChanges and set when a change affects output.
	 */
	private boolean changed = false;

	private static final String[] labels;
	static {
		// Each source holds chunks back to back. The first chunk's length comes from firstLengths,
		// and each later chunk is preceded by one char whose code is its length. For a length-5
		// source with first length 2: chunk 0..2 is read, the char at 2 gives 2, and chunk 3..5 is
		// read, which ends the source. An empty source is skipped by the length check.
		String[] parts = new String[11];
		int count = 0;
		// two packed sources, each a run of length-prefixed chunks
		String[] sources = {"", ""};
		char[] firstLengths = {'\u0018', '\''};
		int[] keys = {49, 20};
		for(int k=0; k<sources.length; k++) {
			String source = sources[k];
			int length = source.length();
			int chunk = firstLengths[k];
			int pos = 0;
			if (length > 0) while(true) {
				parts[count++] = decode(keys[k], toChars(source.substring(pos, pos+chunk)));
				pos += chunk;
				if(pos>=length)
					break;
				chunk = source.charAt(pos);
				pos++;
			}
		}
		labels = parts;
	}
	
	public static OptionsDialog3 create(Frame f) {
		if(Platform.isSecondVariant())
			return new GroupOptionsDialog(f);
		else 
			return new GroupLayoutDialog(f);
	}
	
	abstract JPanel layoutPanel(JPanel panel);

	/**
	 * choices must be filled before buildLayout, because initControls builds the combo box from
	 * it. setResizable and centering come after pack so the final size is known.
	 */
	OptionsDialog3(Frame f) {
		super(f, labels[0], true);
		choices = new String[]{labels[3], labels[6], labels[1], labels[2], labels[7]};
		buildLayout();
		setResizable(false);
		WindowUtils.centerOn(this,f);
	}
	

	private void buildLayout() {
		Container contentPane = getContentPane();
		contentPane.setLayout(new GridBagLayout()); 
		GridBagConstraints c = defaultConstraints();
		JPanel panel = new JPanel();
		
		// initControls must run before layoutPanel, which reads the control fields; pack then
		// sizes the window to the laid-out content.
		initControls();
		layoutPanel(panel);		
		contentPane.add(panel, c);
		JRootPane rootPane = getRootPane();
		ButtonPanel bp = new ButtonPanel(rootPane, new PrimaryButtonListener(this, null), new SecondaryButtonListener(this, null), labels[5], labels[8]);
		bp.addTo(contentPane);

		pack();
	}
	
	void initControls() {
		ConfigSettings prefs = Application.getSequenceDoc();
		
		String label = ActionIds.getLabel(ActionIds.ITALIC);
		String tip = ActionIds.getTooltip(ActionIds.ITALIC);
		boolean activate = prefs.isItalicFlag();
		// Each check box takes its caption and tooltip from ActionIds and its initial state from
		// the matching preference.
		firstCheck = SwingFactory.createCheckBoxWithTip(label, activate, ' ', tip);
		
		label = ActionIds.getLabel(ActionIds.SECOND);
		tip = ActionIds.getTooltip(ActionIds.SECOND);
		activate = prefs.isSecondFlag();
		secondCheck = SwingFactory.createCheckBoxWithTip(label, activate, ' ', tip);
		
		label = ActionIds.getLabel(ActionIds.THIRD) + labels[10];
		tip = ActionIds.getTooltip(ActionIds.THIRD);
		activate = prefs.isThirdFlag();
		thirdCheck = SwingFactory.createCheckBoxWithTip(label, activate, ' ', tip);

		int n = prefs.getAntialiasLevel();
		comboBox = new JComboBox(choices);
		final Dimension size = comboBox.getPreferredSize();
		// Widens the combo box to at least 72 and raises its height to at least 20, but only when
		// the width was short. A 60x18 preferred size becomes 72x20, while 90x18 is kept. The
		// maximum is pinned either way.
		if(size.width<72) {
			size.width = 72;
			if(size.height<20)
				size.height = 20;
			comboBox.setMinimumSize(size);
			comboBox.setPreferredSize(size);
		}
		comboBox.setMaximumSize(size);
		comboBox.setEditable(false);
		// Selects the entry equal to the level in decimal, so level 4 selects "4". Because the box
		// is not editable, a value missing from the list leaves the selection unchanged.
		comboBox.setSelectedItem(n+"");
		// activate still holds the third flag here, so the combo box starts enabled only when that
		// check box is checked; the text field likewise follows the dithered flag.
		comboBox.setEnabled(activate);

		label = ActionIds.getLabel(ActionIds.DITHERED) + labels[4];
		tip = ActionIds.getTooltip(ActionIds.DITHERED);
		activate = prefs.isDithered();
		fourthCheck = SwingFactory.createCheckBoxWithTip(label, activate, ' ', tip);

		float scale = prefs.getScale();
		textField = new JTextField(scale+"");
		textField.setEnabled(activate);
		
		label = ActionIds.getLabel(ActionIds.FIFTH);
		tip = ActionIds.getTooltip(ActionIds.FIFTH);
		activate = prefs.isFifthFlag();
		fifthCheck = SwingFactory.createCheckBoxWithTip(label, activate, ' ', tip);
		
		thirdCheck.addActionListener(new EnableOnSelectListener(this));
		fourthCheck.addActionListener(new CheckBoxEnabler(this));
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}
	
	public boolean isChanged()
	{
		return changed;
	}
	
	/**
	 * Each preference is written only when it differs from its control. An antialias or scale
	 * change sets changed only when its governing check box is selected.
	 */
	final void applyChanges()
	{
		changed = false;
		try {
			ConfigSettings prefs = Application.getSequenceDoc();
			try {
				if(prefs.isItalicFlag()!=firstCheck.isSelected()) {
					changed = true;
					prefs.setItalicFlag(firstCheck.isSelected());
				}
			} catch (RuntimeException e) {throw wrapException(e);}
			try {
				if(prefs.isSecondFlag()!=secondCheck.isSelected()) {
					changed = true;
					prefs.setSecondFlag(secondCheck.isSelected());
				}
			} catch (RuntimeException e) {throw wrapException(e);}
			try {
				if(prefs.isThirdFlag()!=thirdCheck.isSelected()) {
					changed = true;
					prefs.setThirdFlag(thirdCheck.isSelected());
				}
			} catch (RuntimeException e) {throw wrapException(e);}
			try {
				String option = (String)comboBox.getSelectedItem();
				// A selected item that is not a number throws NumberFormatException. The outer
				// catch logs it, and the settings after it are not applied.
				int n = Integer.parseInt(option);
				if(n!=prefs.getAntialiasLevel()) {
					prefs.setAntialiasLevel(n);
					if(thirdCheck.isSelected())
						changed = true;
				}
			} catch (RuntimeException e) {throw wrapException(e);}
			try {
				if(prefs.isDithered()!=fourthCheck.isSelected()) {
					prefs.setDithered(fourthCheck.isSelected());
					changed = true;
				}
			} catch (RuntimeException e) {throw wrapException(e);}
			// If the text does not parse, the current scale is kept, so nothing is written. A
			// parsed value is clamped to 0..1 after the comparison: with a stored 1.0, typing 1.5
			// still writes 1.0 and can set changed.
			float scale = prefs.getScale();
			try {
				scale = Float.parseFloat(textField.getText());
			} 
			catch(Exception e) {/*ok*/}
			if(scale!=prefs.getScale()) {
				scale = Math.min(1.0f, Math.max(0.0f, scale));
				try {
					prefs.setScaleValue(scale);
					if(fourthCheck.isSelected())
						changed = true;
				} catch (RuntimeException e) {throw wrapException(e);}
			}
			try {
				if(prefs.isFifthFlag()!=fifthCheck.isSelected()) {
					prefs.setFifthFlag(fifthCheck.isSelected());
					changed = true;
				}
			} catch (RuntimeException e) {throw wrapException(e);}
		}
		catch (RuntimeException re) {Application.logError(re, labels[9], null);}
	}
	/**
	 * Returns the same exception, which each block rethrows so the outer catch logs it under
	 * labels[9].
	 */
	private static RuntimeException wrapException(RuntimeException e) {
		return e; // there is no compensating code for specific exception types
	}

	/**
	 * A single-character chunk has its char XORed with 0x5b before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length<2)
			chars[0] ^= 0x5b;
		return chars;
	}

	// restores a scrambled string constant
	private static String decode(int key, char[] chars) {
		// At index 0 the factor is 49 ^ 50 = 3 for the first source and 20 ^ 50 = 38 for the
		// second.
		for(int i=0; i<chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 50;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 20;
				break;
			case 4:
				mask = 57;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
