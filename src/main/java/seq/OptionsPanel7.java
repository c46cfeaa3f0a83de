/*
 * A settings panel with four combo boxes that share one list of four choice strings, a theme combo
 * and a disabled checkbox. The constructor fills the choice list and creates the widgets, then
 * calls buildUi to copy values from context into fields, lays out three titled sub-panels, and
 * calls bindData to show those values. validate2 reads the widgets back, turns each choice string
 * into a number from 0 to 3 with parseChoice, stores everything in context and then calls
 * flushPending. selectChoice and parseChoice must keep the same mapping between strings and
 * numbers.
 */
package seq;

import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.utilities.ColorScheme;
import seq.utilities.WindowUtils;

public class OptionsPanel7 extends SettingsPanelBase {
   private final String labelKeyA;
   private final String labelKeyB;
   private final String labelKeyC;
   private final String labelKeyD;
   private final String titleKeyA;
   private final String tipKeyA;
   private final String titleKeyB;
   private final String tipKeyB;
   private JComboBox firstChoice;
   private JComboBox secondChoice;
   private JComboBox thirdChoice;
   private JComboBox fourthChoice;
   private int firstValue;
   private int secondValue;
   private int thirdValue;
   private int fourthValue;
   private boolean checkedFlag;
   private int formatIndex;
   private JCheckBox enabledCheckBox;
   private JComboBox<String> formatCombo;
   private final String itemKeyA;
   private final String itemKeyB;
   private final String itemKeyC;
   private final String itemKeyD;
   private final String itemKeyE;
   /**
    * All four choice combos are built from this one Vector.
    */
   private Vector choiceItems;
   private final String choiceKeyA;
   private final String choiceKeyB;
   private final String choiceKeyC;
   private final String choiceKeyD;
   /**
    * Position in this array equals the stored number: strings[10] is 0, strings[23] is 1,
    * strings[9] is 2 and strings[3] is 3, matching selectChoice and parseChoice.
    */
   private String[] choiceArray;
   private static final String[] strings;

   public OptionsPanel7() {
      this.labelKeyA = strings[14];
      this.labelKeyB = strings[2];
      this.labelKeyC = strings[21];
      this.labelKeyD = strings[17];
      this.titleKeyA = strings[8];
      this.tipKeyA = strings[20];
      this.titleKeyB = strings[24];
      this.tipKeyB = strings[15];
      this.itemKeyA = strings[11];
      // This result decides whether the loop below fills the whole list and whether the rest of
      // the constructor runs.
      boolean flag = SettingsPanelBase.isSuspended();
      this.itemKeyB = strings[16];
      this.itemKeyC = strings[6];
      this.itemKeyD = strings[4];
      this.itemKeyE = strings[0];
      this.choiceItems = new Vector();
      this.choiceKeyA = strings[10];
      this.choiceKeyB = strings[23];
      this.choiceKeyC = strings[9];
      this.choiceKeyD = strings[3];
      this.choiceArray = new String[]{strings[10], strings[23], strings[9], strings[3]};
      this.summary = strings[14];
      this.label = strings[2];
      int index = 0;

      while (index < this.choiceArray.length) {
         this.choiceItems.add(this.choiceArray[index]);
         ++index;
         // Without the flag the panel stops after the first item.
         if (!flag) {
            return;
         }

         if (!flag) {
            break;
         }
      }

      // Every combo receives the same item list, so all four offer identical choices.
      this.secondChoice = new JComboBox(this.choiceItems);
      this.fourthChoice = new JComboBox(this.choiceItems);
      this.thirdChoice = new JComboBox(this.choiceItems);
      this.firstChoice = new JComboBox(this.choiceItems);
      this.enabledCheckBox = new JCheckBox(strings[19]);
      // The checkbox only shows the stored flag; validate2 writes nothing from it back to context.
      this.enabledCheckBox.setEnabled(false);
      // The shared helper listens for focus on every editable component.
      this.firstChoice.addFocusListener(this.helper);
      this.secondChoice.addFocusListener(this.helper);
      this.thirdChoice.addFocusListener(this.helper);
      this.fourthChoice.addFocusListener(this.helper);
      this.enabledCheckBox.addFocusListener(this.helper);
      // buildUi must run before bindData, because it fills the fields that bindData shows.
      this.buildUi();
      this.buildChoicePanel();
      // formatCombo is created only here, so this call has to come before bindData uses it.
      this.buildFormatPanel();
      this.buildCheckPanel();
      this.bindData();
      this.setTitle(strings[1]);
   }

   private void buildFormatPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(this.border, strings[8]));
      panel.setToolTipText(strings[20]);
      WindowUtils.addComponent(this, panel, 0, 1, 1, 1, 1, 0, 2, 18);
      Insets insets = new Insets(5, 15, 5, 5);
      // The selected index of this combo is the value stored as formatIndex.
      this.formatCombo = new JComboBox(ColorScheme.themeNames);
      this.addLabeledRow(panel, strings[7], this.formatCombo, 1, strings[18], insets);
      JLabel spacer = new JLabel("");
      WindowUtils.addComponent(panel, spacer, 2, 1, 1, 1, 1, 0, 1, 17, insets);
   }

   private void buildCheckPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(this.border, strings[24]));
      panel.setToolTipText(strings[15]);
      WindowUtils.addComponent(this, panel, 0, 2, 1, 1, 1, 0, 2, 18);
      JPanel filler = new JPanel();
      WindowUtils.addComponent(this, filler, 0, 3, 1, 1, 1, 1, 1, 18);
      Insets insets = new Insets(5, 10, 15, 10);
      WindowUtils.addComponent(panel, this.enabledCheckBox, 0, 0, 1, 1, 1, 1, 0, 17, insets);
      // The tooltip goes on the checkbox, while the panel carries its own separate tooltip.
      this.enabledCheckBox.setToolTipText(strings[0]);
   }

   private void buildChoicePanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(this.border, strings[21]));
      panel.setToolTipText(strings[17]);
      WindowUtils.addComponent(this, panel, 0, 0, 1, 1, 1, 0, 2, 18);
      Insets insets = new Insets(10, 10, 10, 10);
      JLabel header = new JLabel(strings[25]);
      WindowUtils.addComponent(panel, header, 0, 0, 0, 1, 1, 1, 2, 18, insets);
      Insets rowInsets = new Insets(5, 25, 5, 25);
      // On screen the rows run first, third, second, fourth choice, which differs from the order
      // of the field names.
      this.addLabeledRow(panel, strings[5], this.firstChoice, 1, strings[11]);
      this.addLabeledRow(panel, strings[22], this.thirdChoice, 2, strings[16]);
      this.addLabeledRow(panel, strings[13], this.secondChoice, 3, strings[6]);
      this.addLabeledRow(panel, strings[12], this.fourthChoice, 4, strings[4]);
   }

   @Override
   protected void buildUi() {
      // Only fields are filled here and no widget is touched, so this can run before the widgets
      // are laid out.
      this.firstValue = this.context.getFirstChoice();
      this.secondValue = this.context.getSecondChoice();
      this.thirdValue = this.context.getThirdChoice();
      this.fourthValue = this.context.getFourthChoice();
      this.checkedFlag = this.context.isOptionChecked();
      this.formatIndex = this.context.getFormatIndex();
   }

   @Override
   protected void bindData() {
      // Each combo shows the item that matches its stored number; the checkbox and theme combo are
      // set directly.
      this.selectChoice(this.secondValue, this.secondChoice);
      this.selectChoice(this.firstValue, this.firstChoice);
      this.selectChoice(this.thirdValue, this.thirdChoice);
      this.selectChoice(this.fourthValue, this.fourthChoice);
      this.enabledCheckBox.setSelected(this.checkedFlag);
      this.formatCombo.setSelectedIndex(this.formatIndex);
   }

   /**
    * With isSuspended true, values 2, 3 and 1 select strings[9], strings[3] and strings[23] and
    * return; any other value ends on strings[10], the item that parseChoice maps to 0.
    */
   private void selectChoice(int value, JComboBox combo) {
      boolean flag = SettingsPanelBase.isSuspended();
      if (value == 2) {
         combo.setSelectedItem(strings[9]);
         if (flag) {
            return;
         }
      }

      if (value == 3) {
         combo.setSelectedItem(strings[3]);
         if (flag) {
            return;
         }
      }

      if (value == 1) {
         combo.setSelectedItem(strings[23]);
         if (flag) {
            return;
         }
      }

      combo.setSelectedItem(strings[10]);
   }

   @Override
   public void validate2() {
      // Each combo must have a selected item; a string that matches none of the three checked
      // entries becomes 0.
      this.firstValue = parseChoice((String)this.firstChoice.getSelectedItem());
      this.secondValue = parseChoice((String)this.secondChoice.getSelectedItem());
      this.thirdValue = parseChoice((String)this.thirdChoice.getSelectedItem());
      this.fourthValue = parseChoice((String)this.fourthChoice.getSelectedItem());
      this.formatIndex = this.formatCombo.getSelectedIndex();
      // All five values are stored before flushPending, so the flush sees the full set at once.
      this.context.setFirstChoice(this.firstValue);
      this.context.setThirdChoice(this.thirdValue);
      this.context.setSecondChoice(this.secondValue);
      this.context.setFourthChoice(this.fourthValue);
      this.context.setFormatIndex(this.formatIndex);
      this.context.flushPending();
   }

   private int parseChoice(String item) {
      // The inverse of selectChoice: strings[23] gives 1, strings[9] gives 2, strings[3] gives 3,
      // and anything else gives 0.
      return item.equals(strings[9]) ? 2 : (item.equals(strings[23]) ? 1 : (item.equals(strings[3]) ? 3 : 0));
   }

   private void addLabeledRow(JPanel panel, String text, JComboBox combo, int row, String toolTip) {
      // Supplies the default insets for rows that need no custom spacing.
      this.addLabeledRow(panel, text, combo, row, toolTip, new Insets(5, 15, 5, 15));
   }

   /**
    * The label goes in column 0 and the combo in column 1 of the same row, and both share the
    * tooltip so hovering either one shows it.
    */
   private void addLabeledRow(JPanel panel, String text, JComboBox combo, int row, String toolTip, Insets insets) {
      JLabel rowLabel = new JLabel(text);
      WindowUtils.addComponent(panel, rowLabel, 0, row, 1, 1, 0, 0, 0, 17, insets);
      WindowUtils.addComponent(panel, combo, 1, row, 1, 1, 0, 0, 0, 17, insets);
      combo.setToolTipText(toolTip);
      rowLabel.setToolTipText(toolTip);
   }

   @Override
   public void apply() throws ReportedException {
   }

   static {
      // Decodes the packed string table: each chunk is prefixed by its length.
      String[] decoded = new String[26];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '*';
      int index = -1;

      if (dataLength > 0) outer:
      while(true) {
         // The first table is decoded with this key; continuing the outer loop sets the key back
         // to it and resets stage to -1 for every chunk of that table.
         int key = 85;
         index++;
         String chunk = data.substring(index, index + chunkLength);
         int stage = -1;

         while(true) {
            String value = decodeString(key, toCharArray(chunk));
            switch(stage) {
            case 0:
               decoded[count++] = value;
               if ((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  break;
               }

               break outer;
            default:
               decoded[count++] = value;
               if ((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  continue outer;
               }

               // When the first table runs out, the loop switches to a second table with its own
               // first length, 9, and its own key, 16.
               data = "";
               dataLength = "".length();
               chunkLength = '\t';
               index = -1;
               break;
            }

            key = 16;
            index++;
            chunk = data.substring(index, index + chunkLength);
            // Stage 0 keeps the loop in the inner block until the second table runs out, then
            // leaves the outer loop; entries from both tables fill decoded in order and must fit
            // its 26 slots.
            stage = 0;
         }
      }
      strings = decoded;
   }

   /**
    * A chunk of one character is XORed once more before decoding.
    */
   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 67;
      }

      return chars;
   }

   /**
    * Each character is XORed with the key combined with a mask that cycles every seven positions,
    * and the decoded string is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int position = 0;

      while(chars.length > position) {
         char current = chars[position];
         int mask;
         switch(position % 7) {
         case 0:
            mask = 8;
            break;
         case 1:
            mask = 61;
            break;
         case 2:
            mask = 106;
            break;
         case 3:
            mask = 3;
            break;
         case 4:
            mask = 1;
            break;
         case 5:
            mask = 49;
            break;
         default:
            mask = 67;
         }

         chars[position] = (char)(current ^ (key ^ mask));
         ++position;
      }

      return (new String(chars)).intern();
   }
}
