/*
 * Shows a modal dialog for choosing option settings from an OptionGroupList, plus an apply mode
 * (replace, extend or refine) and a skip-check box. The radio buttons and the box start from
 * ChoiceOption's static state, and applyMode writes the choices back to that same static state, so
 * the dialog stores no mode of its own. NoAction and YesAction receive the dialog through a
 * ButtonPanel. A failure during construction is printed and rethrown unchecked.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class ModeDialog extends ShortcutDialog {
   
   /**
    * Created in buildLayout, so getCurrentOption and findOption need a constructed dialog.
    */
   OptionGroupList optionList;
   boolean enabled = true;
   private JCheckBox checkBox;
   private JRadioButton replaceButton;
   private JRadioButton extendButton;
   private JRadioButton refineButton;
    
   public ModeDialog(Window parent) {
      super(parent, JCommandKeys.lookup(JCommandKeys.modeTitleKey), true);
          // Any exception from layout or centering is printed to standard output and then reaches
          // the caller wrapped in a RuntimeException.
          try {
          buildLayout();
          WindowUtils.centerOver(this, parent);
      } catch (Exception ex) {
         ex.printStackTrace(System.out);
             throw new RuntimeException(ex);
      }
   }

   
   private void buildLayout() {
      final Container container = getContentPane();
      container.setLayout(new GridBagLayout());
      GridBagConstraints constraints = defaultConstraints();
      final JPanel optionsAndModePanel = new JPanel();
      optionsAndModePanel.setLayout(new GridBagLayout());
      // One constraints object is passed for each panel; GridBagLayout copies it on each add.
      container.add(optionsAndModePanel, constraints);
      JPanel optionsPanel = new JPanel(new GridBagLayout());
      optionList = new OptionGroupList(optionsPanel, defaultConstraints());
      optionsAndModePanel.add(optionsPanel, constraints);

      optionsAndModePanel.add(createModePanel(), constraints);
      NoAction noAction = new NoAction(this);
      YesAction yesAction = new YesAction(this);
      ButtonPanel buttonPanel = new ButtonPanel(getRootPane(), noAction,
            yesAction);
      buttonPanel.addTo(container);
      pack();
      setResizable(false);
        }
   
   
//=========

   private JPanel createModePanel() {

      final JPanel modePanel = new JPanel(new GridBagLayout());
      modePanel.setBorder(BorderFactory.createTitledBorder(labels[3]));
      GridBagConstraints constraints = defaultConstraints();
      // The group keeps at most one of the three buttons selected, so selecting a later button
      // clears an earlier one.
      ButtonGroup group = new ButtonGroup();
      int extend = ChoiceOption.computeRefineFlag();
      replaceButton = SwingFactory.createRadioButton(labels[4], ' ', "");
      group.add(replaceButton);
      modePanel.add(replaceButton, constraints);
      
      extendButton = SwingFactory.createRadioButton(labels[2], ' ', "");
      group.add(extendButton);
      modePanel.add(extendButton, constraints);
      refineButton = SwingFactory.createRadioButton(labels[1],
            ' ', "");
      group.add(refineButton);
      modePanel.add(refineButton, constraints);
      
      // With a nonzero flag the first true test wins: refine if extend mode is set, else extend if
      // extending now, else replace. With a zero flag nothing breaks out. Every later setSelected
      // then runs, and replaceButton, selected last, ends up as the only selected button.
      selection: {
         if (ChoiceOption.isExtendMode()) {
            refineButton.setSelected(true);
            if (extend != 0) break selection;
         }
         if (ChoiceOption.isExtendingNow()) {
            extendButton.setSelected(true);
            if (extend != 0) break selection;
         }
         replaceButton.setSelected(true);
      }
      
      checkBox = SwingFactory.createCheckBox(labels[0],
                                       ChoiceOption.isSkipCheck(), ' ');
      modePanel.add(checkBox, constraints);
      return modePanel;
   }
   
   public ChoiceOption getCurrentOption() {
      return optionList.getSelected();
   }
      
   /**
    * Returns the first option whose runtime class is exactly match, so a subclass does not count;
    * otherwise it returns null. When computeRefineFlag returns 0, only the first option is
    * compared.
    */
   public ChoiceOption findOption(Class match) {
      int extend = ChoiceOption.computeRefineFlag();
      Iterator iterator = optionList.iterator();
      while (iterator.hasNext()) {
         ChoiceOption option = (ChoiceOption) iterator.next();
         Class fixMe = option.getClass();
         if (fixMe == match) return option;
         if (extend == 0) break;
      }
      return null;
   }
   
   public boolean isEnabledFlag() {
      return this.enabled;
   }
   
//==========

   final void applyMode() {
      int isExtend = ChoiceOption.computeRefineFlag();
      ChoiceOption.setSkipCheck(checkBox.isSelected());
         
      if (refineButton.isSelected()) {
         ChoiceOption.setMode (ApplyMode.REFINE);
         if (isExtend != 0) return;
      }
      if (extendButton.isSelected()) {
         ChoiceOption.setMode(ApplyMode.EXTEND);
         if (isExtend != 0) return;
      }
      ChoiceOption.setMode(ApplyMode.REPLACE);
   }
   

   private static final String[] labels = initLabels();
   /**
    * Uses the same length-prefixed two-block scheme for five slots: cut a chunk at pos, decode it
    * with the block key, then read the next length from the char that follows.
    */
   static String[] initLabels() {
      String encodedLabels = "";
     String[] temporaryStrings = new String[5];
       // chunks are length-prefixed; each block is decoded with its own key
       int count = 0;  int len = 39;  int pos = -1;  char key = 75;
       if (encodedLabels.length() > 0) do {
         pos++; String chunk = encodedLabels.substring(pos, pos + len);
         chunk = decode( key, toKeyChars(chunk) );
         temporaryStrings[count++] = chunk;  pos += len;
         if(pos >= encodedLabels.length()) break;
         len = encodedLabels.charAt(pos);
       } while(true);

       encodedLabels = "";
       len = 10;  pos = -1;  key = 10;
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
    * Only a one-character chunk changes, XORed with 3.
    */
   private static char[] toKeyChars(String s) {
         char[] ch = s.toCharArray();
         if(ch.length<2) ch[0]^=3;
      return ch;
   }

   /**
    * Each char is XORed in place with key ^ mask, the mask picked by index mod 7, and the result
    * is interned.
    */
   private static String decode(int key, char[] s) {
      final int n = s.length; int i = 0; int k = key;
      while(n>i) {
           int m = i % 7;
           int mask = m==0 ? 121 : m==1 ? 110 : m==2 ? 38 : m==3 ? 99 : m==4 ? 113 : m==5 ? 47 : 3;
           s[i] = (char)(s[i] ^ (k^mask));
         i++;
      }
      return new String(s).intern();
   }

  
}
