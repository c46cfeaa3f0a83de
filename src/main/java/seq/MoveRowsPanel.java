package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

import seq.utilities.SwingFactory;

public class MoveRowsPanel extends TitledPanel
{
  private JTable table;

  public MoveRowsPanel()
  {
    super(strings[2]);
    buildLayout();
  }

  /*****************************************************************************
   * Lays out the table of the cache model above the down and up buttons.
   ***************************************************************************/
  private void buildLayout()
  {
    setLayout(new GridBagLayout());
    AbstractTableModel model = CacheManager.getInstance().getModel();
    table = new JTable(model);
    JScrollPane sp = new JScrollPane(table,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.gridwidth = 3;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.gridx = 0;
    gbc.gridy = 0;
    add(sp, gbc);

    JButton btnUp = SwingFactory.createButton(strings[3], 'U', strings[1]);
    btnUp.addActionListener(new SetFlagActionListener(this));
    JButton btnDown = SwingFactory.createButton(strings[4], 'D', strings[0]);
    btnDown.addActionListener(new MoveDownListener(this));

    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridwidth = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.gridy = 1;
    gbc.gridx = 0;
    add(btnDown, gbc);

    gbc.weightx = 0.0;
    gbc.gridx = 1;
    gbc.insets.left = 5;
    add(btnUp, gbc);

    gbc.gridx = 2;

    this.validate();
  }

  /**
   * Shifts the selected entry of the cache and selects the row it moved to.
   * 
   * @param move    true to shift the entry up, false to shift it down
   */
  void moveSelection(boolean move)
  {
    int selectedRow = table.getSelectedRow();
    int select = TitledPanel.getFlag();

    if (selectedRow < 0) return;

    TaskEntry entry = (TaskEntry) table.getValueAt(selectedRow, 0);
    CacheManager cache = CacheManager.getInstance();
    int newRow;
    if (!move)
    {
      cache.shiftDown(entry);
      newRow = Math.min(table.getRowCount() - 1, selectedRow + 1);
    }
    else
    {
      cache.shiftUp(entry);
      newRow = Math.max(0, selectedRow - 1);
      if (select != 0)
      {
        cache.shiftDown(entry);
        newRow = Math.min(table.getRowCount() - 1, selectedRow + 1);
      }
    }
    
    scrollToRow(newRow);
  }
  
  private void scrollToRow(int row)
  {
    table.getSelectionModel().setSelectionInterval(row, row);
    Rectangle cellRectangle = table.getCellRect(row, 0, true);
    table.scrollRectToVisible(cellRectangle);
  }
  
  private static final String[] strings;
  
  // Decodes the string table in two passes over the encoded sources.
  static
  {
    String[] dest = new String[5];
    int index = 0;
    String src = "";
    int length = "".length();
    char step = '\u001d';
    int srcpos = -1;
    if (length > 0) outer: while (true)
    {
      int key = 29;
      srcpos++;
      String chunk = src.substring(srcpos, srcpos + step);
      int pass = -1;
      while (true)
      {
        String value = decodeString(key, toChars(chunk));
        switch (pass)
        {
        case 0:
          dest[index++] = value;
          if ((srcpos += step) < length)
          {
            step = src.charAt(srcpos);
            break;
          }
          break outer;
        default:
          dest[index++] = value;
          if ((srcpos += step) < length)
          {
            step = src.charAt(srcpos);
            continue outer;
          }
          src = "";
          length = "".length();
          step = '\u0007';
          srcpos = -1;
          break;
        }
        key = 106;
        srcpos++;
        chunk = src.substring(srcpos, srcpos + step);
        pass = 0;
      }
    }
    strings = dest;
  }
  
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 2;
    return chars;
  }
  
  private static String decodeString(int key, char[] chars)
  {
    for (int i=0; i<chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
      case 0: mask = 31; break;
      case 1: mask = 15; break;
      case 2: mask = 30; break;
      case 3: mask = 83; break;
      case 4: mask = 103; break;
      case 5: mask = 89; break;
      default: mask = 2; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
