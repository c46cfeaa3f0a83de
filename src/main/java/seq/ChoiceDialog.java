/*
 * Shows a modal dialog in which the user picks one entry from a combo box that the owning
 * SequenceMenuAction fills and preselects. The constructor builds the layout, then packs, fixes
 * the size and centers the dialog on the main frame. ItemSelectionListener, SelectAction and
 * CancelAction8 each receive the dialog, and can reach selection and the combo box through package
 * access. Captions come from the static labels table.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

class ChoiceDialog extends ShortcutDialog {

   private JComboBox<String> comboBox;
   /**
    * Stays null unless other code assigns it; getSelection only reports it.
    */
   String selection = null;
   final SequenceMenuAction source;

// constructor
   public ChoiceDialog(SequenceMenuAction action) {
      // labels is filled during class initialization, so it is ready before any constructor runs.
      super(AlignIRApp.getMainFrame(), labels[3], true);
      this.source = action;
      buildLayout();
      this.pack();
      setResizable(false);
      WindowUtils.centerOnFrame(this, AlignIRApp.getMainFrame());
   }

   public String getSelection() {
      return selection;
   }

   /**
    * Package-level static accessor for listeners; the raw return type drops the String element
    * type.
    */
   static JComboBox getComboBox(ChoiceDialog dialog) {
      return dialog.comboBox;
   }

// component methods

   private void buildLayout() {
      final Container c = getContentPane();
      c.setLayout(new GridBagLayout());
      GridBagConstraints gbc = defaultConstraints();
      final JPanel panel = new JPanel();
      panel.setBorder(BorderFactory.createEtchedBorder());
      panel.setLayout(new GridBagLayout());
      // One constraints object serves every inner component, and GridBagLayout copies it on each
      // add, so later edits affect only components added afterwards. The top inset of 10 therefore
      // carries over to the combo box and the button.
      final GridBagConstraints panelGBC = defaultConstraints();
      String[] methodLabels = AnalysisAction.getStrings();
      panelGBC.gridx = 0;
      panelGBC.gridy = 0;
      final String[] menu = source.buildMenuList();

      comboBox = new JComboBox<>();
      // When AnalysisAction.getStrings() returns null, the loop stops after the first entry.
      for(String item : menu) {
        comboBox.addItem(item);
        if(methodLabels == null) break;
      }

      final JLabel label = new JLabel(labels[2]);
      panelGBC.insets.top = 10;
      panel.add(label, panelGBC);
      // With no remembered choice the first entry is selected; otherwise the remembered entry is
      // selected by value.
      String choice = source.findLastSelected(menu);
      if(choice == null) {
         comboBox.setSelectedIndex(0);
         if(methodLabels == null)
            comboBox.setSelectedItem(choice);
      } else
         comboBox.setSelectedItem(choice);
      panelGBC.gridx = 1;
      panel.add(comboBox, panelGBC);

      String[] btnLabels = labels;
      final JButton methodButton = new JButton(btnLabels[0]);
      methodButton.addActionListener(new ItemSelectionListener(this));
      panelGBC.fill = GridBagConstraints.NONE;
      panelGBC.gridx = 1;
      // The button sits in column 1, row 1, under the combo box, at its natural size because fill
      // is NONE.
      panelGBC.gridy = 1;
      panelGBC.insets.bottom = 20;
      panel.add(methodButton, panelGBC);
      gbc.gridwidth = GridBagConstraints.REMAINDER;
      c.add(panel, gbc);

// buttons
      final ButtonPanel buttonPanel = new ButtonPanel(getRootPane(),
         new SelectAction(this),
         new CancelAction8(this), btnLabels[4], btnLabels[1]);
      buttonPanel.addTo(c);
   }

   private static final String[] labels = initLabels();
   /**
    * Two blocks fill five slots, with count carrying on from the first into the second. pos starts
    * at -1 so that the first pos++ lands on index 0. Each pass cuts len chars, decodes them with
    * the block key and stores them. It then reads the char after the chunk as the next length, and
    * stops once pos reaches the end.
    */
   static String[] initLabels() {
     String encodedLabels = "";
     String[] temporaryStrings = new String[5];
     // chunks are length-prefixed; each block is decoded with its own key
     int count = 0;  int pos = -1;  int len = 17;  char key = 45;
     if (encodedLabels.length() > 0) do {
       pos++; String chunk = encodedLabels.substring(pos, pos + len);
       chunk = decode( key, toKeyChars(chunk) );
       temporaryStrings[count++] = chunk;  pos += len;
       if(pos >= encodedLabels.length()) break;
       len = encodedLabels.charAt(pos);
     } while(true);

     encodedLabels = "";
     pos = -1;  len = 7;  key = 118;
     if (encodedLabels.length() > 0) do {
       pos++; String chunk = encodedLabels.substring(pos, pos + len);
       chunk = decode( key, toKeyChars(chunk) );
       temporaryStrings[count++] = chunk;  pos += len;
       if(pos >= encodedLabels.length()) break;
       len = encodedLabels.charAt(pos);
     } while(true);

     String[] strings = temporaryStrings;

     return strings;
   }  // method


   /**
    * Only a one-character chunk changes; longer chunks pass through as they are.
    */
   private static char[] toKeyChars(String s) {
         char[] ch = s.toCharArray();
         if(ch.length<2) ch[0]^=(55+72);
      return ch;
   }

   /**
    * Each char is XORed with key ^ mask, the mask cycling through seven constants by index mod 7,
    * in place; intern returns the pooled String.
    */
   private static String decode(int key, char[] s) {
      final int n = s.length; int i = 0; int k = key;
      while(n>i) {
           int m = i % 7;
           int mask = m==0 ? 124 : m==1 ? 31 : m==2 ? 100 : m==3 ? 115 : m==4 ? 109 : m==5 ? 87 : 127;
           s[i] = (char)(s[i] ^ (k^mask));
         i++;
      }
      return new String(s).intern();
   }

}  // ChoiceDialog
