package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import seq.commondialogs.WarningDlg;
import seq.utilities.MappingChooser;

@SuppressWarnings("serial")
public class MappingDialog extends SettingsPanelBase 
{  
  final private int zeroValue = 0;

  final private int oneValue = 1;

  int rowCount;

  private String[] editableItems;

  private Vector choiceItems;

  private NameIndex mappingData;

  ComponentList firstColumn = new ComponentList(this, null);


  ComponentList secondColumn = new ComponentList(this, null);


  ComponentList buttonColumn = new ComponentList(this, null);


  private JPanel borderPanel;

  JPanel rowsPanel;

  JScrollPane scrollPane;
  
  private JLabel statusLabel = new JLabel("");

  private JButton addButton = new JButton(labels[19]);

  private JButton resetButton = new JButton(labels[10]);

  private JButton removeButton = new JButton(labels[18]);

  private JButton moveUpButton = new JButton(labels[14]);

  private JButton moveDownButton = new JButton(labels[16]);

  final private String titleText = labels[5];
  
  final private String nameText = labels[2];


  RowButtonListener rowButtonListener = new RowButtonListener(this, null);

  final private static String[] labels;

  // The label strings are stored encoded and decoded once at class load.
  static
  {
    String[] decoded = new String[22];
    int count = 0;
    String data = "";
    int length = ""
        .length();
    char chunkLength = '\u0004';
    int position = -1;
    if (length > 0) outer: while (true)
    {
      int key = 89;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int pass = -1;
      while (true)
      {
        String value = decode(key, toChars(chunk));
        switch (pass)
        {
          case 0:
            decoded[count++] = value;
            if ((position += chunkLength) < length)
            {
              chunkLength = data.charAt(position);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((position += chunkLength) < length)
            {
              chunkLength = data.charAt(position);
              continue outer;
            }
            data = "";
            length = ""
                .length();
            chunkLength = '1';
            position = -1;
            break;
        }
        key = 74;
        position++;
        chunk = data.substring(position, position + chunkLength);
        pass = 0;
      }
    }
    labels = decoded;
  }


  public MappingDialog()
  {
    summary = labels[5];
    
    label = labels[2];
        
    buildUi();

    buildCenterPanel();

    buildButtonPanel();

    registerListeners();

    bindData();
      
    validate();

    Dimension size = getPreferredSize();

    size.height += 60;
    
    setPreferredSize(size);
    
    setTitle(labels[9]);
  }


  private void buildCenterPanel()
  {
    borderPanel = new JPanel(new GridBagLayout());

    rowsPanel = new JPanel(new GridBagLayout());
       
    scrollPane = new JScrollPane(rowsPanel);
    
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    loadRows();

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.weightx = 1.0;
       
    borderPanel.setBorder(BorderFactory.createTitledBorder(labels[15]));
    borderPanel.add(scrollPane, gridBagConstraints);    
    add(borderPanel, gridBagConstraints);
  }

  /**
   * Puts combo boxes in the respective holder component lists.
   */
  private void loadRows()
  {    
    boolean suspended = isSuspended();

    firstColumn = new ComponentList(this, null);

    secondColumn = new ComponentList(this, null);

    buttonColumn = new ComponentList(this, null);

    rowCount = mappingData.size();
    
    for (int i = zeroValue; i < rowCount; i++)
    {
      addRow(mappingData.getFirst(i), mappingData.getSecond(i));
      if (!suspended)
      {
        break;
      }
    }
  }

  void addRow(String firstValue, String secondValue)
  {
    // create more components
    JComboBox firstCombo = createEditableCombo(firstValue);
    JComboBox secondCombo = createChoiceCombo(secondValue);
    JButton thirdButton = new JButton(labels[4]);
 
    // create listeners
    thirdButton.addActionListener(rowButtonListener);
    
    firstColumn.add(firstCombo);
    secondColumn.add(secondCombo);
    buttonColumn.add(thirdButton);
  }

  /**
   * DISPLAYS COMPONENTS FROM HOLDER OBJECTS.
   */
  private void layoutRows()
  {
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    
    boolean suspended = isSuspended();
    
    c.gridy = zeroValue;
    c.gridx = zeroValue;
           
    rowsPanel.add(new JLabel(labels[6]), c);
    
    c.gridx = oneValue;        
    rowsPanel.add(new JLabel(labels[12]), c);

    for (int i = zeroValue; i < rowCount; i++)
    {
      layoutRow(i);
      if (!suspended)
      {
        return;
      }
    }

    addStatusLabel();
  }

  private void addStatusLabel()
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();   
    
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = rowCount + 1;    
    rowsPanel.add(statusLabel, gridBagConstraints);
  }

  private void layoutRow(int row)
  {
    // GET COMPONENTS FROM HOLDER OBJECTS
    JComboBox firstCombo = (JComboBox) firstColumn.getComponent(row);

    JComboBox secondCombo = (JComboBox) secondColumn.getComponent(row);

    JButton thirdComponent = (JButton) buttonColumn.getComponent(row);

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridx = zeroValue;
    c.gridy = row + oneValue;

    rowsPanel.add(firstCombo, c);

    c.gridx = oneValue;

    rowsPanel.add(secondCombo, c);

    c.gridx = 2;
    c.weightx = 0.0;

    rowsPanel.add(thirdComponent, c);
  }

  private JComboBox createEditableCombo(String setName)
  {
    JComboBox aCombo = new JComboBox(editableItems);
    
    aCombo.setEditable(true);
    
    aCombo.setSelectedItem(setName);
    
    return aCombo;
  }

  /**
   * 
   * @param setValue. Sets default value for the combo.
   * @return The new combo.
   */
  private JComboBox createChoiceCombo(String setValue)
  {
    JComboBox aCombo = new JComboBox(choiceItems);
    aCombo.setEditable(false);
    aCombo.setSelectedItem(setValue);
    int wrapWidth = aCombo.getFontMetrics(aCombo.getFont())
        .stringWidth(NameIndex.wrap(labels[0]));
    // Make the combo at least as wide as the wrapped text
    Dimension comboSize = aCombo.getPreferredSize();
    int maxWidth = wrapWidth + 20;
    comboSize.width = Math.max(comboSize.width, maxWidth);
    aCombo.setPreferredSize(comboSize);

    return aCombo;
  }

  private void buildButtonPanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
    gridBagConstraints.gridy = zeroValue;

    panel.add(addButton, gridBagConstraints);       
    panel.add(moveUpButton, gridBagConstraints);
    gridBagConstraints.gridy = oneValue;
    panel.add(moveDownButton, gridBagConstraints);    
    panel.add(removeButton, gridBagConstraints);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.gridx = zeroValue;
    gridBagConstraints2.gridy = GridBagConstraints.RELATIVE;

    add(panel, gridBagConstraints2);
  }

  /**
   * REGISTERS LISTENERS TO BE CALLED WHEN REQUIRED
   */
  private void registerListeners()
  {
    addButton.addActionListener(new ScrollUpdateListener(this));
    resetButton.addActionListener(new RowButtonListener(this, null));
    removeButton.addActionListener(new RemoveRowListener(this, null));
    moveUpButton.addActionListener(new MoveUpListener(this, null));
    moveDownButton.addActionListener(new MoveDownListener2(this, null));
  }

  /** Removes all components then replaces them */
  final void refreshRows()
  {
    rowsPanel.removeAll();
    layoutRows();    
    rowsPanel.validate();
    scrollPane.validate();
  }

  final void reloadData()
  {
    mappingData = NameIndex.fromConfig();
    loadRows();
    refreshRows();
  }
  
  final void editChoices()
  {    
    mappingData = buildData();
    
    MappingChooser choiceFrame = new MappingChooser(dialog, mappingData, choiceItems);
    
    choiceFrame.show();        
    
    if (!choiceFrame.isCancelled() )
    {
      mappingData = buildData();

      choiceItems = choiceFrame.getChoices();

      mappingData.setNames(choiceItems);

      loadRows();

      refreshRows();
    }
  }

  /**
   * Loads the mapping data and the items offered by the combos.
   * @see seq.SettingsPanelBase#buildUi()
   */
  @Override
  protected void buildUi()
  {
    mappingData = NameIndex.fromConfig();
    
    rowCount = mappingData.size();
    
    editableItems = mappingData.getUniqueNames();

    choiceItems = mappingData.getNames();
  }
  
  /**
   * @see seq.SettingsPanelBase#bindData()
   */
  @Override
  protected void bindData()
  {
    mappingData = NameIndex.fromConfig();
    
    loadRows();

    refreshRows();
  }
  
  /**
   * @see seq.SettingsPanelBase#validate2()
   */
  @Override
  public void validate2()
  {
    mappingData = buildData();
    
    NameIndex.setInstance(mappingData);
    
    NameIndex.saveToConfig();
  }


  final NameIndex buildData()
  {
    boolean active = isActive();

    NameIndex mData = new NameIndex();

    mData.setNames(choiceItems);

    for (int i = zeroValue; i < firstColumn.size(); i++)
    {
      String firstValue = firstColumn.getText(i);

      String secondValue = secondColumn.getText(i);

      if (active)
      {
        return mData;
      }

      mData.addEntry(firstValue, secondValue);
      if (active)
      {
        break;
      }
    }

    return mData;
  }
  
  /** Checks both columns; shows a warning and throws if a value is invalid. 
   * @throws ReportedException 
   * @see seq.SettingsPanelBase#apply() */
  @Override
  public void apply() throws ReportedException
  {
    try
    {
      checkFirstColumn();
      checkSecondColumn();
    }
    catch (FieldException fE)
    {
      showError(fE);
      throw new ReportedException(null);
    }
  }


  /**
   * @throws FieldException
   */
  private void checkFirstColumn() throws FieldException
  {
    boolean suspended = isSuspended();

    for (int i = zeroValue; i < firstColumn.size(); i++)
    {
      String rowValue = firstColumn.getText(i);

      if (rowValue == null || rowValue.trim().length() < oneValue)
      {
        throw new FieldException(this, firstColumn.getComponent(i), labels[13], labels[21]);
      }

      int matchCount = countMatches(rowValue, firstColumn);
      
      if (matchCount > oneValue)
      {       
        throw new FieldException(this, firstColumn.getComponent(i), labels[8], labels[20] + rowValue + labels[11] + matchCount + labels[1]);
      }
      
      if (!suspended)
      {
        break;
      }      
    }
  }
  
  /**
   * Shows the field error in a warning dialog.
   * @param fE
   */
  private void showError(FieldException fE)
  {    
    String frameTitle = fE.title;
    
    new WarningDlg(dialog, frameTitle, fE.getMessage(), 0, false);
  }

  /**
   * @throws FieldException 
   */
  private void checkSecondColumn() throws FieldException
  {
    boolean suspended = isSuspended();

    for (int i = zeroValue; i < secondColumn.size() - oneValue; i++)
    {
      String value = secondColumn.getText(i);
      
      if (value.equals(labels[17]))
      {
        throw new FieldException(this, secondColumn.getComponent(i), labels[12], labels[7]);
      }
      
      if (!suspended)
      {
        break;
      }      
    }
  }

  /**
   * @return Returns the first combo item that is not in the first column. If no
   *         such item exists, the first combo item is returned.
   */
  public String getUnusedItem()
  {
    boolean active = isActive();

    for (int i = zeroValue; i < editableItems.length; i++)
    {
      String item = editableItems[i];
      
      if (active)
      {
        break;
      }

      if (countMatches(item, firstColumn) == zeroValue)
      {        
        return item;
      }
    }

    return editableItems[zeroValue];
  }


  /**
   * @param value. The item whose matches to count.
   * @param column. The column in which the matches are counted.
   * @return Returns the number of matches to "value" in the specified column.
   */
  private int countMatches(String value, ComponentList column)
  {
    value = value.trim();
    
    int matches = zeroValue;

    boolean suspended = isSuspended();
      
    for (int i = zeroValue; i < rowCount; i++)
    {

      boolean match = column.getText(i).trim().equalsIgnoreCase(value);

      if (!suspended)
      {
        return match ? 1 : 0;
      }
    
      if (match)
      {
        matches++;
      }
      
      if (!suspended)
      {
        break;
      }      
    }

    return matches;
  }

  /**
   * @return The most frequent value of the second column
   */
  public String getMostFrequent()
  {
    String mostFrequent = labels[3];

    boolean suspended = isSuspended();

    int mostMatches = zeroValue;

    for (int i = zeroValue; i < secondColumn.size(); i++)
    {

      String value = secondColumn.getText(i);

      if (!suspended)
      {
        return value;
      }

      if (value != null && !value.equals(labels[17]))
      {

        int nextMatches = countMatches(value, secondColumn);

        if (nextMatches >= mostMatches)
        {

          mostFrequent = value;

          mostMatches = nextMatches;
        }
      }

      if (!suspended)
      {
        break;
      }
    }

    return mostFrequent;
  }


  /**
   * 
   * @param row. The row of the left combo.
   * @return The left combo box (of the given row).
   */
  public JComboBox getLeftCombo(int row)
  {    
    return (JComboBox)firstColumn.getComponent(row);    
  }


  /**
   * @param row. The row of the right combo.
   * @return The right combo box (of the given row).
   */
  public JComboBox getRightCombo(int row)
  {
    return (JComboBox)secondColumn.getComponent(row);
  }


  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x3e;
    }
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 3;
          break;
        case 1:
          mask = 64;
          break;
        case 2:
          mask = 90;
          break;
        case 3:
          mask = 34;
          break;
        case 4:
          mask = 11;
          break;
        case 5:
          mask = 19;
          break;
        default:
          mask = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
