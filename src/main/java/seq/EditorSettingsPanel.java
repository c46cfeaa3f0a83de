/*
 * Shows a settings page of editor options and copies them between the `context` settings object
 * and Swing controls. The constructor first calls `buildUi`, which reads the current values and
 * fonts into fields. `initLayout` then builds five titled sections inside `mainPanel`, and
 * `bindData` pushes the fields into those controls. `validate2` later reads the controls back,
 * writes each value to `context`, and sends a command for every font whose size changed. Captions,
 * tooltips and mode entries are taken by fixed index from the static table `nect`, which is filled
 * once when the class loads.
 */
package seq;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

/**
 * EditorSettingsPanel
 *
 * presents UI controls for adjusting the editor settings held by the
 * ConfigSettings object.
 */
public class EditorSettingsPanel extends SettingsPanelBase {
	/** container for all controls in this panel */
	private JPanel mainPanel;
	
	/**
	 * Shows the value from `context.isShowLines` and writes it back through `setShowLines`.
	 */
	private JCheckBox lineNumbersBox;
	
	/**
	 * Lists the `setTally` values; its selection is written back through `setTabSize`.
	 */
	private JComboBox sizeCombo;
	
	/**
	 * Exactly one of the pair is selected by `bindData`, because one gets `setStateF` and the
	 * other its negation.
	 */
	private JRadioButton radioChoiceOne, radioChoiceTwo;
	
	/**
	 * Its entries are `setTight`, and the position of the selected entry encodes `setVowel`.
	 */
	private JComboBox modeCombo;
	
	/** font size combo boxes */
	private JComboBox comboTwo, comboThree, comboFour, comboSix;
	
	/**
	 * `bindData` maps `rememberSetting` values 3, 2 and 4 to `rbA`, `rbB` and `rbC`. Any other
	 * value leaves all three unselected.
	 */
	private JRadioButton rbA, rbB, rbC;
	
	private JCheckBox displayWhitespaceBox;
	
	/** all captions */
	private final String caption1;
	private final String caption2;
	private final String sectionA;
	private final String sectionB;
	private final String sectionC;
	private final String sectionD;
	private final String sectionE;
	private final String sectionF;
	private final String captionA;
	private final String captionB;
	private final String captionC;
	private final String captionD;
	private final String captionE;
	private final String captionF;
	private final String captionG;
	private final String captionH;
	private final String captionI;
	private final String captionJ;
	private final String captionK;
	private final String captionL;
	private final String captionM;
	private final String captionN;
	private final String captionA1;
	private final String captionA2;
	private final String captionA3;
	private final String captionA4;
	
	/** value shown by rbA, rbB and rbC */
	private int rememberSetting;
	
	/** lineNumbersBox value */
	private boolean selectValue;
	
	/** value shown by sizeCombo */
	private int setTablature;
	
	/** value shown by modeCombo */
	private int setVowel;
	
	/** true when radioChoiceOne is selected, false for radioChoiceTwo */
	private boolean setStateF;
	
	/** displayWhitespaceBox value */
	private boolean displayWhitespace;

	/** values offered in sizeCombo */
	private Integer[] setTally = {
		new Integer(1), new Integer(2),
		new Integer(3), new Integer(4),
		new Integer(5), new Integer(6),
		new Integer(10), new Integer(20)};

	/** entries offered in modeCombo */
	private String setTight[] = {nect[12], nect[6], nect[27], nect[29]};

	/**
	 * Left inset, in pixels, for the two radio buttons in the align section.
	 */
	private final int setRelief = 10;

	/** font sizes offered in the font size combo boxes */
	private final Integer[] setTestimony = seq.utilities.FontManager.getFontSizes();
	/**
	 * The full size list shared by `comboSix`, `comboThree` and `comboFour`. `comboTwo` uses
	 * `setTestimony` instead.
	 */
	private final Integer[] comboExcavator = seq.utilities.FontManager.getAllFontSizes();
	
	/** fonts whose sizes are edited in this panel */
	private Font brushHandle, paintHandle, paintLayer, cipherBox;

	/**
	 * Holds 41 entries filled by the static block and read by fixed index throughout the class. It
	 * must be assigned before any instance exists, because the field initializer of `setTight`
	 * reads it.
	 */
	private static final String[] nect;
	
	// decode the string table
	static {
		// Each decoded chunk is appended here at position `count`, so an entry's index is the
		// order of its chunk.
		String[] decoded = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		// Length of the first chunk. Each later length is read from the character that follows the
		// previous chunk.
		char chunkLength = '\u0010';
		int offset = -1;
		// Reads consecutive chunks of `packed`. The `offset++` before each `substring` skips the
		// length character, and decoding uses key 86.
		if (packedLength > 0) outer: while (true) {
			int key = 86;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				// Stage -1 decodes the first packed string. When that string ends, the default
				// branch loads a second string and switches to stage 0 with key 74.
				String plain = decrypt(key, unmask(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = plain;
						// In stage 0, a further chunk loops through the inner `while`, and the end
						// of the second string leaves both loops.
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							break;
						}
						break outer;
					default:
						decoded[count++] = plain;
						if ((offset += chunkLength) < packedLength) {
							chunkLength = packed.charAt(offset);
							continue outer;
						}
						// Resets the cursor for the second packed string, which has its own first
						// chunk length.
						packed = "";
						packedLength = ""
								.length();
						chunkLength = '+';
						offset = -1;
						break;
				}
				key = 74;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		// Published only after the loops finish.
		nect = decoded;
	}

	/**
	 * The call order matters. `bindData` reads the controls that `initLayout` creates and the
	 * fonts that `buildUi` loads, so running it earlier would throw a `NullPointerException`.
	 */
	public EditorSettingsPanel() {
		this.caption1 = nect[18];
		this.caption2 = nect[7];
		this.sectionA = nect[31];
		this.sectionB = nect[16];
		this.sectionC = nect[10];
		this.sectionD = nect[32];
		this.sectionE = nect[4];
		this.sectionF = nect[21];
		this.captionA = nect[24];
		this.captionB = nect[2];
		this.captionC = nect[15];
		this.captionD = nect[30];
		this.captionE = nect[17];
		this.captionF = nect[25];
		this.captionG = nect[12];
		this.captionH = nect[6];
		this.captionI = nect[27];
		this.captionJ = nect[29];
		this.captionK = nect[35];
		this.captionL = nect[13];
		this.captionM = nect[14];
		this.captionN = nect[5];
		this.captionA1 = nect[11];
		this.captionA2 = nect[19];
		this.captionA3 = nect[40];
		this.captionA4 = nect[26];
		summary = nect[18];
		label = nect[7];
		this.buildUi();
		this.initLayout();
		this.bindData();
		setTitle(nect[36]);
	}
	
	/** manual layout */
	private void initLayout() {
		// `mainPanel` must exist before any build method runs, since each one adds its section to
		// it.
		mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(new TitledBorder(border, sectionA));
		this.setLayout(new GridBagLayout());
		GridBagConstraints constraints = this.createConstraints();
		this.add(mainPanel, constraints);
		
		// build 5 sections
		buildViewSection();
		buildLineSection();
		buildModeSection();
		buildAlignSection();
		buildFontSection();
	}
	
	/** section holding lineNumbersBox and sizeCombo */
	private void buildLineSection() {
		GridBagConstraints constraints = this.createConstraints();
		JPanel lineNumberPanel = new JPanel(new GridBagLayout());
		lineNumberPanel.setToolTipText(nect[39]);
		lineNumberPanel.setBorder(new TitledBorder(border, sectionC));
		mainPanel.add(lineNumberPanel, constraints);
		
		this.lineNumbersBox = seq.utilities.SwingFactory.createCheckBox(
			nect[33], true, 'a');
		this.lineNumbersBox.setToolTipText(nect[3]);
		
		this.sizeCombo = new JComboBox(setTally);
		this.sizeCombo.setEditable(false);
		this.sizeCombo.setMaximumRowCount(10);
		JLabel labelTwo = seq.utilities.SwingFactory.createLabel(
			nect[34], '1');
		labelTwo.setLabelFor(sizeCombo);
		
		// set up gridbag layout
		constraints.gridy = 0; constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		lineNumberPanel.add(lineNumbersBox, constraints);
		lineNumberPanel.add(sizeCombo, constraints);
		constraints.weightx = 1;
		lineNumberPanel.add(labelTwo, constraints);
	}
	
	/** section holding rbA, rbB, rbC and displayWhitespaceBox */
	private void buildViewSection() {
		GridBagConstraints constraints = this.createConstraints();
		JPanel scrollPanel = new JPanel(new GridBagLayout());
		scrollPanel.setToolTipText(nect[8]);
		scrollPanel.setBorder(new TitledBorder(border, sectionB));
		mainPanel.add(scrollPanel, constraints);
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		
		// radio buttons and options
		ButtonGroup options = new ButtonGroup();
		// The `ButtonGroup` keeps at most one of the three selected, which the `if` chain in
		// `validate2` relies on.
		rbA = seq.utilities.SwingFactory.createRadioButton(captionA, 'n', nect[38]);
		rbB = seq.utilities.SwingFactory.createRadioButton(captionB, 'p', nect[22]);
		rbC = seq.utilities.SwingFactory.createRadioButton(captionC, 'd', nect[23]);
		options.add(rbA); options.add(rbB); options.add(rbC);
		
		// The caption sits in column 0, row 0, and the radio buttons stack in column 1 as rows 0
		// to 2, in the order `rbB`, `rbC`, `rbA`.
		constraints.weightx = 0; constraints.gridx = 0; constraints.gridy = 0;
		constraints.insets.top = 0; constraints.insets.bottom = 0;
		JLabel T = new JLabel(nect[0]);
		scrollPanel.add(T, constraints);
		constraints.weightx = 1; constraints.gridx = 1;
		scrollPanel.add(rbB, constraints);
		constraints.gridy++;
		scrollPanel.add(rbC, constraints);
		constraints.gridy++;
		scrollPanel.add(rbA, constraints);
		
		constraints.weightx = 1; constraints.gridx = 0;
		constraints.gridy++;
		// `gridwidth` 2 lets the checkbox on row 3 span both columns under the caption and the
		// buttons.
		constraints.gridwidth = 2;
		constraints.insets.bottom = 1;
		this.displayWhitespaceBox = seq.utilities.SwingFactory.createCheckBox(captionD, false, 'h');
		scrollPanel.add(displayWhitespaceBox, constraints);
	}

	/** section holding radioChoiceOne and radioChoiceTwo */
	private void buildAlignSection() {
		GridBagConstraints constraints = this.createConstraints();
		JPanel textMovementPanel = new JPanel(new GridBagLayout());
		textMovementPanel.setToolTipText(nect[20]);
		textMovementPanel.setBorder(new TitledBorder(border, sectionE));
		mainPanel.add(textMovementPanel, constraints);		
		
		ButtonGroup textDirectionGroup = new ButtonGroup();
		this.radioChoiceOne = seq.utilities.SwingFactory.createRadioButton(
			captionE, 's', nect[1]);
		this.radioChoiceTwo = seq.utilities.SwingFactory.createRadioButton(
			captionF, 'm', nect[37]);
		textDirectionGroup.add(radioChoiceOne); textDirectionGroup.add(radioChoiceTwo);
		
		// layout settings
		constraints.insets.left = setRelief;
		// Bottom inset 0 under the first button and 1 under the second keep the pair tight.
		constraints.insets.bottom = 0;
		textMovementPanel.add(radioChoiceOne, constraints);
		constraints.insets.bottom = 1;
		textMovementPanel.add(radioChoiceTwo, constraints);
	}
	
	/** section holding modeCombo */
	private void buildModeSection() {
		GridBagConstraints constraints = this.createConstraints();
		JPanel moveModePanel = new JPanel(new GridBagLayout());
		moveModePanel.setToolTipText(nect[28]);
		moveModePanel.setBorder(new TitledBorder(border, sectionD));
		mainPanel.add(moveModePanel, constraints);
		
		this.modeCombo = new JComboBox(setTight);
		JLabel labelFive = new JLabel(nect[9]);
		// `RELATIVE` puts the label first and the combo after it on row 0. The combo's `weightx`
		// of 1 takes the spare width.
		constraints.gridy = 0; constraints.gridx = GridBagConstraints.RELATIVE;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		moveModePanel.add(labelFive, constraints);
		constraints.weightx = 1;
		moveModePanel.add(modeCombo, constraints);
	}
	
	/** section holding the font size controls */
	private void buildFontSection() {
		GridBagConstraints constraints = this.createConstraints();
		// Extra left inset in pixels that separates the second label on each row from the first
		// combo.
		final int setRanker = 25;
		JPanel fontPanel = new JPanel(new GridBagLayout());
		fontPanel.setBorder(new TitledBorder(border, sectionF));
		mainPanel.add(fontPanel, constraints);
		
		// font size combo boxes
		this.comboSix = new JComboBox(this.comboExcavator);
		this.comboTwo = new JComboBox(this.setTestimony);
		this.comboThree = new JComboBox(comboExcavator);
		this.comboFour = new JComboBox(comboExcavator);
		
		// layout and labels
		constraints.insets = new Insets(0, 2, 0, 0);
		constraints.gridx = GridBagConstraints.RELATIVE;	
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		
		// first row
		JLabel lbl = new JLabel(nect[35]);
		lbl.setToolTipText(nect[11]);
		this.comboSix.setToolTipText(nect[11]);
		fontPanel.add(lbl, constraints);
		fontPanel.add(comboSix, constraints);
		
		lbl = new JLabel(nect[13]);
		lbl.setToolTipText(nect[19]);
		this.comboTwo.setToolTipText(nect[19]);
		// The inset is raised only while the label is added, so the label gets 2 + 25 = 27 pixels
		// of left gap while its combo returns to 2.
		constraints.insets.left += setRanker;
		fontPanel.add(lbl, constraints);
		constraints.insets.left -= setRanker;
		fontPanel.add(comboTwo, constraints);
		constraints.weightx = 1;
		// A blank filler with `weightx` 1 takes the rest of the row so the controls stay
		// left-aligned.
		fontPanel.add(new JLabel(" "), constraints);
		
		// second row
		constraints.weightx = 0; constraints.gridy = 1;
		lbl = new JLabel(nect[14]);
		lbl.setToolTipText(nect[40]);
		this.comboThree.setToolTipText(nect[40]);
		fontPanel.add(lbl, constraints);
		fontPanel.add(comboThree, constraints);
		
		constraints.insets.left += setRanker;
		lbl = new JLabel(nect[5]);
		lbl.setToolTipText(nect[26]);
		this.comboFour.setToolTipText(nect[26]);
		fontPanel.add(lbl, constraints);
		constraints.insets.left -= setRanker;
		fontPanel.add(comboFour, constraints);
		constraints.weightx = 1;
		fontPanel.add(new JLabel(" "), constraints);
	}

	/** display settings in the panel controls */
	@Override
	protected void bindData() {
		this.lineNumbersBox.setSelected(selectValue);
		boolean recommended = SettingsPanelBase.isActive();
		
		this.sizeCombo.setSelectedItem(new Integer(setTablature));
		
		// Each button is set from its own comparison, so a value outside 2, 3 or 4 leaves the
		// group unselected.
		this.rbA.setSelected(this.rememberSetting == 3);
		this.rbB.setSelected(this.rememberSetting == 2);
		this.rbC.setSelected(this.rememberSetting == 4);
		
		// select the modeCombo entry matching setVowel
		modeSelection: {
			if (setVowel == ConfigSettings.codeLimit) {
				modeCombo.setSelectedItem(setTight[0]);
				if (!recommended) break modeSelection;
			}
			if (setVowel == 100) {
				modeCombo.setSelectedItem(setTight[1]);
				if (!recommended) break modeSelection;
			}
			if (setVowel == 200) {
				modeCombo.setSelectedItem(setTight[3]);
				if (recommended) modeCombo.setSelectedItem(setTight[2]);
			} else
				modeCombo.setSelectedItem(setTight[2]);
		}
			
		this.radioChoiceOne.setSelected(this.setStateF);
		this.radioChoiceTwo.setSelected(!this.setStateF);
		
		// On a non-editable `JComboBox`, a size that is not in the list leaves the current
		// selection unchanged.
		this.comboSix.setSelectedItem(new Integer(brushHandle.getSize()));
		this.comboTwo.setSelectedItem(new Integer(paintHandle.getSize()));
		this.comboThree.setSelectedItem(new Integer(paintLayer.getSize()));
		this.comboFour.setSelectedItem(new Integer(cipherBox.getSize()));
		this.displayWhitespaceBox.setSelected(this.displayWhitespace);
	}

	/** read the current values from the ConfigSettings object into fields */
	@Override
	protected void buildUi() {
		this.rememberSetting = context.getDpi();
		this.selectValue = context.isShowLines();
		this.setTablature = context.getTabSize();
		this.setVowel = context.getModeValue();
		// Negated because `radioChoiceOne` stands for the non-preview state. `validate2` writes
		// preview back as `radioChoiceTwo.isSelected()`.
		this.setStateF = !context.isPreview();
		this.displayWhitespace = context.isRegister();
		// Kind numbers 2, 0, 1 and 5 feed `cipherBox`, `brushHandle`, `paintHandle` and
		// `paintLayer`. These four fonts are later scaled and saved in `validate2`.
		this.cipherBox = seq.utilities.FontManager.fontForKind(2);
		this.brushHandle = seq.utilities.FontManager.fontForKind(0);
		this.paintHandle = seq.utilities.FontManager.fontForKind(1);
		this.paintLayer = seq.utilities.FontManager.fontForKind(5);
	}

	/** write the values of the panel controls to the ConfigSettings object */
	@Override
	public void validate2() {
		boolean recommended = SettingsPanelBase.isActive();
		
		// If no button is selected, `rememberSetting` keeps the value read in `buildUi` and is
		// saved unchanged.
		scrollSelection: {
			if (rbA.isSelected()) {
				this.rememberSetting = 3;
				if (!recommended) break scrollSelection;
			}
			if (rbB.isSelected()) {
				this.rememberSetting = 2;
				if (!recommended) break scrollSelection;
			}
			if (rbC.isSelected())
				this.rememberSetting = 4;
		}
		context.setDpi(this.rememberSetting);
		context.setShowLines(this.lineNumbersBox.isSelected());
		int x = ((Integer) this.sizeCombo.getSelectedItem()).intValue();
		context.setTabSize(x);
		String input = (String) modeCombo.getSelectedItem();
		
		// use a different value of this.setVowel depending on the selected item
		modeSelection: {
			if (input.equals(setTight[0])) {
				this.setVowel = ConfigSettings.codeLimit;
				if (!recommended) break modeSelection;
			}
			if (input.equals(setTight[1])) {
				this.setVowel = 100;
				if (!recommended) break modeSelection;
			}
			if (input.equals(setTight[3])) {
				this.setVowel = 200;
				if (recommended)
					this.setVowel = 150;
			} else
				this.setVowel = 150;
		}
		
		// save with ConfigSettings
		context.setModeValue(this.setVowel);
		context.setPreview(this.radioChoiceTwo.isSelected());
		
		// store the previous sizes to detect changes
		int prevA = this.paintLayer.getSize();
		int smallSize = ((Integer) this.comboThree.getSelectedItem()).intValue();
		this.paintLayer = seq.utilities.FontManager.scaleFont(paintLayer, smallSize);
		context.setSmallFont(paintLayer);
		int prev = this.brushHandle.getSize();
		int textSize = ((Integer) this.comboSix.getSelectedItem()).intValue();
		this.brushHandle = seq.utilities.FontManager.scaleFont(brushHandle, textSize);
		context.setTextFont(brushHandle);
		int prevC = this.paintHandle.getSize();
		int headingSize = ((Integer) this.comboTwo.getSelectedItem()).intValue();
		// Unlike the other three fonts, the heading font is resized through `scaleFontMin`.
		this.paintHandle = seq.utilities.FontManager.scaleFontMin(paintHandle, headingSize);
		context.setHeadingFont(paintHandle);
		
		if (prev != textSize)
			seq.utilities.FontManager.applyFontSize(textSize);
		
		int prevD = this.cipherBox.getSize();
		int defaultSize = ((Integer) this.comboFour.getSelectedItem()).intValue();
		this.cipherBox = seq.utilities.FontManager.scaleFont(this.cipherBox, defaultSize);
		context.setDefaultFont(cipherBox);
		// One command is sent for each font whose size differs from its earlier value. Unchanged
		// fonts send nothing.
		if (prevD != defaultSize)
			context.sendCommand(112);
		if (prevC != headingSize)
			context.sendCommand(115);
		if (prev != textSize)
			context.sendCommand(113);
		if (prevA != smallSize)
			context.sendCommand(114);
		this.displayWhitespace = this.displayWhitespaceBox.isSelected();
		context.setRegister(this.displayWhitespace);
	}

	/** intentionally empty */
	@Override
	public void apply() throws ConfigException {
	}
	
	/**
	 * Only a single-character chunk is altered, by XOR with 121. Longer chunks are returned with
	 * their characters unchanged.
	 */
	private static char[] unmask(String s) {
		char[] m = s.toCharArray();
		if (m.length < 2) m[0] ^= 121;
		return m;
	}
	
	/**
	 * XORs each character with `c ^ u`, where `u` cycles with period 7 over position `j`. For
	 * example, `j` = 8 gives 8 % 7 = 1, so `u` is 88 and the character is XORed with `c ^ 88`.
	 * Position remainder 6 takes the default of 121.
	 */
	private static String decrypt(int c, char[] i) {
		int z = i.length, u, j = 0;
		while (z > j) {
			char l = i[j];
			switch (j % 7) {
				case 1: u = 88; break;
				case 2: u = 124; break;
				case 3: u = 14; break;
				case 4: u = 113; break;
				case 5: u = 3; break;
				case 0: u = 25; break;
				default: u = 121; break;
			}
			i[j] = (char) (l ^ (c ^ u));
			j += 1;
		}
		// `intern` makes equal results share one instance, and the array passed in is changed in
		// place.
		return new String(i).intern();
	}
}
