/*
 * Shows a modal dialog with start and end fields for a range: the end is prefilled with the
 * constructor's row size and the start is left empty. readValues turns the field texts into
 * numbers, using fallbacks for bad input, and getStart and getEnd return 0 until it runs.
 * DeclineAction and ConfirmAction5 receive the dialog through a ButtonPanel.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.FieldBuffer;
import seq.utilities.WindowUtils;

public class RangeDialog extends ShortcutDialog {
   
   boolean enabled = true;
   private FieldBuffer startField;
   private FieldBuffer endField;
   private int start;
   private int end;
   /**
    * Used only to prefill endField; readValues never falls back to it.
    */
   private int defaultEnd;

   public RangeDialog(Window window, int rowSize) {
      super(window, JCommandKeys.lookup(JCommandKeys.rangeTitleKey), true);
      this.defaultEnd = rowSize;
      buildLayout();
      WindowUtils.centerOver(this, window);
   }

   private void buildLayout() {
      Container container = getContentPane();
      container.setLayout(new GridBagLayout());
      GridBagConstraints constraints = defaultConstraints();
      JPanel fieldsAndMainButtonsPanel = new JPanel();
      fieldsAndMainButtonsPanel.setLayout(new GridBagLayout());
      container.add(fieldsAndMainButtonsPanel, constraints);
      JPanel fieldsPanel = createFieldsPanel();
      fieldsAndMainButtonsPanel.add(fieldsPanel, constraints);
      DeclineAction noAction = new DeclineAction(this);
      ConfirmAction5 yesAction = new ConfirmAction5(this);
      ButtonPanel buttonPanel = new ButtonPanel(getRootPane(), noAction,
            yesAction);
      buttonPanel.addTo(container);
      pack();
      setResizable(false);
   }
   
//=========

   private JPanel createFieldsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = defaultConstraints();
      // gridx -1 equals GridBagConstraints.RELATIVE, so the four components line up left to right
      // in row 0: a label, the start field, a label, the end field.
      constraints.gridx = -1;
      constraints.gridy = 0;

      startField = new FieldBuffer(6);
      // The start field begins empty, so unless the user types a number, readValues sets start to
      // 1.
      startField.setText("" + "");
      startField.setName(labels[2]);

      endField = new FieldBuffer(6);
      endField.setText("" + this.defaultEnd);
      endField.setName(labels[1]);

      panel.add(new JLabel(labels[0]), constraints);
      panel.add(startField, constraints);
      panel.add(new JLabel(labels[3]), constraints);
      panel.add(endField, constraints);
      return panel;
   }
   
//=========   
   public int getStart() {
      return this.start;
   }
   
   public int getEnd() {
      return this.end;
   }
   
//===========
   final void readValues() {
      try {
         start = Integer.parseInt(startField.getText());
      } catch (NumberFormatException x) {
         start = 1;
      }
      try {
         end = Integer.parseInt(endField.getText());
      } catch (NumberFormatException x) {
         end = start;
      }
   }
    
   public boolean isEnabledFlag() {
      return this.enabled;
   }
   

    
   private static final String[] labels = initLabels();
   /**
    * Fills four slots from two blocks with the same length-prefixed scheme, with count carrying on
    * from the first block into the second.
    */
   static String[] initLabels() {
      String encodedLabels = "";
     String[] temporaryStrings = new String[4];
       // chunks are length-prefixed; each block is decoded with its own key
       int count = 0;  int len = 18;  int pos = -1;  char key = 19;
       if (encodedLabels.length() > 0) do {
         pos++; String chunk = encodedLabels.substring(pos, pos + len);
         chunk = decode( key, toKeyChars(chunk) );
         temporaryStrings[count++] = chunk;  pos += len;
         if(pos >= encodedLabels.length()) break;
         len = encodedLabels.charAt(pos);
       } while(true);

       encodedLabels = "";
       len = 15;  pos = -1;  key = 98;
       if (encodedLabels.length() > 0) do {
         pos++; String chunk = encodedLabels.substring(pos, pos + len);
         chunk = decode( key, toKeyChars(chunk) );
         temporaryStrings[count++] = chunk;  pos += len;
         if(pos >= encodedLabels.length()) break;
         len = encodedLabels.charAt(pos);
       } while(true);
        String[] strings = temporaryStrings;
      return strings;
   }
    
   /**
    * Only a one-character chunk changes, XORed with 76.
    */
   private static char[] toKeyChars(String s) {
         char[] ch = s.toCharArray();
         if(ch.length<2) ch[0]^=76;
      return ch;
   }

   /**
    * Each char is XORed in place with key ^ a mask chosen by index mod 7, and the resulting String
    * is interned.
    */
   private static String decode(int key, char[] s) {
      final int n = s.length; int i = 0; int k = key;
      while(n>i) {
           int m = i % 7;
           int mask = m==0 ? 68 : m==1 ? 109 : m==2 ? 99 : m==3 ? 91 : m==4 ? 83 : m==5 ? 106 : 76;
           s[i] = (char)(s[i] ^ (k^mask));
         i++;
      }
      return new String(s).intern();
   }
    
}
