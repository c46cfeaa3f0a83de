/*
 * Shows error messages in a dialog that builds its whole layout in the constructor through
 * `jbInit`. `showDialog` sizes and places the window, clears old text and shows it.
 * `appendMessage` adds text, with a separator between messages, and shows the dialog again.
 * `confirmExit` asks whether to quit and ends the process on the first option. Labels, fonts,
 * layout positions and message keys all come from the static `strings` table.
 */
package seq;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.FileUtils;
import seq.utilities.Platform;

public class ErrorDialog extends ShortcutDialog implements MessageDisplay {

JPanel headerPanel;
JLabel titleLabel;
JPanel messagePanel;
JScrollPane scrollPane;
JTextArea messageArea;
JPanel footerPanel;
JTextArea hintArea;
JButton okButton;
JButton cancelButton;
EmptyBorder emptyBorder;
Frame owner;

boolean showHints = true;
boolean confirmed = false;
/**
 * Reset by `showDialog`, so the first message after each showing gets no leading separator unless
 * `AppContext` flags are set.
 */
boolean firstMessage = true;
boolean resizable = false;
ActionListener escapeAction;

/**
 * Uses the application's main frame as owner and leaves out the hint footer.
 */
public ErrorDialog(){
  this(AlignIRApp.getMainFrame(), false);
}

public ErrorDialog(Frame p, boolean showHints) {
  super(p, showHints);
  jbInit(p, showHints);
}

/** Component initialization */
private void jbInit(Frame owner, boolean showHints)
{
  // Stores the frame passed in here, which is the same one given to the superclass constructor.
  this.owner = owner;
  headerPanel = new JPanel();
  titleLabel = new JLabel();
  messagePanel = new JPanel();
  scrollPane = new JScrollPane();
  messageArea = new JTextArea();
  footerPanel = new JPanel();
  int[] flags = AppContext.getFlags();
  hintArea = new JTextArea();
  okButton = new JButton();
  cancelButton = new JButton();
  emptyBorder = new EmptyBorder(0, 0, 0, 0);

  this.setVisible(false);
  // The title-bar close button does nothing, so the dialog is dismissed through its buttons or the
  // Escape key binding.
  this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
  this.getContentPane().setLayout(new BorderLayout(0,0));
  // The dialog is 230 high with the hint footer and 160 without it; `showDialog` may resize it
  // later.
  int dialogHeight = showHints ? 230:160;

  this.setSize(400, dialogHeight);

  headerPanel.setLayout(new GridBagLayout());
  // The `BorderLayout` region names for the header, message and footer panels are taken from
  // `strings`.
  this.getContentPane().add(strings[14], headerPanel);
  titleLabel.setText(strings[2]);
  // A failure to load the icon is swallowed, so the dialog is still built, just without an icon.
  try{
    titleLabel.setIcon(FileUtils.loadImageIcon(strings[7]));
  }catch(Exception e){
  }
  headerPanel.add
  (titleLabel, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(16,16,8,16), 0, 0));
  titleLabel.setFont(new Font(strings[1], Font.BOLD, 24));

  messagePanel.setLayout(new GridBagLayout());
  this.getContentPane().add(strings[4], messagePanel);

  // Together with word wrap, long messages wrap and scroll vertically instead of widening the
  // dialog.
  scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
  scrollPane.setOpaque(true);
  messagePanel.add
  (scrollPane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(8,16,16,16), 0, 32));

  messageArea.setLineWrap(true);
  messageArea.setWrapStyleWord(true);
  messageArea.setEditable(false);
  scrollPane.getViewport().add(messageArea);
  messageArea.setFont(new Font(strings[5], Font.BOLD | Font.ITALIC, 12));
  // Replaces the title set a few lines earlier with a localized string looked up through
  // `Messages`.
  titleLabel.setText(Messages.getString(strings[6]));

  // The footer with the hint text and buttons exists only when `showHints` is true.
  if(showHints) {
    footerPanel.setLayout(new GridBagLayout());
    this.getContentPane().add(strings[11], footerPanel);
    hintArea.setRows(2);
    hintArea.setText(strings[0]);
    hintArea.setLineWrap(true);
    hintArea.setWrapStyleWord(true);
    hintArea.setOpaque(false);

    hintArea.setBorder(emptyBorder);
    hintArea.setEditable(false);
    hintArea.setFont(new Font(strings[5], Font.BOLD, 12));

    // One constraints object is reused for the hint area and the button panel. `gridy RELATIVE`
    // stacks them vertically in a single column.
    GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new java.awt.Insets(0, 20, 0, 12);
    gridBagConstraints.ipadx = 2;
    gridBagConstraints.ipady = 12;
    footerPanel.add(hintArea, gridBagConstraints);

    ButtonPanel bp = this.createConfirmDialog();
    // Buttons are anchored to the right on the primary platform family when no flags are set, and
    // centered otherwise. Setting `weighty` to 0 keeps the button row from taking extra height.
    if (Platform.isPrimaryFamily() && flags == null) {
        gridBagConstraints.anchor = GridBagConstraints.EAST;
    }
    else {
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
    }
    gridBagConstraints.weighty = 0.0;
    footerPanel.add(bp, gridBagConstraints);
  }
}

/**
 * OK is wired to a `CloseDialogListener` and cancel to a `HideWindowListener`, both given this
 * dialog. The secondary button is hidden.
 */
private ButtonPanel createConfirmDialog() {
  String ok = Messages.getString(strings[9]);
  String cancel = Messages.getString(strings[13]);
  CloseDialogListener okListener = new CloseDialogListener(this);
  HideWindowListener cancelListener = new HideWindowListener(this);
  ButtonPanel buttonPanel = new ButtonPanel(this.getRootPane(), okListener, cancelListener, ok, cancel);
  buttonPanel.setSecondaryVisible(false);
  return buttonPanel;
}

/**
 * Packs the dialog, enforces a minimum width of 400, centers it horizontally and places it a third
 * of the way down. For example, a 400x200 dialog on a 1920x1080 screen lands at (760, 293).
 */
public void showDialog() {
  pack();
  Dimension frameSize = this.getSize();
  if(frameSize.width < 400) {
    frameSize.width = 400;
    this.setSize(400, frameSize.height);
  }
  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  this.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 3);
  firstMessage = true;
  // Clears earlier messages so each showing starts empty.
  messageArea.setText("");
  this.setVisible(true);
}

/**
 * The options are listed as exit, then cancel. Choice 0 tries to close the open file, ignoring any
 * error, then exits with status 1; any other return value leaves the dialog open.
 */
final void confirmExit(){
  String exit = Messages.getString(strings[3]);
  String cancel = Messages.getString(strings[8]);
  String message = Messages.getString(strings[10]);
  String[] options = {exit, cancel};
  int choice = OptionDialog.showDialog(AlignIRApp.getAppTitle(),
                                       message,
                                       JOptionPane.WARNING_MESSAGE,
                                       options);
  switch(choice){
    case 0:
      try{AlignIRApp.getItemTree().closeFile();}catch(Exception e){}
      System.exit(1);
    default:break;
  }
}
 @Override
 public void appendMessage(String message){
  int[] flags = AppContext.getFlags();
  if(firstMessage){
    firstMessage = false;
    if(flags != null){
      messageArea.append(strings[12]);
    }
  }else{
    messageArea.append(strings[12]);
  }
  messageArea.append(message);
  show();
}
@Override
protected JRootPane createRootPane() {
    escapeAction = new ModalDialogCloser(this);
    JRootPane rootPane = new JRootPane();
    rootPane.registerKeyboardAction(escapeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
        0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
}
boolean sized = false;
@Override
public void addNotify() {
    Dimension size = getSize();
    super.addNotify();
    if (sized){
        return;
    }
    sized = true;
    Insets insets = getInsets();
    setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
}
// flag holder: null on the normal path
static int[] getState() {
    return null;
}

/**
 * Filled once in the static block; the indexes used above pick labels, font names, layout regions
 * and message keys.
 */
private static final String[] strings;

static {
  String[] decoded = new String[15];
  int count = unpackStrings(decoded, 0, "", 98, 83);
  unpackStrings(decoded, count, "", 12, 121);
  strings = decoded;
}

/**
 * Splits a packed literal into its length-prefixed parts and decodes each part
 * into the target array, starting at index. Returns the next free index.
 */
private static int unpackStrings(String[] target, int index, String packed, int partLength, int key) {
  // Reads parts laid out as part, length character, part, and so on, starting from `partLength`.
  // Returns the next free index.
  int position = 0;
  if (packed.length() > 0) while (true) {
    target[index++] = decode(key, toChars(packed.substring(position, position + partLength)));
    position += partLength;
    if (position >= packed.length()) {
      return index;
    }
    partLength = packed.charAt(position);
    position++;
  }
  return index;
}

private static char[] toChars(String part) {
  char[] chars = part.toCharArray();
  // A one-character part also gets a fixed XOR before decoding.
  if (chars.length < 2) {
    chars[0] ^= 0x77;
  }
  return chars;
}

private static String decode(int key, char[] chars) {
  // XORs each character with `key` combined with a mask chosen by `i % 7`, then interns the
  // result.
  for (int i = 0; i < chars.length; i++) {
    int mask;
    switch (i % 7) {
      case 0:
        mask = 101;
        break;
      case 1:
        mask = 48;
        break;
      case 2:
        mask = 61;
        break;
      case 3:
        mask = 48;
        break;
      case 4:
        mask = 60;
        break;
      case 5:
        mask = 108;
        break;
      default:
        mask = 119;
        break;
    }
    chars[i] = (char) (chars[i] ^ (key ^ mask));
  }
  return new String(chars).intern();
}
}
