package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import seq.ConfigSettings;
import seq.InstallTask;
import seq.app.AlignIRApp;

@SuppressWarnings("serial")
public class OptionsDialogPanel extends SettingsDialog {

  public static String promptText;
  public static String firstOptionName;
  public static String thirdOptionName;
  public static String fourthOptionName;

  private void buildTips() {
    secondOptionName = InstallTask.getFolderName();
    firstTip = strings8[10] + firstOptionName + strings8[15] + promptText.trim()+strings8[11]+title;
    secondTip = strings8[10] + secondOptionName + strings8[14] + secondOptionName+strings8[3]+promptText.trim()+strings8[11]+title;
    thirdTip = strings8[10] + thirdOptionName + strings8[6] + promptText.trim()+strings8[11]+title;
    fourthTip = strings8[10] + fourthOptionName + strings8[1] + promptText.trim()+strings8[0]+title;
  }

  @Override
  boolean hasOption() {
    return false;
  }

  @Override
  public String getHeading() {
    return strings8[16];
  }

  @Override
  String getSummary() {
    return strings8[5];
  }

  @Override
  String getTargetName() {
    return strings8[4];
  }

  protected JRadioButton firstRadio;
  protected JRadioButton secondRadio;
  protected JRadioButton thirdRadio;
  protected JRadioButton fourthRadio;
  static String secondOptionName;
  protected static String firstTip;
  protected static String secondTip;
  protected static String thirdTip;
  protected static String fourthTip;

  @SuppressWarnings("static-access")
public OptionsDialogPanel(final java.awt.Frame frame) {
    super(frame, strings8[12]);
    pageTitle = strings8[7];
    applyTitle(pageTitle);
  }

  @Override
  protected InfoTextPanel createPrimaryTab() {
    buildTips();
    InfoTextPanel infoTextPanel =
        new InfoTextPanel(this);
    infoTextPanel.setMessage(pageTitle);

    JPanel panel = infoTextPanel.topPanel;
    GridBagConstraints constraints = createConstraints();
    constraints.weighty = 0.0;
    constraints.insets.top = 2;
    constraints.weightx = 0.0;
    constraints.insets = new Insets(0, 0, 0, 0);
    constraints.fill = GridBagConstraints.NONE;
    constraints.anchor = GridBagConstraints.WEST;
    panel.add(new JLabel(promptText), constraints);
    constraints.weightx = 1.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    JLabel label = new JLabel("");
    panel.add(label, constraints);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weighty = 0.0;
    panel.add(new JLabel(""), constraints);

    firstRadio = this.createRadioButton(firstOptionName, 'm', null, firstTip);
    secondRadio = this.createRadioButton(secondOptionName, 'W', null, secondTip);
    thirdRadio = this.createRadioButton(thirdOptionName, 'a', null, thirdTip);
    fourthRadio = this.createRadioButton(fourthOptionName, 'b', null, fourthTip);
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(firstRadio);
    buttonGroup.add(secondRadio);
    buttonGroup.add(thirdRadio);
    buttonGroup.add(fourthRadio);
    {
      JPanel panel2 = new JPanel(new GridBagLayout());
      constraints.insets.top = 5;
      constraints.insets.left = 10;
      panel2.add(firstRadio, constraints);
      constraints.insets.top = 0;
      panel2.add(secondRadio, constraints);
      panel2.add(thirdRadio, constraints);
      constraints.insets.bottom = 5;
      panel2.add(fourthRadio, constraints);
      panel.add(panel2, constraints);
    }
    constraints.weighty = 1.0;
    panel.add(new JLabel(""), constraints);

    return infoTextPanel;
  }

  @Override
  protected void loadSettings() {
    super.loadSettings();
    ConfigSettings configSettings = AlignIRApp.getSettings();
    if (configSettings.isShowPageNumbers())
      firstRadio.setSelected(true);
    else if (configSettings.isShowDate())
      secondRadio.setSelected(true);
    else if (configSettings.isShowTime())
      thirdRadio.setSelected(true);
    else
      fourthRadio.setSelected(true);
  }

  @Override
  protected void applyChanges() {
    ConfigSettings configSettings = AlignIRApp.getSettings();
    configSettings.setShowPageNumbers(firstRadio.isSelected());
    configSettings.setShowDate(secondRadio.isSelected());
    configSettings.setShowTime(thirdRadio.isSelected());
  }

  private static final String[] strings8;

  // Decodes the string table.
  static {
    String[] decoded = new String[17];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0004';
    int offset = -1;
    if (length > 0) outer:
    while (true) {
      int key = 25;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '6';
            offset = -1;
            break;
        }
        key = 35;
        offset++;
        chunk = encoded.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    strings8 = decoded;
    promptText = strings8[2];
    firstOptionName = strings8[9];
    thirdOptionName = strings8[8];
    fourthOptionName = strings8[13];
  }

  private static char[] toChars(final String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 8;
    }
    return chars;
  }

  private static String decode(final int key, final char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 18;
          break;
        case 1:
          mask = 71;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 22;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 91;
          break;
        default:
          mask = 8;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
