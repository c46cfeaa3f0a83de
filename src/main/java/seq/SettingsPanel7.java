/*
 * A Swing settings page with three independent check boxes, a three-way mode radio group and a
 * two-way choice radio group, whose texts and tooltips come from the shared static labels array.
 * The constructor builds the controls, copies the current Settings values into the saved fields
 * via buildUi, lays out the nested panels, then has bindData push those saved values into the
 * controls. validate2 goes the other way and writes the control state back into Settings, turning
 * the mode radios into 0, 1 or 2. The order of constructor calls matters because the layout
 * methods add into mainPanel and secondaryPanel, which only layoutPanels creates.
 */
package seq;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.utilities.WindowUtils;

public class SettingsPanel7 extends SettingsPanelBase {
  private JCheckBox optionCheckA;
  private JCheckBox optionCheckB;
  private JCheckBox optionCheckC;
  private JRadioButton modeRadioOne;
  private JRadioButton modeRadioTwo;
  private JRadioButton modeRadioThree;
  private JRadioButton choiceRadioOne;
  private JRadioButton choiceRadioTwo;
  private final String labelText1;
  private final String labelText2;
  private final String labelText3;
  private final String labelText4;
  private final String labelText5;
  private final String labelText6;
  private final String labelText7;
  private final String labelText8;
  private final String labelText9;
  private final String labelText10;
  private final String labelText11;
  private final String labelText12;
  private final String labelText13;
  private final String labelText14;
  private final String labelText15;
  private final String labelText16;
  private final String labelText17;
  private final String labelText18;
  private final String labelText19;
  private final String labelText20;
  private final String labelText21;
  private final String labelText22;
  private final String labelText23;
  /**
   * Snapshot of Settings taken by buildUi and read by bindData; savedMode uses the same 0, 1, 2
   * numbering that validate2 writes back.
   */
  private boolean savedOptionA;
  private boolean savedOptionB;
  private boolean savedOptionC;
  private boolean savedChoiceFlag;
  private int savedMode;
  private final String labelText24;
  private final String labelText25;
  JPanel mainPanel;
  JPanel secondaryPanel;
  /**
   * One Insets instance shared by both nested groups placed inside mainPanel.
   */
  Insets margins = new Insets(5, 5, 5, 5);
  /**
   * Filled once by the static initializer; the constructor and layout methods read entries by
   * fixed index.
   */
  private static final String[] labels;

  // Decodes the packed label strings in two passes with different keys.
  static {
    // Each chunk in the packed text is preceded by one char that gives its length, so ch is both a
    // char and a length. state -1 marks the first pass with key 20, and state 0 marks the second
    // pass with key 84.
    String[] strings = new String[28];
    int count = 0;
    String text = "";
    int textLength = "".length();
    char ch = '/';
    int pos = -1;
    if (textLength > 0) outer: while (true) {
      int shift = 20;
      pos++;
      String chunk = text.substring(pos, pos + ch);
      int state = -1;
      while (true) {
        int prev = state;
        String decoded = decodeString(shift, splitChars(chunk));
        switch (state) {
          case 0:
            strings[count++] = decoded;
            // Advancing pos by the chunk length lands on the next length char; running past the
            // end finishes the current pass.
            if ((pos += ch) < textLength) {
              ch = text.charAt(pos);
              break;
            }
            break outer;
          default:
            strings[count++] = decoded;
            if ((pos += ch) < textLength) {
              ch = text.charAt(pos);
              continue outer;
            }
            // The first pass is done, so the cursor is reset and the loop below continues with the
            // second key instead of going back to outer.
            text = "";
            textLength = "".length();
            ch = '\u0019';
            pos = -1;
            break;
        }
        shift = 84;
        pos++;
        chunk = text.substring(pos, pos + ch);
        state = 0;
      }
    }
    labels = strings;
  }

  public SettingsPanel7() {
    // Several fields take the same entries that createControls uses for widget texts, for example
    // labelText8 and the optionCheckA text are both strings[12].
    String[] strings = labels;
    this.labelText1 = strings[9];
    this.labelText2 = strings[13];
    this.labelText3 = strings[17];
    this.labelText4 = strings[18];
    this.labelText5 = strings[23];
    this.labelText6 = strings[5];
    this.labelText7 = strings[3];
    this.labelText8 = strings[12];
    this.labelText9 = strings[4];
    this.labelText10 = strings[21];
    this.labelText11 = strings[8];
    this.labelText12 = strings[0];
    this.labelText13 = strings[15];
    this.labelText14 = strings[26];
    this.labelText15 = strings[14];
    this.labelText16 = strings[11];
    this.labelText17 = strings[20];
    this.labelText18 = strings[25];
    this.labelText19 = strings[6];
    this.labelText20 = strings[24];
    this.labelText21 = strings[10];
    this.labelText22 = strings[22];
    this.labelText23 = strings[19];
    this.labelText24 = strings[27];
    this.labelText25 = strings[7];
    // The inherited summary and label get the same entries as labelText24 and labelText25.
    summary = strings[27];
    label = strings[7];
    // createControls must run before any layout or binding method because they all use the widgets
    // it creates, and buildUi must run before bindData so the saved fields are filled.
    createControls();
    buildUi();
    layoutPanels();
    layoutCheckBoxes();
    layoutModeRadios();
    layoutSecondaryRadios();
    bindData();
    setTitle(strings[1]);
  }

  private void createControls() {
    String[] strings = labels;
    this.optionCheckA = new JCheckBox(strings[12]);
    this.optionCheckA.setToolTipText(strings[8]);
    this.optionCheckB = new JCheckBox(strings[4]);
    this.optionCheckB.setToolTipText(strings[0]);
    this.optionCheckC = new JCheckBox(strings[21]);
    this.optionCheckC.setToolTipText(strings[15]);
    this.modeRadioOne = new JRadioButton(strings[26]);
    this.modeRadioOne.setToolTipText(strings[14]);
    this.modeRadioTwo = new JRadioButton(strings[11]);
    this.modeRadioTwo.setToolTipText(strings[20]);
    this.modeRadioThree = new JRadioButton(strings[25]);
    this.modeRadioThree.setToolTipText(strings[6]);
    this.choiceRadioOne = new JRadioButton(strings[24]);
    this.choiceRadioOne.setToolTipText(strings[10]);
    this.choiceRadioTwo = new JRadioButton(strings[22]);
    this.choiceRadioTwo.setToolTipText(strings[19]);
    // The mode and choice radios get separate ButtonGroups, so each group allows at most one
    // selection and the two groups do not affect each other.
    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(this.modeRadioOne);
    modeGroup.add(this.modeRadioTwo);
    modeGroup.add(this.modeRadioThree);
    ButtonGroup choiceGroup = new ButtonGroup();
    choiceGroup.add(this.choiceRadioOne);
    choiceGroup.add(this.choiceRadioTwo);
    // Every control shares the same inherited focus listener, helper.
    this.optionCheckA.addFocusListener(helper);
    this.optionCheckB.addFocusListener(helper);
    this.optionCheckC.addFocusListener(helper);
    this.modeRadioOne.addFocusListener(helper);
    this.modeRadioTwo.addFocusListener(helper);
    this.modeRadioThree.addFocusListener(helper);
    this.choiceRadioOne.addFocusListener(helper);
    this.choiceRadioTwo.addFocusListener(helper);
  }

  private void layoutCheckBoxes() {
    // Builds the titled check-box group inside mainPanel, so layoutPanels must already have run.
    JPanel panel = new JPanel(new GridBagLayout());
    Border border = this.border;
    String[] strings = labels;
    panel.setBorder(new TitledBorder(border, strings[17]));
    panel.setToolTipText(strings[18]);
    WindowUtils.addToGridWithInsets(this.mainPanel, panel, 0, 0, 1, 1, 1, 1, 2, 18, this.margins);
    Insets insets = new Insets(5, 10, 5, 10);
    // The caption label goes in row 0, and the three boxes share row 1 in columns 0, 1 and 2,
    // ordered B, A, C from left to right.
    WindowUtils.addToGridWithInsets(panel, new JLabel(strings[16]), 0, 0, 0, 1, 1, 1, 2, 18, insets);
    Insets sideInsets = new Insets(5, 20, 5, 20);
    addCheckBox(panel, this.optionCheckB, 0, 1, sideInsets);
    addCheckBox(panel, this.optionCheckA, 1, 1, sideInsets);
    addCheckBox(panel, this.optionCheckC, 2, 1, sideInsets);
  }

  private void layoutPanels() {
    // Creates the two outer panels that the other layout methods fill; mainPanel reuses
    // strings[18] as its tooltip, the same one the check-box group uses.
    this.mainPanel = new JPanel(new GridBagLayout());
    JPanel panel = this.mainPanel;
    Border border = this.border;
    String[] strings = labels;
    panel.setBorder(new TitledBorder(border, strings[9]));
    this.mainPanel.setToolTipText(strings[18]);
    WindowUtils.addToGrid(this, this.mainPanel, 0, 0, 1, 1, 1, 0, 2, 18);
    this.secondaryPanel = new JPanel(new GridBagLayout());
    this.secondaryPanel.setBorder(new TitledBorder(this.border, strings[13]));
    this.secondaryPanel.setToolTipText(strings[3]);
    WindowUtils.addToGrid(this, this.secondaryPanel, 0, 1, 1, 1, 1, 1, 2, 18);
  }

  private void layoutSecondaryRadios() {
    // The two choice radios are stacked in rows 0 and 1 of secondaryPanel with tighter vertical
    // insets than the check boxes.
    Insets insets = new Insets(3, 20, 3, 20);
    addRadioButton(this.secondaryPanel, this.choiceRadioOne, 0, 0, insets);
    addRadioButton(this.secondaryPanel, this.choiceRadioTwo, 0, 1, insets);
  }

  private void addCheckBox(JPanel panel, JCheckBox box, int col, int row, Insets insets) {
    WindowUtils.addToGridWithInsets(panel, box, col, row, 1, 1, 1, 1, 2, 18, insets);
  }

  /**
   * Builds the mode group as the second nested panel in mainPanel: a caption in row 0, then one
   * radio per row in rows 1 to 3.
   */
  private void layoutModeRadios() {
    JPanel panel = new JPanel(new GridBagLayout());
    Border border = this.border;
    String[] strings = labels;
    panel.setBorder(new TitledBorder(border, strings[23]));
    panel.setToolTipText(strings[5]);
    WindowUtils.addToGridWithInsets(this.mainPanel, panel, 0, 1, 1, 1, 1, 1, 1, 18, this.margins);
    Insets insets = new Insets(5, 10, 5, 10);
    WindowUtils.addToGridWithInsets(panel, new JLabel(strings[2]), 0, 0, 0, 1, 1, 1, 2, 18, insets);
    Insets sideInsets = new Insets(0, 20, 0, 20);
    addRadioButton(panel, this.modeRadioOne, 0, 1, sideInsets);
    addRadioButton(panel, this.modeRadioTwo, 0, 2, sideInsets);
    addRadioButton(panel, this.modeRadioThree, 0, 3, sideInsets);
  }

  private void addRadioButton(JPanel panel, JRadioButton button, int col, int row, Insets insets) {
    WindowUtils.addToGridWithInsets(panel, button, col, row, 1, 1, 1, 1, 0, 18, insets);
  }

  @Override
  protected void buildUi() {
    // Reads the stored values only and does not touch the widgets, so bindData decides what the
    // controls show.
    this.savedOptionA = Settings.isOptionA();
    this.savedOptionB = Settings.isOptionB();
    this.savedOptionC = Settings.isOptionC();
    this.savedMode = Settings.getMode();
    this.savedChoiceFlag = Settings.isChoiceFlag();
  }

  @Override
  protected void bindData() {
    // Because a ButtonGroup keeps only one button selected, a later setSelected(true) in this
    // method replaces an earlier one, and the mode shown depends on isSuspended as well as
    // savedMode. For example, savedMode 2 matches neither branch test, so modeRadioThree ends
    // selected.
    this.optionCheckA.setSelected(this.savedOptionA);
    boolean suspended = SettingsPanelBase.isSuspended();
    this.optionCheckB.setSelected(this.savedOptionB);
    boolean flag = suspended;
    this.optionCheckC.setSelected(this.savedOptionC);
    if (this.savedMode == 0) {
      this.modeRadioOne.setSelected(true);
      if (flag) {
        // The choice radios always mirror savedChoiceFlag: false selects choiceRadioOne and true
        // selects choiceRadioTwo.
        this.choiceRadioOne.setSelected(!this.savedChoiceFlag);
        this.choiceRadioTwo.setSelected(this.savedChoiceFlag);
        return;
      }
    }
    if (this.savedMode == 1) {
      this.modeRadioTwo.setSelected(true);
      if (!flag) {
        this.modeRadioThree.setSelected(true);
      }
    } else {
      this.modeRadioThree.setSelected(true);
    }
    this.choiceRadioOne.setSelected(!this.savedChoiceFlag);
    this.choiceRadioTwo.setSelected(this.savedChoiceFlag);
  }

  @Override
  public void validate2() {
    // Copies the controls back into Settings. The check boxes map one to one, and the mode written
    // depends on which radio is selected and on isActive. For example, with modeRadioTwo selected
    // and isActive true, setMode(1) is followed by setMode(2).
    boolean active = SettingsPanelBase.isActive();
    Settings.setOptionA(this.optionCheckA.isSelected());
    boolean flag = active;
    Settings.setOptionB(this.optionCheckB.isSelected());
    Settings.setOptionC(this.optionCheckC.isSelected());
    if (this.modeRadioOne.isSelected()) {
      Settings.setMode(0);
      if (!flag) {
        Settings.setChoiceFlag(this.choiceRadioTwo.isSelected());
        return;
      }
    }
    if (this.modeRadioTwo.isSelected()) {
      Settings.setMode(1);
      if (flag) {
        Settings.setMode(2);
      }
    } else {
      Settings.setMode(2);
    }
    // The choice flag is stored as whether the second choice radio is selected, matching how
    // bindData reads it.
    Settings.setChoiceFlag(this.choiceRadioTwo.isSelected());
  }

  @Override
  public void apply() throws ConfigException {}

  /**
   * Returns the chunk as a char array that decodeString then changes in place; a one-character
   * chunk first has its only char XORed with 0x66.
   */
  private static char[] splitChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x66);
    }
    return chars;
  }

  /**
   * XORs each char with key ^ mask, where mask cycles through seven constants by index % 7. For
   * example, at index 8 the mask is 78, so with key 20 the char is XORed with 20 ^ 78 = 90. The
   * input array is overwritten, and the result is interned.
   */
  private static String decodeString(int key, char[] chars) {
    int len = chars.length;
    char[] data = chars;
    int keyVal = key;
    int index = 0;
    while (true) {
      // These copies only mirror len, data and keyVal, and the loop ends once index reaches the
      // array length.
      int count = len;
      char[] dataCopy = data;
      int keyCopy = keyVal;
      len = count;
      if (count <= index) {
        break;
      }
      char[] dataRef = data;
      int keyRef = keyVal;
      int idx = index;
      char c = dataRef[idx];
      int mask;
      switch (index % 7) {
        case 0:
          mask = 99;
          break;
        case 1:
          mask = 78;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 51;
          break;
        case 4:
          mask = 125;
          break;
        case 5:
          mask = 16;
          break;
        default:
          mask = 102;
          break;
      }
      dataRef[idx] = (char) (c ^ (keyRef ^ mask));
      index++;
    }
    return new String(data).intern();
  }
}
