package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.DialogUtils;
import seq.utilities.SpinnerField;
import seq.utilities.SwingFactory;

/**
 * Dialog providing options for sequence alignment settings.
 */
public class AlignmentOptionsDialog extends ShortcutDialog {
  static int mode;
  private static int gapOpenPenalty;
  private static int gapExtendPenalty;
  boolean confirmed;
  private JRadioButton globalModeButton;
  private JButton browseButton;
  private JRadioButton localModeButton;
  private JRadioButton semiModeButton;
  private JRadioButton affineModeButton;
  private JRadioButton pairwiseModeButton;
  SpinnerField gapOpenSpinner;
  SpinnerField gapExtendSpinner;
  private JCheckBox rememberCheckBox;
  private String globalModeLabel;
  private String globalModeTooltip;
  private String browseLabel;
  private String browseTooltip;
  private String localModeLabel;
  private String gapOpenLabel;
  private String localModeTooltip;
  private String semiModeLabel;
  private String semiModeTooltip;
  private String affineModeLabel;
  private String gapExtendLabel;
  private String affineModeTooltip;
  private String rememberLabel;
  private String rememberTooltip;
  private String pairwiseModeLabel;
  private String pairwiseModeTooltip;

  private static final String[] labels;

  static {
    String[] decoded = new String[20];
    int count = 0;
    // each packed string holds encoded entries, each preceded by its length
    // except the first, whose length is given separately
    String packed = "";
    int packedLength = packed.length();
    char entryLength = '\u0004';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++] = decode10(45, toDecodeBuffer(packed.substring(pos, pos + entryLength)));
      if ((pos += entryLength) >= packedLength) break;
      entryLength = packed.charAt(pos);
    }
    packed = "";
    packedLength = packed.length();
    entryLength = '\u001f';
    pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++] = decode10(118, toDecodeBuffer(packed.substring(pos, pos + entryLength)));
      if ((pos += entryLength) >= packedLength) break;
      entryLength = packed.charAt(pos);
    }
    labels = decoded;
    mode = 0;
    gapOpenPenalty = 25;
    gapExtendPenalty = 20;
  }

  /**
   * Creates a dialog to configure alignment parameters.
   *
   * @param parent the parent frame.
   */
  public AlignmentOptionsDialog(Frame parent) {
    super(parent, labels[14], true);
    globalModeLabel = labels[7];
    globalModeTooltip = labels[17];
    browseLabel = labels[19];
    browseTooltip = labels[2];
    localModeLabel = labels[5];
    gapOpenLabel = labels[1];
    localModeTooltip = labels[4];
    semiModeLabel = labels[9];
    semiModeTooltip = labels[16];
    affineModeLabel = labels[18];
    gapExtendLabel = labels[0];
    affineModeTooltip = labels[6];
    rememberLabel = labels[15];
    rememberTooltip = labels[13];
    pairwiseModeLabel = labels[3];
    pairwiseModeTooltip = labels[8];
    confirmed = false;
    buildLayout();
    setResizable(false);
    DialogUtils.prepare(this);
  }

  private void buildLayout() {
    Container contentPane = getContentPane();
    contentPane.setLayout(new GridBagLayout());
    GridBagConstraints cons = defaultConstraints();
    JPanel optionsPanel = createOptionsPanel();
    contentPane.add(optionsPanel, cons);
    loadSettings();
    JRootPane rootPane = getRootPane();
    OkListener okListener = new OkListener(this, null);
    CancelListener cancelListener = new CancelListener(this, null);
    ButtonPanel buttonPanel = new ButtonPanel(
        rootPane, okListener, cancelListener, labels[12], labels[10]);
    buttonPanel.addTo(contentPane);
    pack();
  }

  private JPanel createOptionsPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    GridBagConstraints cons = defaultConstraints();
    globalModeButton = SwingFactory.createRadioButton(globalModeLabel, 'M', globalModeTooltip);
    cons.gridx = 0;
    cons.gridy = 0;
    cons.fill = GridBagConstraints.NONE;
    cons.weightx = 0.0;
    cons.anchor = GridBagConstraints.WEST;
    Insets spaceInsets = cons.insets;
    spaceInsets.top = 4; spaceInsets.bottom = 4; cons.insets = spaceInsets;
    Insets zeroInsets = new Insets(0, 0, 0, 0);
    JPanel globalPanel = new JPanel(new GridBagLayout());
    globalPanel.add(globalModeButton, cons);
    cons.gridx++;
    browseButton = SwingFactory.createButton(browseLabel, 'O', browseTooltip);
    browseButton.addActionListener(new BrowseListener2(this, null));
    globalPanel.add(browseButton, cons);
    cons.gridx = 0; cons.insets = zeroInsets;
    panel.add(globalPanel, cons);
    cons.insets = spaceInsets;
    ++cons.gridy;
    JPanel localPanel = new JPanel(new GridBagLayout());
    cons.insets = zeroInsets;
    panel.add(localPanel, cons);
    cons.insets = spaceInsets;
    localModeButton = SwingFactory.createRadioButton(localModeLabel, 'C', localModeTooltip);
    localPanel.add(localModeButton, cons);
    cons.gridx = GridBagConstraints.RELATIVE;
    cons.fill   = GridBagConstraints.NONE ;
    cons.weightx = 0.0;
    cons.anchor = GridBagConstraints.WEST;
    gapOpenSpinner = new SpinnerField(1, 99, 5, 3, localModeLabel, null);
    JLabel gapOpenLabelObject = new JLabel(gapOpenLabel);
    localPanel.add(gapOpenSpinner, cons);
    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    localPanel.add(gapOpenLabelObject, cons);
    cons.gridy++;
    semiModeButton = SwingFactory.createRadioButton(semiModeLabel, 'g', semiModeTooltip);
    cons.gridx = 0;
    cons.fill = GridBagConstraints.NONE;
    panel.add(semiModeButton, cons);
    cons.gridy++;
    JPanel affinePanel = new JPanel(new GridBagLayout());
    cons.insets = zeroInsets;
    panel.add(affinePanel, cons);
    cons.insets = spaceInsets;
    affineModeButton = SwingFactory.createRadioButton(affineModeLabel, 'N', affineModeTooltip);
    affinePanel.add(affineModeButton, cons);
    gapExtendSpinner = new SpinnerField(1, 40, 5, 3, affineModeLabel, null);
    JLabel gapExtendLabelObject = new JLabel(gapExtendLabel);
    cons.gridx = GridBagConstraints.RELATIVE;
    affinePanel.add(gapExtendSpinner, cons);
    cons.weightx = 1.0;
    cons.fill = GridBagConstraints.HORIZONTAL;
    affinePanel.add(gapExtendLabelObject, cons);
    pairwiseModeButton = SwingFactory.createRadioButton(pairwiseModeLabel, 'U', pairwiseModeTooltip);
    cons.gridx = 0;
    ++cons.gridy;
    cons.insets.bottom = 10;
    cons.weightx = 0.0;
    cons.fill = GridBagConstraints.NONE;
    panel.add(pairwiseModeButton, cons);
    rememberCheckBox = SwingFactory.createCheckBox(rememberLabel, true, 'D');
    rememberCheckBox.setToolTipText(rememberTooltip);
    cons.gridy++;
    panel.add(rememberCheckBox, cons);

    ButtonGroup modeGroup = new ButtonGroup();
    modeGroup.add(globalModeButton);
    modeGroup.add(localModeButton);
    modeGroup.add(semiModeButton);
    modeGroup.add(affineModeButton);
    modeGroup.add(pairwiseModeButton);
    return panel;
  }

  public boolean isConfirmed() {
    return confirmed;
  }

  public int getMode() {
    return mode;
  }

  private void loadSettings() {
    ConfigSettings settings = AlignIRApp.getSettings();
    String contextName = AbstractProcessAction.getContextName();
    gapOpenPenalty = settings.getWidth2();
    gapExtendPenalty = settings.getHeight();
    mode = settings.getMargin();
    gapOpenSpinner.setIntValue(gapOpenPenalty);
    gapExtendSpinner.setIntValue(gapExtendPenalty);
    // with a context name set, modes 0-2 fall through to the affine selection
    if (mode == 0) {
      globalModeButton.setSelected(true);
      if (contextName == null) {
        rememberCheckBox.setSelected(
          AlignIRApp.getSettings().isEnabledFor(labels[11]));
        return;
      }
    }
    if (mode == 1) {
      localModeButton.setSelected(true);
      if (contextName == null) {
        rememberCheckBox.setSelected(AlignIRApp.getSettings().isEnabledFor(labels[11]));
        return;
      }
    }
    if (mode == 2) {
      semiModeButton.setSelected(true);
      if (contextName == null) {
        rememberCheckBox.setSelected(AlignIRApp.getSettings().isEnabledFor(labels[11]));
        return;
      }
    }
    if (mode == 4) {
      pairwiseModeButton.setSelected(true);
      if (contextName != null)
        affineModeButton.setSelected(true);
    } else {
      affineModeButton.setSelected(true);
    }
    rememberCheckBox.setSelected(
      AlignIRApp.getSettings().isEnabledFor(labels[11]));
  }

  final void saveSettings() {
    String contextName = AbstractProcessAction.getContextName();
    ConfigSettings settings = AlignIRApp.getSettings();
    gapOpenPenalty = gapOpenSpinner.getIntValue();
    settings.setWidth2(gapOpenPenalty);
    gapExtendPenalty = gapExtendSpinner.getIntValue();
    settings.setHeight(gapExtendPenalty);

    // with a context name set, modes 0-2 fall through to mode 3
    if (globalModeButton.isSelected()) {
      mode = 0;
      if (contextName == null) {
        settings.setMargin(mode);
        settings.putFlag(labels[11],
          rememberCheckBox.isSelected());
        return;
      }
    }
    if (localModeButton.isSelected()) {
      mode = 1;
      if (contextName == null) {
        settings.setMargin(mode);
        settings.putFlag(labels[11],
          rememberCheckBox.isSelected());
        return;
      }
    }
    if (semiModeButton.isSelected()) {
      mode = 2;
      if (contextName == null) {
        settings.setMargin(mode);
        settings.putFlag(labels[11],
          rememberCheckBox.isSelected());
        return;
      }
    }
    if (pairwiseModeButton.isSelected()) {
      mode = 4;
      if (contextName != null)
        mode = 3;
    } else {
      mode = 3;
    }
    settings.setMargin(mode);
    settings.putFlag(labels[11],
      rememberCheckBox.isSelected());
  }
  
  
  // utility
  
  private static char[] toDecodeBuffer(String str) {
    char[] decodeBuffer = str.toCharArray();
        if (decodeBuffer.length < 2)
            decodeBuffer[0] ^= 0x4c;
    return decodeBuffer;
  }
  
  private static String decode10(int seed, char[] decodeBuffer) {
        for (int i = 0, len = decodeBuffer.length; i < len; i++) {
            int mask = 0x00;
            switch (i % 7) {
                case 0:
                    mask = 0x5e;
                    break;
                case 1:
                    mask = 0x04;
                    break;
                case 2:
                    mask = 0x27;
                    break;
                case 3:
                    mask = 0x63;
                    break;
                case 4:
                    mask = 0x17;
                    break;
                case 5:
                    mask = 0x10;
                    break;
                default:
                    mask = 0x4c;
                    break;
            }
            decodeBuffer[i] = (char)(decodeBuffer[i] ^ (mask ^ seed));
    }
    return new String(decodeBuffer).intern();
  }
}
