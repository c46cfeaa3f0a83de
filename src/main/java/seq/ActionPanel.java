package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import seq.utilities.SwingFactory;

/**
* Panel holding the Add and Update buttons.  Subclasses supply the handling
* of the data.
*/

public abstract class ActionPanel extends TitledPanel
   {
   private JButton addButton;
   private JButton updateButton;

   public ActionPanel (String title)
      {super (title);}

   abstract void prepareData();
   abstract void commitData();
   // Hook for subclasses; does nothing by default.
   void onClear()
      {}

   public JPanel buildPanel()
      {
      addButton = SwingFactory.createButton
         (strings (2), 'A', strings (0));
      addButton.addActionListener (new AddButtonListener (this));
      updateButton = SwingFactory.createButton
         (strings (3), 'U', strings (1));
      updateButton.addActionListener (new ResetListener (this));

      int pad = TitledPanel.getPadding();
      JPanel panel = new JPanel (new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1;
      gbc.fill = GridBagConstraints.NONE;
      gbc.anchor = GridBagConstraints.EAST;
      panel.add (updateButton, gbc);

      gbc.gridx = 1;
      gbc.weightx = 0;
      gbc.insets.left = 5;
      panel.add (addButton, gbc);
      disableButtons();
      // Bump the padding when no menu actions are set.
      if (MenuAction.getActions() == null)
         TitledPanel.setFlag (++pad);
      return panel;
      }

   void disableButtons()
      {
      addButton.setEnabled (false);
      updateButton.setEnabled (false);
      }

   void enableButtons()
      {
      addButton.setEnabled (true);
      updateButton.setEnabled (true);
      }

   /**
   * If the Add button is enabled, this section holds data that has not been
   * committed; the user is warned and the operation is cancelled.
   *
   * @throws CancelException if the section holds uncommitted data.
   */
   @Override
   public void reload()
         throws CancelException
      {
      if (addButton != null && addButton.isEnabled())
         {
         MessageDialogs.showMessage (strings (4),
            getTitle() + strings (5), this);
         throw new CancelException();
         }
      }

  private static final String strings [];

  static
    {
    String[] decoded = new String [6];
    int count = unpack ("", (char) 17, 66, decoded, 0);
    unpack ("", (char) 15, 58, decoded, count);
    strings = decoded;
    }

  private static final String strings (int index)
    {return strings [index];}

    /**
    * Splits a packed source into length-prefixed segments, decodes each one
    * with the key and stores them from position count on.  Returns the next
    * free position.
    */
    private static int unpack (String source, char firstLength, int key,
          String[] target, int count)
       {
       int length = source.length();
       char segment = firstLength;
       int pos = -1;
       if (length > 0) do
          {
          pos++;
          target [count++] = decode (key,
             prepareKey (source.substring (pos, pos + segment)));
          pos += segment;
          if (pos < length)
             segment = source.charAt (pos);
          }
       while (pos < length);
       return count;
       }

    private static char[] prepareKey (String s) 
       {
       char[] result = s.toCharArray();
       if (result.length < 2)
          result [0] ^= 0x73;
       return result;
       }  
       
    private static String decode (int key, char[] data)
       {
       char[] shift = new char[] {0x0b, 0x03, 0x6b, 0x25, 0x49, 0x21, 0x73}; 
       for (int i = 0; i < data.length; i++)
          data[i] = (char) (data[i] ^ (key ^ shift[i % shift.length]));
       return new String (data).intern();
       }
   }
