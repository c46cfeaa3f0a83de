package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.FileChooser;
import seq.commondialogs.WarningDlg;
import seq.utilities.Platform;
import seq.utilities.ScaledTextArea;
import seq.utilities.SwingFactory;

public class OutputSettingsPanel extends SettingsPanelBase
{
  /**
   * The decoded label table.
   */
  private static final String[] labels;

  // Decodes the label table from the packed strings

  static
  {
    String[] decoded = new String[49];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunkLength = '\u000e';
    int index = -1;
    int key = 105;
    if (length > 0) while (true)
    {
      index++;
      String chunk = packed.substring(index, index + chunkLength);
      decoded[count++] = decode(key, toChars(chunk));
      if ((index += chunkLength) < length)
      {
        chunkLength = packed.charAt(index);
      }
      else if (key == 105)
      {
        packed = "";
        length = "".length();
        chunkLength = '\u0018';
        index = -1;
        key = 75;
      }
      else
      {
        break;
      }
    }
    labels = decoded;
  }

  /**
   * True if the URL radio button is selected.
   */
  private boolean localSelected;

  /**
   * True if overwrite option is <em>not</em> selected.
   */
  private boolean flagOn;

  /**
   * Full path name of the settings file.
   */
  private String savedPath;

  /**
   * True if the running flag of the context is set.
   */
  boolean pending = false;

  // Constant UI values

  private final String titleText =
      labels[4];

  private final String fileLabel =
      labels[34];

  private final String filesTitle =
      labels[47];

  private final String fileRadioText =
      labels[23];

  private final char fileMnemonic = 'D';

  private final String browseText =
      labels[10];

  private final String urlRadioText =
      labels[25];

  private final char urlMnemonic = 'C';

  private final String urlHint =
      labels[16];

  private final String detailHint =
      labels[21];

  private final String helpTitle =
      labels[28];

  private final String overwriteText =
      labels[18];

  private final String saveText =
      labels[32];

  private final char saveMnemonic = 'S';

  private final String saveTip =
      labels[2];

  private final String warningText =
      labels[43];

  private final String loadText =
      labels[40];

  private final char loadMnemonic = 'L';

  private final String loadTip =
      labels[42];

  private final String hintTitle =
      labels[31];

  private final String overwriteLabel =
      labels[20];

  private final String buttonLabel = Platform.isWindows() ?
      labels[8] : labels[48];

  // Visual components

  /**
   * The file radio button.
   */
  JRadioButton fileRadio;

  /**
   * The URL radio button.
   */
  JRadioButton urlRadio;

  /**
   * The overwrite check box.
   */
  JCheckBox overwriteBox;

  /**
   * The save settings button.
   */
  private JButton saveButton;

  /**
   * The load settings button.
   */
  private JButton loadButton;

  /**
   * The browse for file button.
   */
  private JButton browseButton;

  /**
   * The settings file path field.
   */
  JTextField pathField;

  /**
   * The overwrite text area.
   */
  private ScaledTextArea overwriteArea;

  /**
   * The save warning text area.
   */
  private ScaledTextArea warningArea;

  /**
   * The file selection text area.
   */
  private ScaledTextArea detailArea;

  /**
   * The overwrite help text area.
   */
  private ScaledTextArea hintArea;

  /**
   * The panels that must also be loaded and saved.
   */
  private SettingsPanelBase[] peers = null;

  /**
   * The radio button action listener.
   */
  OpenDialogListener actionHandler = new OpenDialogListener(this, null);

  /**
   * Dirty flag, cleared when the values are bound or committed.
   */
  boolean dirty = false;

  /**
   * Creates a new output settings panel.
   */
  public OutputSettingsPanel()
  {
    summary = titleText;
    label = fileLabel;
    buildUi();
    initComponents();
    buildLayout();
    bindData();
  }

  /**
   * Sets the peer array.
   *
   * @param array the array of peer panels
   */
  public void setPeers(SettingsPanelBase[] array)
  {
    peers = array;
  }

  /**
   * Stores the component values in the context.
   *
   * @throws ReportedException if a problem with a panel value
   * is detected
   */
  @Override
  public void validate2() throws ReportedException
  {

    // Get model values from component values

    flagOn = !overwriteBox.isSelected();
    localSelected = urlRadio.isSelected();
    savedPath = pathField.getText();
    if (isModified())
    {
      saveFile();
    }

    // Update shared context values

    context.setFlagOn(flagOn);
    context.setShowToolbar(localSelected);
    savedPath = normalizePath(savedPath);
    context.setCurrentUser(savedPath);
    context.setRunning(pending);
  }

  /**
   * Returns the specified file path if the context can use the file, else
   * the empty string.
   *
   * @param path the file path to check
   * @return the path or the empty string
   */
  private String normalizePath(String path)
  {
    File file = new File(path);
    try
    {
      return context.isUsable(file) ?
          path : "";
    }
    catch (Throwable ex)
    {
      return "";
    }
  }

  /**
   * Hands the selected settings file to the context: the file in the path
   * field in URL mode, else the default file.
   */
  private void saveFile()
  {
    File file;
    if (urlRadio.isSelected())
    {
      String path = pathField.getText();
      file = new File(path);
      context.loadFrom(file);
      return;
    }
    file = new File(ConfigSettings.getDataRoot(), ConfigSettings.
        getPrimaryFileName());
    context.loadFrom(file);
  }

  /**
   * Returns true if the context does not match the component values, that
   * is, if the mode or the URL mode path have been changed.
   *
   * @return {@code true} if the settings have been changed
   */
  private boolean isModified()
  {
    boolean modified = context.isShowToolbar() != urlRadio.isSelected();

    if (!modified && urlRadio.isSelected())
    {
      String path = pathField.getText().trim();
      String savedPath = context.getCurrentUser().trim();
      if (!path.equals(savedPath))
      {
        modified = true;
      }
    }
    return modified;
  }

  /**
   * Falls back to file mode if URL mode is selected and the path field is
   * empty.
   *
   * @throws ReportedException if a problem with a panel value
   * is detected
   */
  @Override
  public void apply() throws ReportedException
  {
    if (urlRadio.isSelected())
    {
      String path = pathField.getText();
      if (path == null || path.length() < 1)
      {
        selectUrlMode(false);
      }
    }
  }

  /**
   * Loads the panel values from the context.
   */
  @Override
  protected void buildUi()
  {
    localSelected = context.isShowToolbar();
    flagOn = context.isFlagOn();
    savedPath = normalizePath(context.getCurrentUser());
    pending = context.isRunning();
  }

  /**
   * Binds the UI values to the components.
   */
  @Override
  protected void bindData()
  {
    fileRadio.setSelected(!localSelected);
    urlRadio.setSelected(localSelected);
    pathField.setText(savedPath);
    overwriteBox.setSelected(!flagOn);
    dirty = false;
    pending = context.isRunning();
  }

  /**
   * Creates the UI components.
   */
  private void initComponents()
  {

    // Build the radio buttons

    fileRadio = SwingFactory.createRadioButton(fileRadioText,
        fileMnemonic, browseText);
    urlRadio = SwingFactory.createRadioButton(urlRadioText, urlMnemonic,
        urlHint);
    urlRadio.addActionListener(actionHandler);
    fileRadio.addActionListener(actionHandler);
    ButtonGroup group = new ButtonGroup();
    group.add(fileRadio);
    group.add(urlRadio);

    // Build the pathField field

    pathField = new JTextField(10);
    pathField.setToolTipText(labels[14]);
    pathField.getDocument().addDocumentListener(new DocumentWatcher(this,
        null));

    // Build the browse button

    browseButton = SwingFactory.createButton(buttonLabel, 'b',
        labels[46]);
    browseButton.addActionListener(new BrowseListener(this, null));

    // Build the overwrite text area

    overwriteArea = new ScaledTextArea(overwriteText);
    overwriteArea.setOpaque(false);
    overwriteArea.setEditable(false);
    overwriteArea.setLineWrap(true);
    overwriteArea.setWrapStyleWord(true);

    // Build the warning text area

    warningArea = new ScaledTextArea(warningText);
    warningArea.setOpaque(false);
    warningArea.setEditable(false);
    warningArea.setLineWrap(true);
    warningArea.setWrapStyleWord(true);

    // Build the file selection text area

    detailArea = new ScaledTextArea(detailHint);
    detailArea.setOpaque(false);
    detailArea.setEditable(false);
    detailArea.setLineWrap(true);
    detailArea.setWrapStyleWord(true);

    // Build the overwrite help text area

    hintArea = new ScaledTextArea(hintTitle);
    hintArea.setOpaque(false);
    hintArea.setEditable(false);
    hintArea.setLineWrap(true);
    hintArea.setWrapStyleWord(true);

    // Build the overwriteBox check box

    overwriteBox = new JCheckBox(overwriteLabel, false);
    overwriteBox.addActionListener(new OverwriteListener(this));

    // Build the saveButton save button

    saveButton = SwingFactory.createButton(saveText, saveMnemonic,
        saveTip);

    // Build the loadButton load button

    loadButton = SwingFactory.createButton(loadText, loadMnemonic,
        loadTip);
    loadButton.addActionListener(new OpenFileAction(this, null));
    saveButton.addActionListener(new ChooseFileAction(this));

    // Wire focus listeners

    urlRadio.addFocusListener(helper);
    overwriteBox.addFocusListener(helper);
    saveButton.addFocusListener(helper);
    loadButton.addFocusListener(helper);
    pathField.addFocusListener(helper);
    overwriteArea.addFocusListener(helper);
    warningArea.addFocusListener(helper);
    detailArea.addFocusListener(helper);
    hintArea.addFocusListener(helper);

    pathField.addFocusListener(helper);
    pathField.addFocusListener(new FocusGainedAdapter(this));
    FocusTracker2 tracker = new FocusTracker2(this);
    fileRadio.addFocusListener(tracker);
    overwriteBox.addFocusListener(tracker);
    saveButton.addFocusListener(tracker);
    loadButton.addFocusListener(tracker);
    overwriteArea.addFocusListener(tracker);
    warningArea.addFocusListener(tracker);
    hintArea.addFocusListener(tracker);
  }

  /**
   * Lays out the panel components.
   */
  private void buildLayout()
  {
    JPanel outerPanel = new JPanel(new GridBagLayout());
    JPanel innerPanel;
    outerPanel.setBorder(new TitledBorder(summary));
    GridBagConstraints c = createConstraints();
    add(outerPanel, c);
    innerPanel = buildFilePanel();
    JPanel textPanel = buildTextPanel();
    outerPanel.add(innerPanel, c);
    outerPanel.add(textPanel, c);
  }

  /**
   * Returns the inner file panel.
   *
   * @return the file panel
   */
  private JPanel buildFilePanel()
  {
    GridBagConstraints c = createConstraints();
    JPanel innerPanel = new JPanel(new GridBagLayout());
    innerPanel.setBorder(new TitledBorder(filesTitle));
    JTextField area1 = new JTextField(10);
    area1.setText(ConfigSettings.getDataRoot());
    area1.setEditable(false);
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    innerPanel.add(fileRadio, c);
    c.gridy += c.gridheight;
    innerPanel.add(area1, c);
    c.gridy += c.gridheight;
    innerPanel.add(urlRadio, c);
    c.gridy += c.gridheight;
    c.gridheight = 3;
    c.gridwidth = 2;
    innerPanel.add(detailArea, c);
    c.gridy += c.gridheight;
    c.gridheight = 1;
    c.gridwidth = 1;
    innerPanel.add(pathField, c);
    c.gridx = 1;
    c.weightx = 0;
    innerPanel.add(browseButton, c);
    c.gridy += c.gridheight;
    c.gridwidth = 2;
    c.gridx = 0;
    c.gridheight = 2;
    innerPanel.add(hintArea, c);
    c.gridy += c.gridheight;
    c.gridheight = 1;
    innerPanel.add(overwriteBox, c);
    return innerPanel;
  }

  /**
   * Returns the inner text panel.
   *
   * @return the text panel
   */
  private JPanel buildTextPanel()
  {
    GridBagConstraints c = createConstraints();
    JPanel innerPanel = new JPanel(new GridBagLayout());
    innerPanel.setBorder(new TitledBorder(helpTitle));
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 3;
    c.gridwidth = 4;
    c.gridy = 0;
    c.weightx = 1;
    innerPanel.add(overwriteArea, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.gridheight = 1;
    c.gridwidth = 3;
    c.gridx = 0;
    c.gridy = 3;
    c.weightx = 1;
    innerPanel.add(new JLabel(), c);
    c.gridy = 3;
    c.anchor = GridBagConstraints.EAST;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.gridx = 3;
    c.weightx = 0;
    innerPanel.add(saveButton, c);
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 3;
    c.gridwidth = 4;
    c.gridy = 4;
    c.gridx = 0;
    c.weightx = 1;
    innerPanel.add(warningArea, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.EAST;
    c.gridheight = 1;
    c.gridwidth = 3;
    c.gridx = 0;
    c.gridy = 7;
    c.weightx = 1;
    innerPanel.add(new JPanel(), c);
    c.anchor = GridBagConstraints.EAST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 3;
    c.gridy = 7;
    c.weightx = 0;
    innerPanel.add(loadButton, c);
    return innerPanel;
  }

  /**
   * Propagates the specified temporary context to the peer panels.
   */
  private void notifyPeers(ConfigSettings currentContext)
  {
    ConfigSettings previousContext = context;
    int lim;

    if (peers == null)
    {
      throw new FormatException(labels[35]);
    }
    lim = peers.length;
    for (int i = 0; i < lim; ++i)
    {
      SettingsPanelBase panel = peers[i];
      if (panel.equals(this))
      {
        continue;
      }
      panel.setContext(currentContext);
      panel.refresh();
      panel.setPanelEnabled(true);
      panel.setContext(previousContext);
      panel.buildUi();
    }
  }

  /**
   * Shows a file chooser that starts in the default directory.
   *
   * @return the chosen file
   */
  final File defaultFile()
  {
    return FileChooser.openFile(AlignIRApp.getMainFrame(), labels[15],
        0, ConfigSettings.getDataRoot());
  }

  /**
   * Selects URL mode or file mode without notifying the radio button
   * action listener.
   *
   * @param urlJob true to select URL mode
   */
  final void selectUrlMode(boolean urlJob)
  {
    urlRadio.removeActionListener(actionHandler);
    fileRadio.removeActionListener(actionHandler);
    urlRadio.setSelected(urlJob);
    fileRadio.setSelected(!urlJob);
    fileRadio.addActionListener(actionHandler);
    urlRadio.addActionListener(actionHandler);
  }

  /**
   * Commits the name in the path field. On success the dirty flag is set to
   * false. This method issues an appropriate message if an error occurs.
   *
   * @return {@code true} if the specified file is usable and the settings were
   * applied
   */
  protected boolean commitPath()
  {
    String path = pathField.getText();
    File file = new File(path);
    boolean committed = false;
    boolean dJob = file.equals(new File(ConfigSettings.getDataRoot(),
        ConfigSettings.getPrimaryFileName()));
    try
    {
      if (dJob)
      {
        showWarning(labels[22], labels[9]);
      }
      else if (context.isUsable(file))
      {
        processFile(file, true, true);
        committed = true;
        dirty = false;
      }
      else
      {
        showWarning(labels[41], labels[5]);
      }
    }
    catch (FileNotFoundException ex)
    {
      showWarning(labels[19], labels[6]);
      Application.logError(ex, labels[36], "");
    }
    catch (IOException ex)
    {
      showWarning(labels[44], labels[12]);
      Application.logError(ex, labels[27], "");
    }
    return committed;
  }

  /**
   * Displays a warning dialog, then falls back to file mode if the path
   * field is empty or else focuses the path field.
   *
   * @param title - the dialog title
   * @param message - the dialog message
   */
  private void showWarning(String title, String message)
  {
    new WarningDlg(dialog, title, message, 0, false);
    String path = pathField.getText();
    if (path == null || path.length() < 1)
    {
      selectUrlMode(false);
    }
    else
    {
      focusPathField();
    }
  }

  /**
   * Moves the focus to the path field and selects its content.
   */
  protected void focusPathField()
  {
    pathField.requestFocus();
    pathField.selectAll();
  }

  /**
   * Loads the settings of the specified file into the peer panels. This
   * method issues an appropriate warning message if the file can't be used.
   *
   * @param file The file to process
   * @param prompt {@code true} if the user should be prompted in case of
   * overwrite warning
   * @param recover {@code true} if the running flag of the file is checked
   */
  final void processFile(File file, boolean prompt, boolean recover)
  {
    boolean success = (fileRadio.isSelected() && file != null) || (
        urlRadio.isSelected() && file != null && file.exists() && file.
        canRead());

    // Load configuration settings to UI

    if (success)
    {
      ConfigSettings currentContext = new ConfigSettings(file.
          getParent(), file.getName());
      ConfigSettings peerContext = collectPeerSettings();

      // Copy model to peer panels

      peerContext.copyFrom(currentContext);
      notifyPeers(currentContext);
      if (prompt && recover && currentContext.isRunning())
      {
        overwriteBox.setSelected(true);
        new WarningDlg(dialog, labels[26],
            labels[39], 0, false);
        pending = true;
      }
      else
      {
        pending = false;
      }

      if (!pending && overwriteBox.isSelected() && prompt)
      {
        WarningDlg dlg = new WarningDlg(dialog, labels[1],
            labels[37], 0, true,
            labels[24], labels[29]);
        overwriteBox.setSelected(!dlg.isOk());
      }
    }
    if (!success)
    {
      new WarningDlg(AlignIRApp.getOwnerWindow(), labels[38], labels[33],
          0, false);
      String sb = labels[3];
      if (file == null)
      {
        sb += labels[30];
      }
      else
      {
        sb += (labels[13] + file.exists() + labels[
            11] + file.canRead());
      }
      Application.printLine(sb);
    }
  }

  /**
   * Displays the overwrite confirmation dialog.
   *
   * @return {@code true} if the dialog was not confirmed
   */
  final boolean confirmOverwrite()
  {
    WarningDlg dlg = new WarningDlg(dialog, labels[0],
        labels[17], 0, true, labels[45],
        labels[7]);
    return !dlg.isOk();
  }

  /**
   * Returns a model containing the current settings of the peer panels. The
   * returned model is created from the peer panel component values, not from a
   * panel model.
   *
   * @return a new model containing the current values of the peer panels
   */
  final ConfigSettings collectPeerSettings()
  {
    ConfigSettings model = new ConfigSettings();
    ConfigSettings oldSettings = context;
    int lim;

    if (peers == null)
    {
      throw new FormatException();
    }
    lim = peers.length;
    for (int i = 0; i < lim; ++i)
    {
      SettingsPanelBase peer = peers[i];
      peer.setContext(model);
      try
      {
        peer.validate2();
        peer.setContext(oldSettings);
        peer.buildUi();
      }
      catch (ReportedException ex)
      {}
    }
    return model;
  }

  /**
   * Returns true if URL mode is selected, the path differs from the saved
   * path and the panel is dirty.
   *
   * @return {@code true} if there are uncommitted path changes
   */
  public boolean hasChanges()
  {
    boolean hasChanges = false;
    if (urlRadio.isSelected())
    {
      String path = pathField.getText();
      if (!path.equals(savedPath))
      {
        hasChanges = true;
      }
    }
    return hasChanges && dirty;
  }

  /**
   * Returns the characters of a packed chunk.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x48;
    }
    return chars;
  }

  /**
   * Decodes a packed chunk with the specified key.
   */
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; ++i)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 16;
          break;
        case 1:
          mask = 52;
          break;
        case 2:
          mask = 37;
          break;
        case 3:
          mask = 97;
          break;
        case 4:
          mask = 20;
          break;
        case 5:
          mask = 62;
          break;
        default:
          mask = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
