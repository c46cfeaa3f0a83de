/*
 * Builds and shows a modal options dialog over the main frame, with an optional description area
 * and an optional group of four radio buttons plus a character combo box. The constructor lays out
 * the panels, attaches confirm, cancel and close listeners, and then calls setVisible(true), which
 * blocks until the dialog closes. Callers therefore read isCancelled, getTimeout and getSeparator
 * after the constructor returns. Commands 130 and 131 get a different description, hide radioFirst
 * and map the default setting to radioSecond. All text comes from the strings table that the
 * static initializer builds when the class loads.
 */
package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.border.LineBorder;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/**
 * Modal dialog that shows a description of an operation and lets the user
 * choose among its options.
 */

public class SequenceOptionsDialog extends ShortcutDialog {
  /**
   * Creates a SequenceOptionsDialog, builds its contents and shows it.
   * 
   * @param descNeeded whether the dialog should show a description of the
   *          operation
   * @param operationCode the value shown inside the description text
   * @param hasOptions whether or not to expose the user options
   * @param commandName the operation to show options for
   */
  public SequenceOptionsDialog(boolean descNeeded, int operationCode,
      boolean hasOptions, int commandName) {
    super(AlignIRApp.getMainFrame(), true);
    setTitle(strings[2]);
    // mode keeps the command code so the listeners can see which operation the dialog was opened
    // for.
    mode = commandName;
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.gridx = GridBagConstraints.RELATIVE;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = GridBagConstraints.RELATIVE;
    constraints.weighty = 1.0;
    constraints.insets.top = 5;
    constraints.insets.left = 5;
    constraints.insets.right = 5;
    Container contentPane = super.getContentPane();
    contentPane.setLayout(new GridBagLayout());
    JPanel mainPanel = new JPanel(new GridBagLayout());
    // On Windows the border is gray with rounded corners; on other platforms it is black and
    // square.
    boolean isWin = Platform.isWindows();

    Color c = isWin ? Color.gray : Color.black;
    mainPanel.setBorder(new LineBorder(c, 1, isWin));

    if (descNeeded)
      addDescription(operationCode, commandName, mainPanel);
    if (hasOptions)
      addOptions(commandName, mainPanel, descNeeded);
    contentPane.add(mainPanel, constraints);
    JRootPane root = super.getRootPane();

    // The same dialog instance is passed to each listener, and the ButtonPanel attaches to the
    // root pane before addTo places it below mainPanel.
    new ButtonPanel(root, new ConfirmListener(this, null), new CancelListener(this, null),
        strings[8], strings[15], strings[16]).addTo(contentPane);
    // pack must run before positionWindow so the window is placed using its final size, and
    // setVisible must come last because a modal dialog blocks the constructor from that point on.
    pack();
    super.setResizable(false);
    WindowUtils.positionWindow(this);
    addWindowListener(new CloseListener(this, null));
    setVisible(true);
  }

  /**
   * Adds a description of the given operation to the target panel.
   * 
   * @param operationCode the value shown inside the description text
   * @param commandName the operation being described
   * @param target the panel to add the description to
   */
  private void addDescription(int operationCode, int commandName, JPanel target) {
    String text;
    // Commands 130 and 131 use one description prefix and every other code uses another;
    // operationCode is inserted between that prefix and strings[7].
    if (commandName == 130
        || commandName == 131)
      text = strings[9] + operationCode + strings[7];
    else
      text = strings[10] + operationCode + strings[7];
    JTextArea descriptionArea = createTextArea(text, 3, textColumns);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = GridBagConstraints.RELATIVE;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets.left = 5;
    target.add(descriptionArea, c);
  }

  private void addOptions(int commandName, JPanel panel, boolean hasDescription) {
    // initControls creates the buttons and the combo, so it must run before restoreSelection,
    // which selects among them.
    initControls(commandName, hasDescription);
    restoreSelection(commandName);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = 5;
    c.insets.bottom = 5;
    c.insets.left = 5;
    c.gridx = GridBagConstraints.RELATIVE;
    panel.add(mainText, c);
    Insets indent = new Insets(0, 0, 0, 0);
    indent.left = 10;
    c.insets = indent;
    panel.add(radioSecond, c);
    // radioFirst is left out for 130 and 131, and restoreSelection never selects it for those
    // commands, so the selected button is always one that is shown.
    if (commandName != 131
        && commandName != 130)
      panel.add(radioFirst, c);
    // A RELATIVE width for radioThird keeps charCombo on the same row to its right, and fill NONE
    // lets the combo keep its widened preferred size.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.weightx = 0.0;
    panel.add(radioThird, c);
    c.weightx = 1.0;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.NONE;
    panel.add(charCombo, c);
    c.weightx = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    panel.add(radioFourth, c);
    c.insets = new Insets(0, 0, 0, 0);
    c.insets.top = 10;
    c.insets.left = 5;
    c.weighty = 1.0;
    panel.add(noteText, c);
  }

  /**
   * Gives a note for commands 120/121 or 130/131; any other code gets an empty note.
   */
  private String labelFor(int commandName) {
    String result = "";
    switch (commandName) {
      case 120:
      case 121:
        result = strings[17];
        break;
      case 130:
      case 131:
        result = strings[18];
    }
    return result;
  }

  private void initControls(int commandName, boolean hasDescription) {
    radioFirst = SwingFactory.createRadioButton(strings[3], 'W', strings[12]);
    radioSecond = SwingFactory.createRadioButton(strings[6], 'U', strings[1]);
    radioThird = SwingFactory.createRadioButton(strings[11], 'R', strings[4]);
    radioFourth = SwingFactory.createRadioButton(strings[0], 'v', strings[5]);
    // The combo offers the document's value characters, boxed as Character objects so that the
    // Character passed later to setSelectedItem can match one of them by equality.
    char[] validChars = Application.getSequenceDoc().getValueChars();
    Character[] charObjs = new Character[validChars.length];
    for (int i = 0; i < validChars.length; i++)
      charObjs[i] = new Character(validChars[i]);
    charCombo = new JComboBox(charObjs);
    Dimension d = charCombo.getPreferredSize();
    // The preferred width grows by half and is truncated, e.g. 41 becomes 61.
    d.width = (int) (d.width * 1.5);
    charCombo.setPreferredSize(d);
    // The group lets only one of the four radio buttons be selected at a time.
    ButtonGroup group = new ButtonGroup();
    group.add(radioFirst);
    group.add(radioSecond);
    group.add(radioThird);
    group.add(radioFourth);
    // The prefix is added only when a description is shown above the options.
    mainText = createTextArea(
        (hasDescription ? strings[14] : "")
            + strings[13],
        4, textColumns);
    noteText = createTextArea(labelFor(commandName), 2, textColumns);
  }

  /**
   * Selects the controls that match the stored settings for the given command.
   * 
   * @param commandName the particular type of action to get settings of
   */
  private void restoreSelection(int commandName) {
    ConfigSettings settings = Application.getSequenceDoc();
    // Stored codes 100 to 103 each map to one radio button; any other value leaves the group with
    // nothing selected.
    int lookupSize = settings.lookupSize(commandName);
    char separator2 = settings.getSeparator2();
    if (lookupSize == 100)
      if (commandName == 130
          || commandName == 131)
        radioSecond.setSelected(true);
      else
        radioFirst.setSelected(true);
    else if (lookupSize == 103)
      radioSecond.setSelected(true);
    else if (lookupSize == 101)
      radioThird.setSelected(true);
    else if (lookupSize == 102)
      radioFourth.setSelected(true);

    charCombo.setSelectedItem(new Character(separator2));
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public int getTimeout() {
    return timeout;
  }

  public char getSeparator() {
    return separator;
  }
  private final String helpText = strings[16];

  private JRadioButton radioSecond;
  JRadioButton radioFirst;
  JRadioButton radioThird;
  JRadioButton radioFourth;
  private JTextArea mainText;
  private JTextArea noteText;
  JComboBox charCombo;
  boolean cancelled = false;
  /**
   * These defaults are what the getters return if nothing assigns the fields while the dialog is
   * open.
   */
  int timeout = 103;
  char separator = '_';
  private final String lowerLabel = strings[3];
  private final String upperLabel = strings[6];
  private final String gapLabel = strings[11];
  private final String noneLabel = strings[0];
  private final String lengthLabel = strings[12];
  private final String checkLabel = strings[1];
  private final String reverseLabel = strings[4];
  private final String sizeLabel = strings[5];
  private final char firstKey = 'W';
  private final char secondKey = 'U';
  private final char thirdKey = 'R';
  private final char fourthKey = 'v';
  private final String prefixText = strings[14];
  private final String emptyText = "";
  private final String suffixText = strings[13];
  /**
   * Field initializers run before the constructor body, so textColumns is already set when
   * addDescription and initControls use it.
   */
  private int textColumns = Platform.isWindows() ? 30 : 40;
  int mode;

  /**
   * The text area is read-only, transparent and word-wrapping, and borrows a JLabel's font so it
   * reads like a multi-line label.
   */
  private JTextArea createTextArea(String initialText, int rowCount,
      int colCount) {
    JTextArea textArea = new JTextArea(initialText, rowCount, colCount);
    JLabel temp = new JLabel();
    textArea.setFont(temp.getFont());
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setOpaque(false);
    textArea.setEditable(false);
    return textArea;
  }


  /**
   * Only a one-character chunk is changed, by XOR with 91; longer chunks pass through unchanged.
   */
  private static char[] xorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 91;
    return chars;
  }

  /**
   * Each character is XORed with hint combined with a key that repeats every seven positions, and
   * the result is interned.
   */
  private static String decodeString(int hint, char[] a)
  {
    int len = a.length;
    for (int i = 0; i < len; i++)
    {
      int key;
      switch (i % 7)
      {
        case 0: 
          key = 52;
          break;
        case 1: 
          key = 117;
          break;
        case 2: 
          key = 40;
          break;
        case 3: 
          key = 73;
          break;
        case 4: 
          key = 27;
          break;
        case 5: 
          key = 90;
          break;
        default:
          key = 91;
          break;
      }
      a[i] = ((char)(a[i] ^ (hint ^ key)));
    }
    return new String(a).intern();
  }

  private static final String strings[];
  static {
    String[] decoded = new String[19];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '!';
    int pos = -1;
    int hint = 73;
    boolean lastPart = false;
    // two packed parts, each a run of chunks where every chunk after the
    // first is preceded by its length
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++] = decodeString(hint, xorChars(packed.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      packed = "";
      packedLength = packed.length();
      chunkLength = 'g';
      pos = -1;
      hint = 118;
      lastPart = true;
    }
    strings = decoded;
  }
}
