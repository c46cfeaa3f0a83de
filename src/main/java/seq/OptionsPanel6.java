/*
 * Builds a Swing settings panel whose display text all comes from a static string table that is
 * rebuilt at class load by `unmask` and `decode`. The constructor runs in a fixed order:
 * `createControls` builds the widgets, `buildUi` copies values from the static `Settings` store
 * into private fields, the grid is laid out, and `bindData` pushes those fields into the widgets.
 * `apply` commits every numeric field, and `validate2` reads the widgets back into the fields and
 * writes them to `Settings`. The package-visible `final` enable methods switch groups of fields on
 * and off, which a listener in the package can call. Mode codes 20, 30 and 40 are mapped to and
 * from three combo items.
 */
package seq;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.utilities.IntFloatTextField;
import seq.utilities.ValidationException;
import seq.utilities.WindowUtils;

/**
 * Relies on members inherited from `SettingsPanelBase`: `border`, `helper`, `summary`, `label`,
 * `setTitle`, `isSuspended` and the static `isActive`.
 */
public class OptionsPanel6 extends SettingsPanelBase {

	/**
	 * Each of these text fields is set once in the constructor from an entry of `labels`.
	 * `labelSeven` and `labelEight` share entry 1. The builder methods index `labels` directly
	 * rather than reading these fields.
	 */
	private final String optionHigh;
	private final String optionMid;
	private final String optionLow;
	private final String groupTitleOne;
	private final String checkLabelOne;
	private final String checkLabelTwo;
	private final String groupTitleThree;
	private final String modeLabel;
	private final String tooltipTwo;
	private final String groupTitleTwo;
	private final String checkLabelFour;
	private final String unitLabel;
	private final String hintLabel;
	private final String hintTwo;
	private final String tooltipThree;
	private final String hintThree;
	private final String tooltipFour;
	private final String hintFour;
	private final String unitHint;
	private final String labelFive;
	private final String tooltipFive;
	private final String labelSix;
	private final String labelSeven;
	private final String labelEight;
	private final String labelNine;
	private final String hintSix;
	private final String tooltipSix;
	private final String hintSeven;
	/**
	 * Must be created before `createControls` runs, because that method attaches this listener to
	 * both radios and four check boxes; attaching it while still null would register nothing
	 * usable.
	 */
	private PanelActionListener2 itemHandler;
	
	private final String tooltipSeven;
	private final String tooltipEight;

	   /**
	    * Holds 35 entries, indexed 0 to 34 by the constructor and the builders. The combo box
	    * holds these exact instances, which is why `validate2` can compare them with `==`.
	    */
	   private static final String[] labels;

	   // Decodes the string table from two encoded blocks
	   static {
	            // The size of 35 covers the highest index read anywhere in the class, 34.
	            String[] sArr = new String[35];
	            int i = 0;
	            String s = "";
	            // `j` is the length of the current source, `k` the length of the next chunk (held
	            // as a char) and `l` the read cursor. Decoding only runs when the first source is
	            // non-empty.
	            int j = "".length();
	            char k = '7'; int l = -1;
	            if (j > 0) outer:
	            while(true){
	               // The first block is decoded with key 124 and the second with key 32 (set
	               // below).
	               int key = 124;
	               l++;
	               // The first chunk of each block takes its length from `k`'s initial char value.
	               // Every later chunk is preceded by one length char, which the `l++` skips.
	               String s2 = s.substring(l, l + k);
	               int m = -1;
	               while(true){
	                  String v = decode(key, unmask(s2));
	                  // `m` is -1 while reading the first block, so the default branch stores the
	                  // string and either restarts `outer` for the next chunk or switches to the
	                  // second block. `m` is 0 in the second block, where case 0 stores strings
	                  // until input runs out and then leaves both loops.
	                  switch(m){
	                  case 0:
	                     sArr[i++] = v;
	                     l += k;
	                     if (l < j) {
	                        k = s.charAt(l);
	                        break;
	                     }
	                     break outer;
	                  default:
	                     sArr[i++] = v;
	                     l += k;
	                     if (l < j) {
	                        k = s.charAt(l);
	                        continue outer;
	                     }
	                     // Switches to the second source and resets the cursor and first-chunk
	                     // length, then falls out of the switch to decode with key 32.
	                     s = ""; j = "".length();
	                     k = '6'; l = -1;
	                     break;
	                  }
	                  key = 32;
	                  l++;
	                  s2 = s.substring(l, l + k);
	                  m = 0;
	               }
	            }
	            labels = sArr;
	   }

	JRadioButton firstRadio;
	JRadioButton secondRadio;
	IntFloatTextField firstNumber;
	IntFloatTextField secondNumber;
	IntFloatTextField thirdNumber;
	IntFloatTextField fourthNumber;
	IntFloatTextField fifthNumber;
	IntFloatTextField sixthNumber;
	IntFloatTextField seventhNumber;
	IntFloatTextField eighthNumber;
	IntFloatTextField ninthNumber;
	IntFloatTextField tenthNumber;
	IntFloatTextField eleventhNumber;
	IntFloatTextField twelfthNumber;
	IntFloatTextField thirteenthNumber;
	JCheckBox firstCheck;
	JCheckBox secondCheck;
	JCheckBox thirdCheck;
	JCheckBox fourthCheck;
	JCheckBox fifthCheck;
	JCheckBox sixthCheck;
	
	JComboBox modeCombo;
	JPanel firstPanel;
	JPanel secondPanel;
	JPanel thirdPanel;
	private float ratioA;
	private float ratioB;
	private int countA;
	private int countB;
	private int countC;
	private int countD;
	private boolean flagA;
	private boolean flagB;
	private float ratioC;
	private int countE;
	private int countF;
	private int countG;
	private int countH;
	private boolean flagC;
	private boolean flagD;
	private boolean flagE;
	private int choiceIndex;
	private boolean flagF;
	private String modeName;
	private int indexValue;
	private boolean useFirst;
	private final float minRatio;
	private final float maxRatio;
	private final int stepOne;
	private int limitA;
	private final int stepTwo;
	private int limitB;
	private final int stepThree;
	private int limitC;
	private final int stepFour;
	private int limitD;
	final private int sizeSmall;
	final private int sizeMedium;
	final private int sizeLarge;
	
	public OptionsPanel6(){
	
		// Ratio fields are bounded to 0..1 and count fields start at 1. The three sizes 20, 30 and
		// 40 are the mode codes that `buildUi` compares against `Settings.getModeValue`, and
		// `validate2` writes the same codes as literals.
		minRatio = 0f;
		 maxRatio = 1f;
		 stepOne = 1;
		 stepTwo = 1;
		 stepThree = 1;
		 stepFour = 1;
		 sizeSmall = 20;
		 sizeMedium = 30;
		 sizeLarge = 40;
		
		optionHigh = labels[19];
		optionMid = labels[18];
		optionLow = labels[10];
		groupTitleOne = labels[11];
		checkLabelOne = labels[3];
		checkLabelTwo = labels[4];
		groupTitleThree = labels[34];
		modeLabel = labels[17];
		tooltipTwo = labels[6];
		groupTitleTwo = labels[9];
		checkLabelFour = labels[13];
		unitLabel = labels[8];
		hintLabel = labels[16];
		hintTwo = labels[0];
		tooltipThree = labels[32];
		hintThree = labels[15];
		tooltipFour = labels[33];
		hintFour = labels[31];
		unitHint = labels[26];
		labelFive = labels[2];
		tooltipFive = labels[22];
		labelSix = labels[12];
		labelSeven = labels[1];
		labelEight = labels[1];
		labelNine = labels[7];
		hintSix = labels[24];
		tooltipSix = labels[14];
		hintSeven = labels[27];
	
		// The upper limits must be read before `createControls`, which passes them as field
		// maxima; read later, the fields would be built with limits of 0.
		limitA = Settings.getLimitA(); 
		limitB = Settings.getLimitB();
		limitC = Settings.getLimitC();
		limitD = Settings.getLimitD();	
		
		itemHandler = new PanelActionListener2(this);
		tooltipSeven = labels[28];
		tooltipEight = labels[25];

		// Fills the inherited `summary` and `label` fields from the same table entries used for
		// `tooltipSix` and `hintSeven`.
		summary = labels[14];
		label = labels[27];
	
		// The order matters: the widgets must exist and `buildUi` must have loaded the fields
		// before the layout below and before `bindData` copies the fields into the widgets.
		createControls();
		buildUi();
		
		JPanel detailsPanel = new JPanel(new GridBagLayout());
		detailsPanel.setBorder(new TitledBorder(border, labels[28]));
		detailsPanel.setToolTipText(labels[25]);

		WindowUtils.addComponent(this, detailsPanel, 0, 0, 1, 1, 1, 1, 
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		
		// One `Insets` object is adjusted between calls to vary the left and top spacing row by
		// row.
		Insets insets = new Insets(3, 10, 0, 1);
		
		// Grid rows: row 0 holds the first radio (two columns) and its ratio field in column 2.
		// Row 1 holds the second radio across three columns. Rows 2 to 4 hold the two setting-row
		// panels and the detail panel.
		WindowUtils.addComponent(detailsPanel, firstRadio, 0, 0, 2, 1, 0, 1, 
				GridBagConstraints.HORIZONTAL,	GridBagConstraints.WEST, insets);
		insets.left = 5;
		WindowUtils.addComponent(detailsPanel, firstNumber, 2, 0, 1, 1, 1, 1, 
				0, GridBagConstraints.WEST, insets);
		insets.left = 10;
		insets.top = 1;
		WindowUtils.addComponent(detailsPanel, secondRadio, 0, 1, 3, 1, 0, 1, 
				GridBagConstraints.HORIZONTAL,	GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(detailsPanel,	firstPanel, 0, 2, 3, 1, 1, 1, 
				GridBagConstraints.HORIZONTAL,	GridBagConstraints.NORTHWEST);
		WindowUtils.addComponent(detailsPanel, secondPanel, 0, 3, 3, 1, 1, 1, 
				GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);
		WindowUtils.addComponent(detailsPanel,	thirdPanel, 0, 4, 3, 1, 1, 1, 
				GridBagConstraints.HORIZONTAL,	GridBagConstraints.NORTHWEST);
		
		bindData();
		this.setTitle(labels[20]);
	}
	
	/**
	 * Lays out three rows: `fifthCheck` with `twelfthNumber` and a label, `sixthCheck` with
	 * `thirteenthNumber`, and the mode combo with a label. Only the label with weight 1 in row 0
	 * absorbs extra width.
	 */
	private JPanel createDetailPanel() {
		
		JPanel detailPanel = new JPanel(new GridBagLayout());
		detailPanel.setBorder(new TitledBorder(border, labels[8]));

		Insets insets = new Insets(3, 20, 0, 0);
		WindowUtils.addComponent(detailPanel, fifthCheck, 0, 0, 2, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				insets);
		insets.top = 3;
		insets.left = 0;
		WindowUtils.addComponent(detailPanel, twelfthNumber, 2, 0, 1, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				insets);
		insets.left = 0;
		WindowUtils.addComponent(detailPanel, new JLabel(labels[29]), 3, 0, 1, 1, 1, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		insets.left = 20;
		WindowUtils.addComponent(detailPanel, sixthCheck, 0, 1, 2, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				insets);
		insets.left = 0;
		WindowUtils.addComponent(detailPanel, thirteenthNumber, 2, 1, 1, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				insets);
		insets.left = 40;
		WindowUtils.addComponent(detailPanel, modeCombo, 0, 2, 1, 1, 0, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
				insets);
		// Uses the `addComponent` overload without an `Insets` argument, so this label does not
		// get the left indent of 40 set above.
		WindowUtils.addComponent(detailPanel, new JLabel(labels[29]), 1, 2, 1, 1, 0, 
				1, GridBagConstraints.NONE, GridBagConstraints.WEST);
		
		return detailPanel;
	}
	
	/**
	 * Lays out a 3-by-5 grid. Row 0 holds `topCheck`, `ratioField` and `topCountField`. Row 1
	 * holds `bottomCheck` and `middleField`. Row 2 holds `lowerLeftField` and `lowerRightField`.
	 * The trailing labels with weight 1 take the spare width. For `firstPanel`, row 0 is therefore
	 * `firstCheck`, `secondNumber` and `thirdNumber`, which matches what `enableGroupOne` toggles.
	 */
	private JPanel createSettingRow(String title, String tooltip, JCheckBox topCheck,
			IntFloatTextField ratioField, IntFloatTextField topCountField, JCheckBox bottomCheck,
			IntFloatTextField middleField, IntFloatTextField lowerLeftField, IntFloatTextField lowerRightField) 
	{
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder(border, title));
		panel.setToolTipText(tooltip);
		Insets insets = new Insets(1, 5, 1, 5);
		

		WindowUtils.addComponent(panel, topCheck, 0, 0, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, ratioField, 1, 0, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, new JLabel(labels[23]), 2, 0, 1, 1, 0, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, topCountField, 3, 0, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, new JLabel(labels[5]), 4, 0, 1, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, bottomCheck, 0, 1, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, middleField, 1, 1, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, new JLabel(labels[30]), 2, 1, 3, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
		
		WindowUtils.addComponent(panel, new JLabel(labels[21]), 0, 2, 1, 1, 0, 1,
				GridBagConstraints.NONE, GridBagConstraints.EAST, insets);
		WindowUtils.addComponent(panel, lowerLeftField, 1, 2, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, new JLabel(labels[23]), 2, 2, 1, 1, 0, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, lowerRightField, 3, 2, 1, 1, 0, 1, GridBagConstraints.NONE,
				GridBagConstraints.WEST, insets);
		WindowUtils.addComponent(panel, new JLabel(labels[5]), 4, 2, 1, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST, insets);
		
		return panel;
	}
	
	/**
	 * Every `IntFloatTextField` gets width 4 and a range. The three ratio fields use
	 * `minRatio`..`maxRatio`, and the count fields use `stepOne` up to `limitA`, `limitB`,
	 * `limitC` or `limitD`.
	 */
	private void createControls(){
		this.firstRadio = new JRadioButton(labels[6]);
		
		firstRadio.addActionListener(itemHandler);
		this.firstNumber = new IntFloatTextField(this, minRatio, 
				maxRatio, 4, labels[1], labels[2], null, null);
		this.secondRadio = new JRadioButton(labels[9]);
		
		secondRadio.addActionListener(itemHandler);
		
		// Makes the two radios mutually exclusive, so selecting one clears the other.
		ButtonGroup group = new ButtonGroup();
		
		group.add(firstRadio);
		group.add(secondRadio);
		
		this.firstCheck = new JCheckBox(labels[3]);
		firstCheck.addActionListener(itemHandler);
		this.secondNumber = new IntFloatTextField(this, minRatio, 
				maxRatio, 4, labels[1], labels[15], null, null);
		this.thirdNumber = new IntFloatTextField(this, stepOne, limitC,
				4, labels[12], labels[26], null, null);
		this.secondCheck = new JCheckBox(labels[4]);
		secondCheck.addActionListener(itemHandler);
		this.sixthNumber = new IntFloatTextField(this, stepOne, limitC,
				4, labels[12], labels[26], null, null);
		this.fourthNumber = new IntFloatTextField(this, stepOne, limitB,
				4, labels[7], labels[0], null, null);
		this.fifthNumber = new IntFloatTextField(this, stepOne, limitD,
				4, labels[22], labels[16], null, null);
		this.thirdCheck = new JCheckBox(labels[3]);
		thirdCheck.addActionListener(itemHandler);
		this.seventhNumber = new IntFloatTextField(this, minRatio, 
				maxRatio, 4, labels[1], labels[15], null, null);
		this.eighthNumber = new IntFloatTextField(this, stepOne, limitC,
				4, labels[12], labels[26], null, null);
		this.fourthCheck = new JCheckBox(labels[4]);
		fourthCheck.addActionListener(itemHandler);
		this.eleventhNumber = new IntFloatTextField(this, stepOne, limitC,
				4, labels[12], labels[26], null, null);
		this.ninthNumber = new IntFloatTextField(this, stepOne, limitB,
				4, labels[7], labels[0], null, null);
		this.tenthNumber = new IntFloatTextField(this, stepOne, limitD,
				4, labels[22], labels[16], null, null);
		this.fifthCheck = new JCheckBox(labels[17]);
		fifthCheck.addActionListener(itemHandler);
		this.twelfthNumber = new IntFloatTextField(this, stepOne,
				limitA, 4, labels[24], labels[31], null, null);
		// The item order matches mode codes 20, 30 and 40: `labels[19]`, `labels[18]`, then
		// `labels[10]`.
		Vector<String> comboBoxItems = new Vector<>();
		comboBoxItems.add(labels[19]);
		comboBoxItems.add(labels[18]);
		comboBoxItems.add(labels[10]);
		this.sixthCheck = new JCheckBox(labels[13]);
		this.modeCombo = new JComboBox(comboBoxItems);
		this.thirteenthNumber = new IntFloatTextField(this, stepOne,
				limitA, 4, labels[24], labels[31], null, null);

		secondRadio.addFocusListener(helper);
		firstRadio.addFocusListener(helper);
		fifthCheck.addFocusListener(helper);
		firstCheck.addFocusListener(helper);
		secondCheck.addFocusListener(helper);
		thirdCheck.addFocusListener(helper);
		fourthCheck.addFocusListener(helper);
		secondNumber.bindFocusListener(helper);
		thirdNumber.bindFocusListener(helper);
		fourthNumber.bindFocusListener(helper);
		fifthNumber.bindFocusListener(helper);
		sixthNumber.bindFocusListener(helper);
		seventhNumber.bindFocusListener(helper);
		eighthNumber.bindFocusListener(helper);
		ninthNumber.bindFocusListener(helper);
		tenthNumber.bindFocusListener(helper);
		eleventhNumber.bindFocusListener(helper);
		twelfthNumber.bindFocusListener(helper);
		sixthCheck.addFocusListener(helper);
		modeCombo.addFocusListener(helper);
		thirteenthNumber.bindFocusListener(helper);
		
		// Built last because `createSettingRow` and `createDetailPanel` add widgets that must
		// already exist. The two rows receive parallel widget sets, so the `enableGroup` methods
		// line up with grid rows.
		firstPanel = createSettingRow(labels[11],labels[33], firstCheck,
				secondNumber, thirdNumber, secondCheck, fourthNumber, fifthNumber,
				sixthNumber);
		secondPanel = createSettingRow(labels[34], labels[32], thirdCheck, 
				seventhNumber, eighthNumber, fourthCheck, ninthNumber, tenthNumber,
				eleventhNumber);
		thirdPanel = createDetailPanel();
	}
	
	@Override
	protected void buildUi() {
		// Reads every value from `Settings` into the private fields. `bindData` shows them later,
		// and `validate2` overwrites them from the widgets.
		boolean active = SettingsPanelBase.isActive();
		this.ratioA = Settings.getRatioA();
		this.ratioB = Settings.getRatioB();
		this.countA = Settings.getCountA();
		this.countB = Settings.getCountB();
		this.countC = Settings.getCountC();
		this.countD = Settings.getCountD();
		this.flagA = Settings.isFlagA();
		this.flagB = Settings.isFlagB();
		this.ratioC = Settings.getRatioC();
		this.countE = Settings.getCountE();
		this.countF = Settings.getCountF();
		this.countG = Settings.getCountG();
		this.countH = Settings.getCountH();
		this.flagC = Settings.isFlagC();
		this.flagD = Settings.isFlagD();
		this.flagE = Settings.isFlagE();
		this.choiceIndex = Settings.getChoiceIndex();
		this.flagF = Settings.isFlagF();
		this.indexValue = Settings.getIndexValue();
		int modeVal = Settings.getModeValue();
		// Maps the stored mode to a combo item. When not active, 40 gives `labels[10]`, 30 gives
		// `labels[18]` and any other value gives `labels[19]`. When active, every value ends at
		// `labels[19]`; for example, 40 fails the 30 test and takes the `else` branch. The early
		// return still loads `useFirst` first.
		if (modeVal == sizeLarge) {
			modeName = labels[10];
			if (!active) {
				useFirst = Settings.isUseFirst();
				return;
			}
		}
		if (modeVal == sizeMedium) {
			modeName = labels[18];
			if (active) {
				modeName = labels[19];
			}
		} else {
			modeName = labels[19];
		}
		useFirst = Settings.isUseFirst();
	}

	@Override
	protected void bindData() {
		// Each field is filled from the value `buildUi` loaded. The combo is selected by the item
		// instance chosen there.
		firstNumber.setFloatValue(new Float(this.ratioA));
		secondNumber.setFloatValue(new Float(ratioB));
		thirdNumber.setIntValue(this.countA);
		fourthNumber.setIntValue(countB);
		fifthNumber.setIntValue(countC);
		sixthNumber.setIntValue(countD);
		firstCheck.setSelected(flagA);
		secondCheck.setSelected(flagB);
		seventhNumber.setFloatValue(new Float(ratioC));
		eighthNumber.setIntValue(countE);
		ninthNumber.setIntValue(countF);
		tenthNumber.setIntValue(countG);
		eleventhNumber.setIntValue(countH);
		boolean suspended = isSuspended();
		thirdCheck.setSelected(flagC);
		fourthCheck.setSelected(flagD);
		fifthCheck.setSelected(flagE);
		twelfthNumber.setIntValue(choiceIndex);
		sixthCheck.setSelected(flagF);
		modeCombo.setSelectedItem(modeName);
		thirteenthNumber.setIntValue(indexValue);
		// Tracing the cases: with `useFirst` false the second radio is selected. With `useFirst`
		// true the first radio is selected and then, unless suspended, the second radio is
		// selected as well, which the button group turns into a switch to the second radio.
		if (useFirst) {
			firstRadio.setSelected(true);
			if (!suspended) {
				secondRadio.setSelected(true);
			}
		} else {
			secondRadio.setSelected(true);
		}
		// Passing the first radio's final state keeps the enable pattern consistent with whichever
		// radio `bindData` left selected.
		setDependentEnabled(firstRadio.isSelected());
	}

	@Override
	public void validate2(){
		
		// Every widget is read back into its field before anything is written to `Settings`. No
		// range check happens here; `apply` performs the commits.
		ratioA = firstNumber.getFloatValue();
		boolean suspended = isSuspended();
		ratioB = secondNumber.getFloatValue();
		countA = thirdNumber.getIntValue();
		countB = fourthNumber.getIntValue();
		countC = fifthNumber.getIntValue();
		countD = sixthNumber.getIntValue();
		flagA = firstCheck.isSelected();
		flagB = secondCheck.isSelected();
		ratioC = seventhNumber.getFloatValue();
		countE = eighthNumber.getIntValue();
		countF = ninthNumber.getIntValue();
		countG = tenthNumber.getIntValue();
		countH = eleventhNumber.getIntValue();
		flagC = thirdCheck.isSelected();
		flagD = fourthCheck.isSelected();
		
		flagE = fifthCheck.isSelected();
		choiceIndex = twelfthNumber.getIntValue();
		flagF = sixthCheck.isSelected();
		indexValue = thirteenthNumber.getIntValue();
		modeName = (String)modeCombo.getSelectedItem();

		// Combo items are the label instances themselves, so identity comparison is used
		int modeVal;
		// When suspended, `labels[19]` gives 20, `labels[18]` gives 30 and anything else gives 40.
		// When not suspended, `labels[19]` falls through to the second test, and every item ends
		// at 40. Every path assigns `modeVal`, which the compiler requires before the
		// `setModeValue` call.
		choose: {
			if(modeName == labels[19]) {
				modeVal = 20;
				if(suspended) {
					break choose;
				}
			}
			if(modeName == labels[18]) {
				modeVal = 30;
				if(!suspended) {
					modeVal = 40;
				}
			} else {
				modeVal = 40;
			}
		}

		useFirst = firstRadio.isSelected();
		
		// Writes back the same settings `buildUi` read, including the mode code just derived and
		// the radio choice.
		Settings.setRatioA(ratioA);
		Settings.setRatioB(ratioB);
		Settings.setCountA(countA);
		Settings.setCountB(countB);
		Settings.setCountC(countC);
		Settings.setCountD(countD);
		Settings.setFlagA(flagA);
		Settings.setFlagB(flagB);
		Settings.setRatioC(ratioC);
		Settings.setCountE(countE);
		Settings.setCountF(countF);
		Settings.setCountG(countG);
		Settings.setCountH(countH);
		Settings.setFlagC(flagC);
		Settings.setFlagD(flagD);
		Settings.setFlagE(flagE);
		Settings.setChoiceIndex(choiceIndex);
		Settings.setFlagF(flagF);
		Settings.setModeValue(modeVal);
		Settings.setIndexValue(indexValue);
		Settings.setUseFirst(useFirst);
	}
	
	/**
	 * Commits the fields in order. The first `ValidationException` skips the remaining commits and
	 * is rethrown as a `ConfigException` carrying its reason.
	 */
	@Override
	public void apply() throws ConfigException {	
		try {
			firstNumber.commit();
			secondNumber.commit();
			thirdNumber.commit();
			fourthNumber.commit();
			fifthNumber.commit();
			sixthNumber.commit();
			seventhNumber.commit();
			eighthNumber.commit();
			ninthNumber.commit();
			tenthNumber.commit();
			eleventhNumber.commit();
			twelfthNumber.commit();
			thirteenthNumber.commit();
		} catch (ValidationException ex) {
			throw new ConfigException(ex.getReason());
		}
	}
	
	/**
	 * Row 0 of the first setting row, following `firstCheck`.
	 */
	final void enableGroupOne(boolean enable) {
		secondNumber.setEnabled(enable);
		thirdNumber.setEnabled(enable);
	}

	/**
	 * Rows 1 and 2 of the first setting row, all following `secondCheck`.
	 */
	final void enableGroupTwo(boolean enable) {
		fourthNumber.setEnabled(enable);
		fifthNumber.setEnabled(enable);
		sixthNumber.setEnabled(enable);
	}

	/**
	 * Row 0 of the second setting row, following `thirdCheck`.
	 */
	final void enableGroupThree(boolean enable) {
		eighthNumber.setEnabled(enable);
		seventhNumber.setEnabled(enable);
	}

	/**
	 * Rows 1 and 2 of the second setting row, following `fourthCheck`.
	 */
	final void enableGroupFour(boolean enable) {
		ninthNumber.setEnabled(enable);
		tenthNumber.setEnabled(enable);
		eleventhNumber.setEnabled(enable);
	}
	
	/**
	 * Switches every component of both setting rows. When enabling, it then reapplies each check
	 * box's state, so fields under an unticked box stay disabled. The detail panel is not touched.
	 */
	private void setSubPanelsEnabled(boolean enabled) {
		setComponentsEnabled(firstPanel.getComponents(), enabled);
		setComponentsEnabled(secondPanel.getComponents(), enabled);
		if (enabled) {
			enableGroupOne(firstCheck.isSelected());
			enableGroupTwo(secondCheck.isSelected());
			enableGroupThree(thirdCheck.isSelected());
			enableGroupFour(fourthCheck.isSelected());
		}
	}
	
	/**
	 * The first radio owns only `firstNumber`, and the setting rows take the opposite state. For
	 * example, `true` enables `firstNumber` and disables both rows.
	 */
	final void setDependentEnabled(boolean enable) {
		firstNumber.setEnabled(enable);
		setSubPanelsEnabled(!enable);
	}

	/**
	 * Toggles only the field that sits beside `fifthCheck` in the detail panel.
	 */
	final void setFieldEnabled(boolean enabled) {
		twelfthNumber.setEnabled(enabled);
	}
	
	// Recurses into nested panels
	private void setComponentsEnabled(Component[] components, boolean enabled) {
		// Detects panels by comparing class name strings, so only exact `JPanel` instances are
		// recursed into, not subclasses. When not suspended, the loop stops after the first
		// component, and a nested panel's own enabled state is left as it was.
		boolean suspended = isSuspended();
		int i = 0;
		while (i < components.length) {
			Component component = components[i];
			component.getClass().toString();
			
			if (component.getClass().toString().equals(JPanel.class.toString())) {
				setComponentsEnabled(((JPanel) component).getComponents(),
						enabled);
				if (!suspended) {
					component.setEnabled(enabled);
				}
			} else {
				component.setEnabled(enabled);
			}
			i++;
			if (!suspended) {
				break;
			}
		}
	}

	/**
	 * Changes only arrays shorter than two chars, flipping the first char with 0x14. Longer input
	 * is returned with its chars unchanged.
	 */
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x14;
		}
		return chars;
	}

	// XORs each character with the key and a position-dependent mask
	private static String decode(int key, char[] chars) {
		// The mask cycles with period 7. For example, position 8 uses 8 % 7 = 1, giving mask 11,
		// and with key 124 each such char is XORed with 124 ^ 11 = 119. Because XOR undoes itself,
		// the same key and position restore the input.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 11;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 71;
				break;
			case 4:
				mask = 120;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		// Interning makes equal decoded strings share one instance, which is what makes the `==`
		// checks against combo items in `validate2` reliable.
		return new String(chars).intern();
	}
}
