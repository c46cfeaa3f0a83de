/*
 * Builds a Swing settings panel: three grouped radio buttons with a parameter-name combo at the
 * top, a list of checkable items with two read-only info fields and an action button on the left,
 * and a titled group of option controls on the right. The constructor loads saved settings and
 * checked names, builds and lays out the controls, pushes the saved values into them, and then
 * fills the item list from the controls' current values. readControls turns the controls back into
 * a UserSettings, which both rebuilds the list and is saved with the checked labels by validate2.
 * Listener classes in the same package receive the panel and call its package-private methods.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.utilities.ComboPopupListener;
import seq.utilities.FontManager;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;

public class AlignOptionsPanel extends SettingsPanelBase {
  /**
   * Left inset of 20 indents a control under its label in the options group; each row builder
   * switches to it and then back to paddingInsets.
   */
  private Insets indentInsets = new Insets(0, 20, 0, 2);
  private Insets paddingInsets = new Insets(2, 2, 2, 2);
  private JButton primaryButton;
  private JButton secondaryButton;
  private JButton actionButton;
  private JRadioButton radioFirst;
  /**
   * Left package-private, like the other unmarked controls, so the listener classes given this
   * panel can read them.
   */
  JRadioButton radioSecond;
  JRadioButton radioThird;
  JComboBox itemCombo;
  JList itemList;
  private JLabel firstInfoLabel;
  JTextField firstInfoField;
  private JLabel secondInfoLabel;
  JTextField secondInfoField;
  /**
   * Points taken off the info fields' font size, for example 12 becomes 10.
   */
  private final int fontShrinkAmount = 2;
  private JLabel alignLabel;
  private JComboBox alignCombo;
  private JLabel checkLabel;
  JCheckBox optionBox1;
  JCheckBox optionBox2;
  JCheckBox optionBox3;
  JCheckBox optionBox4;
  private JCheckBox extraBox;
  private JLabel modeLabel;
  private JRadioButton modeRadio1;
  private JRadioButton modeRadio2;
  private JRadioButton modeRadio3;
  private JRadioButton modeRadio4;
  private UserSettings settings;
  /**
   * Labels of the checked list items: loaded in buildUi, used by bindData and rewritten by
   * validate2.
   */
  private String[] selectedNames;
  /**
   * Key of the first alignCombo entry and the text written into the info fields when they are
   * cleared; bindData compares a saved key with this value before defaultValue.
   */
  private final String blankValue = "";
  private final String defaultValue = "";
  /**
   * Static, so it is shared by every panel instance; restoreSelection highlights the list row
   * whose label equals it.
   */
  static String pendingSelection;
  /**
   * Table built by the static initializer; the class reads its entries only by fixed index for
   * labels, tooltips and prototype values.
   */
  private static final String[] texts;

  // Decodes the obfuscated UI strings.
  static {
    // Has 31 slots and count is the next free one, so the loops below may store at most 31
    // strings.
    String[] decoded = new String[31];
    int count = 0;
    String raw = "";
    int rawLen = "".length();
    char cryptKey = '\u0018';
    int offset = -1;
    // Runs only when the source is non-empty. Each chunk's length is the character just before it:
    // offset starts at -1 so the first increment reaches index 0, and after a chunk offset is
    // moved by its length onto the next length character.
    if (rawLen > 0) outer: while (true) {
      int keyByte = 15;
      offset++;
      String chunk = raw.substring(offset, offset + cryptKey);
      int stage = -1;
      while (true) {
        char[] ciphered = chunk.toCharArray();
        // A chunk of one character gets an extra XOR with 38 before the main pass.
        if (ciphered.length < 2) {
          ciphered[0] ^= 38;
        }
        for (int k = 0, l = ciphered.length; l > k; k++) {
          // Each character is XORed with keyByte and with a keyChar value chosen by its position,
          // so that part repeats every seven characters.
          ciphered[k] ^= keyByte ^ keyChar(k);
        }
        String plain = new String(ciphered).intern();
        // Stage -1 handles the first source with keyByte 15; when it runs out, the default branch
        // resets the state to a second source whose first length is 12, and the inner loop goes on
        // in stage 0 with keyByte 35 until the outer loop is left.
        switch (stage) {
          case 0:
            decoded[count++] = plain;
            if ((offset += cryptKey) < rawLen) {
              cryptKey = raw.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = plain;
            if ((offset += cryptKey) < rawLen) {
              cryptKey = raw.charAt(offset);
              continue outer;
            }
            raw = "";
            rawLen = "".length();
            cryptKey = '\f';
            offset = -1;
            break;
        }
        keyByte = 35;
        offset++;
        chunk = raw.substring(offset, offset + cryptKey);
        stage = 0;
      }
    }
    // Assigned only after decoding finishes, so no other static code reads a partly filled table.
    texts = decoded;
    pendingSelection = "";
  }

  /**
   * Returns one of seven characters chosen by n % 7; a negative n gives a negative remainder and
   * falls to the default case.
   */
  static char keyChar(int n) {
    switch (n % 7) {
      case 0:
        return 't';
      case 1:
        return 'a';
      case 2:
        return 'd';
      case 3:
        return 'y';
      case 4:
        return 'r';
      case 5:
        return '(';
      default:
        return '&';
    }
  }

  /**
   * The order is required: buildUi must load settings before bindData reads them, layoutComponents
   * must create every control that bindData and restoreSelection use, and restoreSelection runs
   * last so the list reflects the values bindData set.
   */
  public AlignOptionsPanel() {
    buildUi();
    layoutComponents();
    bindData();
    restoreSelection();
  }

  /**
   * Row 0 holds the two buttons in columns 0 and 1 and radioFirst in column 2. The list panel
   * fills columns 0 and 1 across rows 1 to 3, and column 2 holds the combo panel, radioSecond and
   * the options group from row 3 down.
   */
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    GridBagConstraints gbc = createConstraints();
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridy = 0;
    initButtons(gbc);
    // initButtons also leaves gridwidth at 1 and the insets at 2 on every side; radioFirst is
    // added with those values after initRadios creates it.
    initRadios(gbc);
    gbc.gridx = 2;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    add(radioFirst, gbc);
    gbc.gridwidth = 2;
    gbc.gridheight = 3;
    gbc.gridx = 0;
    gbc.gridy = 1;
    // A fill value of 1 is GridBagConstraints.BOTH, so the list panel stretches in both
    // directions.
    gbc.fill = 1;
    add(buildListPanel(), gbc);
    JPanel comboPanel = buildComboPanel();
    gbc.fill = GridBagConstraints.NONE;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 0;
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.gridheight = 1;
    add(comboPanel, gbc);
    gbc.gridx = 2;
    gbc.gridy = 2;
    gbc.weightx = 1;
    add(radioSecond, gbc);
    JPanel optionsPanel = buildOptionsPanel();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.gridy = 3;
    gbc.insets.left = 3;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.fill = 1;
    add(optionsPanel, gbc);
    // Must follow buildComboPanel and buildOptionsPanel, because it registers on itemCombo,
    // alignCombo and the option controls created there.
    attachListeners();
    itemCombo.addPopupMenuListener(new ComboPopupListener());
  }

  /**
   * A gridx of -1 is GridBagConstraints.RELATIVE, which places itemCombo to the right of
   * radioThird. The prototype value sets the combo's width from that text instead of from the
   * widest name.
   */
  private JPanel buildComboPanel() {
    // readControls later passes the chosen name back to ParamRegistry to look up its values.
    String names[] = ParamRegistry.getInstance().getNames();
    JPanel comboPanel = new JPanel();
    comboPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = createConstraints();
    gbc.insets = new Insets(0, 0, 0, 0);
    gbc.gridx = -1;
    gbc.gridy = 0;
    comboPanel.add(radioThird, gbc);
    gbc.fill = GridBagConstraints.NONE;
    gbc.weightx = 0;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    itemCombo = new JComboBox(names);
    itemCombo.setPrototypeDisplayValue(texts[18]);
    comboPanel.add(itemCombo, gbc);
    return comboPanel;
  }

  /**
   * Three listener objects are each shared by several controls: one for the top radio buttons, one
   * for the four option boxes, and one for both combos, extraBox and the mode radios.
   */
  private void attachListeners() {
    SelectionListener2 selectionListener = new SelectionListener2(this);
    CheckBoxListener checkBoxListener = new CheckBoxListener(this);
    OptionToggleListener2 toggleListener = new OptionToggleListener2(this);
    radioSecond.addActionListener(toggleListener);
    radioFirst.addActionListener(toggleListener);
    radioThird.addActionListener(toggleListener);
    itemCombo.addActionListener(selectionListener);
    alignCombo.addActionListener(selectionListener);
    optionBox1.addActionListener(checkBoxListener);
    optionBox2.addActionListener(checkBoxListener);
    optionBox3.addActionListener(checkBoxListener);
    optionBox4.addActionListener(checkBoxListener);
    extraBox.addActionListener(selectionListener);
    modeRadio1.addActionListener(selectionListener);
    modeRadio2.addActionListener(selectionListener);
    modeRadio3.addActionListener(selectionListener);
    modeRadio4.addActionListener(selectionListener);
  }

  /**
   * Each component gets a row of its own because of the REMAINDER gridwidth. One gbc is shared
   * with the info-row builders, so each temporary inset change is undone before the next add.
   */
  private JPanel buildListPanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.weightx = 1;
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    JScrollPane scrollPane = createListScroll();
    gbc.insets.top += 5;
    panel.add(scrollPane, gbc);
    gbc.insets.top -= 5;
    addFirstInfoRow(panel, gbc);
    addSecondInfoRow(panel, gbc);
    gbc.insets.top = 10;
    gbc.anchor = GridBagConstraints.NORTH;
    actionButton = SwingFactory.createButton(texts[27], 'S', texts[21]);
    actionButton.addActionListener(new ExportSelectionAction(this));
    gbc.fill = GridBagConstraints.NONE;
    panel.add(actionButton, gbc);
    gbc.fill = 1;
    gbc.gridheight = 1;
    gbc.weighty = 1.0;
    // The empty label with weighty 1 takes up the spare height, which keeps the rows above it
    // against the top.
    panel.add(new JLabel(blankValue), gbc);
    return panel;
  }

  /**
   * One gbc is shared by the row builders, which run in order and each leave the insets at
   * paddingInsets for the next.
   */
  private JPanel buildOptionsPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = createConstraints();
    panel.setBorder(new TitledBorder(texts[28]));
    addAlignRow(panel, gbc);
    addCheckRow(panel, gbc);
    addModeRow(panel, gbc);
    extraBox = SwingFactory.createCheckBox(texts[5], true, 'd');
    panel.add(extraBox, gbc);
    return panel;
  }

  /**
   * Two entries, keyed blankValue and defaultValue, are placed at positions 0 and 1 ahead of the
   * registry items; bindData uses those positions. readControls casts the selected entry to
   * KeyedLabel, so every entry must be a KeyedLabel.
   */
  private void addAlignRow(JPanel panel, GridBagConstraints gbc) {
    alignLabel = SwingFactory.createLabel(texts[6], 'M');
    panel.add(alignLabel, gbc);
    Vector filteredItems = new Vector();
    filteredItems.addAll(ItemRegistry.getInstance().getItems());
    filteredItems.insertElementAt(new KeyedLabel(blankValue, texts[15]), 0);
    filteredItems.insertElementAt(new KeyedLabel(defaultValue, texts[11]), 1);
    alignCombo = new JComboBox(filteredItems);
    // Links the label's mnemonic to alignCombo, so the mnemonic moves focus to the combo.
    alignLabel.setLabelFor(alignCombo);
    gbc.insets = indentInsets;
    gbc.fill = GridBagConstraints.NONE;
    panel.add(alignCombo, gbc);
    gbc.insets = paddingInsets;
    gbc.fill = GridBagConstraints.HORIZONTAL;
  }

  /**
   * Adds the label, then the four boxes indented under it; bindData later sets their checked state
   * from the saved settings.
   */
  private void addCheckRow(JPanel panel, GridBagConstraints gbc) {
    checkLabel = new JLabel(texts[23]);
    optionBox1 = SwingFactory.createCheckBox(texts[13], true, '4');
    optionBox2 = SwingFactory.createCheckBox(texts[2], true, '5');
    optionBox3 = SwingFactory.createCheckBox(texts[30], true, '6');
    optionBox4 = SwingFactory.createCheckBox(texts[9], true, 'r');
    panel.add(checkLabel, gbc);
    gbc.insets = indentInsets;
    panel.add(optionBox1, gbc);
    panel.add(optionBox2, gbc);
    panel.add(optionBox3, gbc);
    panel.add(optionBox4, gbc);
    gbc.insets = paddingInsets;
  }

  /**
   * The four mode radios share one ButtonGroup, so at most one is selected. readControls stores
   * each one as its own flag, so at most one of wrapText, confirmOnExit, compact and readOnly is
   * saved as true.
   */
  private void addModeRow(JPanel panel, GridBagConstraints gbc) {
    modeLabel = new JLabel(texts[22]);
    modeRadio1 = SwingFactory.createRadioButton(texts[14], 'c', blankValue);
    modeRadio2 = SwingFactory.createRadioButton(texts[26], 'o', blankValue);
    modeRadio3 = SwingFactory.createRadioButton(texts[1], 'v', blankValue);
    modeRadio4 = SwingFactory.createRadioButton(texts[4], 'b', blankValue);
    ButtonGroup group = new ButtonGroup();
    group.add(modeRadio1);
    group.add(modeRadio2);
    group.add(modeRadio3);
    group.add(modeRadio4);
    gbc.insets.top += 2;
    panel.add(modeLabel, gbc);
    gbc.insets = indentInsets;
    gbc.ipadx = 0;
    gbc.ipady = 0;
    panel.add(modeRadio1, gbc);
    panel.add(modeRadio2, gbc);
    panel.add(modeRadio3, gbc);
    panel.add(modeRadio4, gbc);
    gbc.insets = paddingInsets;
  }

  /**
   * The field is read-only with a white background, and its text is cleared by resetFields.
   */
  private void addSecondInfoRow(JPanel panel, GridBagConstraints gbc) {
    secondInfoLabel = new JLabel(texts[16]);
    gbc.insets.top += 5;
    panel.add(secondInfoLabel, gbc);
    gbc.insets.top -= 5;
    secondInfoField = new JTextField();
    secondInfoField.setEditable(false);
    secondInfoField.setBackground(Color.WHITE);
    Font origFont = secondInfoField.getFont();
    secondInfoField.setFont(shrinkFont(origFont, fontShrinkAmount));
    panel.add(secondInfoField, gbc);
  }

  /**
   * Keeps the family, sets the style to plain and lowers the size by shrinkAmount, for example 12
   * minus 2 gives 10.
   */
  private Font shrinkFont(Font f, int shrinkAmount) {
    return FontManager.deriveFont(f, Font.PLAIN,
                                  f.getSize() - shrinkAmount);
  }

  /**
   * Builds the same read-only, smaller-font row as addSecondInfoRow, placed above it.
   */
  private void addFirstInfoRow(JPanel panel, GridBagConstraints gbc) {
    firstInfoLabel = new JLabel(texts[29]);
    gbc.insets.top += 5;
    panel.add(firstInfoLabel, gbc);
    gbc.insets.top -= 5;
    firstInfoField = new JTextField();
    firstInfoField.setEditable(false);
    firstInfoField.setBackground(Color.WHITE);
    Font origFont = firstInfoField.getFont();
    firstInfoField.setFont(shrinkFont(origFont, fontShrinkAmount));
    panel.add(firstInfoField, gbc);
  }

  /**
   * The highlighted row, limited to one, is kept apart from each item's checked state, which
   * MnemonicItem holds and CheckBoxCellRenderer paints. The visible row count and the prototype
   * value fix the viewport size so it does not depend on the item labels.
   */
  private JScrollPane createListScroll() {
    itemList = new JList();
    CheckBoxCellRenderer cellRenderer = new CheckBoxCellRenderer(this);
    itemList.setCellRenderer(cellRenderer);
    itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    itemList.addMouseListener(new MouseHandler(this));
    itemList.addListSelectionListener(new ListSelectionHandler(this));
    itemList.addKeyListener(new ColumnRegistry(this));
    itemList.setVisibleRowCount(12);
    itemList.setPrototypeCellValue(texts[12]);
    JScrollPane scrollPane = new JScrollPane();
    scrollPane.getViewport().add(itemList);
    return scrollPane;
  }

  /**
   * setListData replaces every item, so any checked state set earlier is lost. If no label matches
   * pendingSelection, the first row is highlighted, and an empty list is left with no selection.
   */
  private void restoreSelection() {
    NamedItemList items = buildSettings();
    populateList(items);
    ListModel model = itemList.getModel();
    int numItems = model.getSize();
    if (pendingSelection != null && pendingSelection.length() > 0) {
      MnemonicItem key = findItem(pendingSelection, itemList);
      if (key != null) {
        // The second argument scrolls the list so the chosen row is visible.
        itemList.setSelectedValue(key, true);
      }
    }
    if (itemList.getSelectedIndex() < 0 && numItems > 0) {
      itemList.setSelectedIndex(0);
    }
  }

  /**
   * Linear scan that returns the first item whose label equals the given text, or null when none
   * does; the parameter hides the static field of the same name.
   */
  private MnemonicItem findItem(String pendingSelection, JList list) {
    ListModel model = list.getModel();
    int len = model.getSize();
    for (int i = 0; i < len; ++i) {
      MnemonicItem item = (MnemonicItem) model.getElementAt(i);
      if (item.getLabel().equals(pendingSelection)) {
        return item;
      }
    }
    return null;
  }

  /**
   * Takes a snapshot of the controls as UserSettings and lets SettingsFactory build the item
   * collection from it with the shared StringFilter.
   */
  private NamedItemList buildSettings() {
    SettingsFactory factory = new SettingsFactory();
    factory.setSettings(readControls());
    return factory.create(StringFilter.getInstance());
  }

  /**
   * Each radio group gives at most one true flag among its setters. The title is the chosen
   * parameter name, the tags are that name's registry values, and the message is the key of the
   * alignCombo entry.
   */
  private UserSettings readControls() {
    UserSettings s = new UserSettings();
    s.setShowHeader(radioFirst.isSelected());
    s.setShowFooter(radioSecond.isSelected());
    s.setAutoSave(radioThird.isSelected());
    String selectedOption = (String) itemCombo.getSelectedItem();
    s.setTitle(selectedOption);
    s.setTags(ParamRegistry.getInstance().getValues(selectedOption));
    s.setMessage(((KeyedLabel) alignCombo.getSelectedItem()).getKey());
    s.setShowToolbar(optionBox1.isSelected());
    s.setShowStatusBar(optionBox2.isSelected());
    s.setShowSidebar(optionBox3.isSelected());
    s.setShowGrid(optionBox4.isSelected());
    s.setShowPreview(extraBox.isSelected());
    s.setWrapText(modeRadio1.isSelected());
    s.setConfirmOnExit(modeRadio2.isSelected());
    s.setCompact(modeRadio3.isSelected());
    s.setReadOnly(modeRadio4.isSelected());
    return s;
  }

  /**
   * The array is sized from items.size() and filled in iteration order; each element must be a
   * TextSpan, which is wrapped in a MnemonicItem tied to this panel.
   */
  private void populateList(NamedItemList items) {
    MnemonicItem keys[] = new MnemonicItem[items.size()];
    int n = 0;
    for (Iterator iter = items.iterator(); iter.hasNext();) {
      keys[n++] = new MnemonicItem(this, (TextSpan) iter.next());
    }
    itemList.setListData(keys);
  }

  /**
   * All three radios share one ButtonGroup, so choosing one clears the others.
   */
  private void initRadios(GridBagConstraints gbc) {
    radioFirst = SwingFactory.createRadioButton(texts[8], 'l', texts[3]);
    radioSecond = SwingFactory.createRadioButton(texts[24], 'u', texts[17]);
    radioThird = SwingFactory.createRadioButton(texts[19], 'i', texts[0]);
    ButtonGroup group = new ButtonGroup();
    group.add(radioFirst);
    group.add(radioSecond);
    group.add(radioThird);
  }

  /**
   * On Windows, negative side insets pull the two buttons together. On other platforms
   * primaryButton takes secondaryButton's preferred size so the two match.
   */
  private void initButtons(GridBagConstraints gbc) {
    primaryButton = SwingFactory.createButton(texts[10], 'A', texts[7]);
    secondaryButton = SwingFactory.createButton(texts[25], 'N', texts[20]);
    primaryButton.addActionListener(new ToggleActionListener2(this));
    secondaryButton.addActionListener(new RepaintActionListener(this));
    gbc.gridwidth = 1;
    if (Platform.isWindows()) {
      gbc.insets = new Insets(2, -2, 0, -2);
    } else {
      gbc.insets = new Insets(2, 2, 0, 0);
      Dimension size = secondaryButton.getPreferredSize();
      primaryButton.setPreferredSize(size);
    }
    gbc.gridx = 0;
    add(primaryButton, gbc);
    gbc.gridx = 1;
    add(secondaryButton, gbc);
    gbc.insets = new Insets(2, 2, 2, 2);
  }

  /**
   * Reads the controls, saves the settings and the checked labels, and keeps both in the fields.
   */
  @Override
  public void validate2() throws ConfigException {
    settings = readControls();
    Settings.saveUserSettings(settings);
    selectedNames = getSelectedNames();
    Settings.saveSelectedNames(selectedNames);
  }

  @Override
  public void apply() throws ConfigException {
  }

  /**
   * Only loads the saved settings and checked names; the constructor calls it first.
   */
  @Override
  protected void buildUi() {
    settings = Settings.loadUserSettings();
    selectedNames = Settings.loadSelectedNames();
  }

  /**
   * The first true flag, in the order header, footer, autoSave, picks the radio. When none is
   * true, radioSecond is chosen, and the options group is enabled only in that case, so header and
   * footer both true gives radioFirst with the options disabled. Any RuntimeException skips the
   * remaining steps and goes to handleException, so the constructor still finishes.
   */
  @Override
  public void bindData() {
    try {
      if (settings.isShowHeader()) {
        radioFirst.setSelected(true);
        setControlsEnabled(false);
      } else if (settings.isShowFooter()) {
        radioSecond.setSelected(true);
        setControlsEnabled(true);
      } else if (settings.isAutoSave()) {
        radioThird.setSelected(true);
        setControlsEnabled(false);
      } else {
        radioSecond.setSelected(true);
        setControlsEnabled(true);
      }
      optionBox1.setSelected(settings.isShowToolbar());
      optionBox2.setSelected(settings.isShowStatusBar());
      optionBox3.setSelected(settings.isShowSidebar());
      optionBox4.setSelected(settings.isShowGrid());
      extraBox.setSelected(settings.isShowPreview());
      modeRadio1.setSelected(settings.isWrapText());
      modeRadio2.setSelected(settings.isConfirmOnExit());
      modeRadio3.setSelected(settings.isCompact());
      modeRadio4.setSelected(settings.isReadOnly());
      String selection = settings.getMessage();
      KeyedLabel ls = ItemRegistry.getInstance().find(selection);
      if (ls != null) {
        alignCombo.setSelectedItem(ls);
      } else if (selection.equals(blankValue)) {
        alignCombo.setSelectedIndex(0);
      } else if (selection.equals(defaultValue)) {
        alignCombo.setSelectedIndex(1);
      } else {
        alignCombo.setSelectedIndex(0);
      }
      selection = settings.getTitle();
      try {
        // A non-editable JComboBox keeps its current selection when the value is not in its list;
        // the catch only handles a runtime failure during selection.
        itemCombo.setSelectedItem(selection);
      } catch (Exception exc) {
        itemCombo.setSelectedIndex(0);
      }
      selectItems(selectedNames);
    } catch (RuntimeException exc) {
      AlignIRApp.handleException(exc);
    }
  }

  /**
   * Clears each item, then checks it if its label equals any given name, so a duplicate name does
   * no harm; the array must not be null.
   */
  private void selectItems(String currSelections[]) {
    ListModel model = itemList.getModel();
    int numItems = model.getSize();
    for (int i = 0; i < numItems; ++i) {
      MnemonicItem item = (MnemonicItem) model.getElementAt(i);
      item.setSelected(false);
      String currName = item.getLabel();
      for (int s = 0; s < currSelections.length; ++s) {
        boolean isSelected = currName.equals(currSelections[s]);
        if (isSelected) {
          item.setSelected(true);
        }
      }
    }
  }

  /**
   * Collects the labels of checked items in list order.
   */
  private String[] getSelectedNames() {
    ListModel model = itemList.getModel();
    int numItems = model.getSize();
    Vector currSelections = new Vector();
    for (int i = 0; i < numItems; ++i) {
      MnemonicItem item = (MnemonicItem) model.getElementAt(i);
      boolean isSelected = item.isSelected();
      if (isSelected) {
        currSelections.add(item.getLabel());
      }
    }
    String selectedNames[] = new String[currSelections.size()];
    currSelections.copyInto(selectedNames);
    return selectedNames;
  }

  /**
   * The repaint is needed because the checked state lives in the items, which the list does not
   * watch.
   */
  final void setAllSelected(boolean flag) {
    ListModel model = itemList.getModel();
    int numItems = model.getSize();
    for (int i = 0; i < numItems; ++i) {
      MnemonicItem item = (MnemonicItem) model.getElementAt(i);
      item.setSelected(flag);
    }
    itemList.repaint();
  }

  /**
   * Switches the whole options group and its labels together; itemCombo, the item list and the top
   * radios are left as they are.
   */
  final void setControlsEnabled(boolean enabled) {
    alignCombo.setEnabled(enabled);
    optionBox1.setEnabled(enabled);
    optionBox2.setEnabled(enabled);
    optionBox3.setEnabled(enabled);
    optionBox4.setEnabled(enabled);
    extraBox.setEnabled(enabled);
    modeRadio1.setEnabled(enabled);
    modeRadio2.setEnabled(enabled);
    modeRadio3.setEnabled(enabled);
    modeRadio4.setEnabled(enabled);
    alignLabel.setEnabled(enabled);
    checkLabel.setEnabled(enabled);
    modeLabel.setEnabled(enabled);
  }

  /**
   * Flips the checked state of the highlighted row and repaints; with no highlighted row it does
   * nothing.
   */
  final void resetSelectedItem() {
    int n = itemList.getSelectedIndex();
    if (n >= 0) {
      MnemonicItem item =
          (MnemonicItem) itemList.getModel().getElementAt(n);
      item.toggleSelected();
      itemList.repaint();
    }
  }

  /**
   * setAllSelected must come after restoreSelection, because restoreSelection replaces the items
   * that would otherwise be checked.
   */
  final void resetFields() {
    firstInfoField.setText(blankValue);
    secondInfoField.setText(blankValue);
    restoreSelection();
    setAllSelected(true);
  }
}
