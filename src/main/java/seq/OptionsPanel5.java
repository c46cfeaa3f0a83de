/*
 * A Swing settings panel with two check boxes and two combo boxes, whose display strings come from
 * the static texts array. The constructor's order matters. buildUi first loads three flags and a
 * mode index from Settings, and createControls then builds the controls from those values.
 * buildLayout arranges the controls, and bindData selects the combo items that match the loaded
 * values. validate2 writes the controls' state back into Settings, while getModel captures the
 * same state in a new OptionsBuilder without touching Settings.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import seq.utilities.ActionHandler;
import seq.utilities.SwingFactory;

public class OptionsPanel5 extends ActionHandler {
   private JCheckBox firstCheckBox;
   private JCheckBox secondCheckBox;
   private JComboBox firstCombo;
   private JComboBox secondCombo;
   private boolean firstFlag;
   private boolean secondFlag;
   private boolean thirdFlag;
   private int modeIndex;
   private final String titleText;
   private final String label2Text;
   private final String label3Text;
   private final String label4Text;
   private final String label5Text;
   private final String label6Text;
   private final String label7Text;
   private final String label8Text;
   private final String label9Text;
   private final int columnCount;
   private final int maxRows;
   private static final String[] texts;

   // Decodes the panel's display strings.
   static {
      String[] values = new String[10];
      int count = 0;
      String source = "";
      int length = "".length();
      char chunkLength = 29;
      int position = -1;

      if (length > 0) outer:
      while(true) {
         int key = 48;
         ++position;
         String chunk = source.substring(position, position + chunkLength);
         int stage = -1;

         while(true) {
            switch(stage) {
            case 0:
               values[count++] = decodeString(key, decodeChars(chunk));
               position += chunkLength;
               if(position >= length) {
                  break outer;
               }

               chunkLength = source.charAt(position);
               break;
            default:
               values[count++] = decodeString(key, decodeChars(chunk));
               position += chunkLength;
               if(position < length) {
                  chunkLength = source.charAt(position);
                  continue outer;
               }

               source = "";
               length = "".length();
               chunkLength = 32;
               position = -1;
               break;
            }

            key = 14;
            ++position;
            chunk = source.substring(position, position + chunkLength);
            stage = 0;
         }
      }

      texts = values;
   }

   public OptionsPanel5(String title) {
      this.titleText = texts[1];
      this.label2Text = texts[7];
      this.label3Text = texts[3];
      this.label4Text = texts[9];
      this.label5Text = texts[6];
      this.label6Text = texts[5];
      this.label7Text = texts[4];
      this.label8Text = texts[8];
      this.label9Text = texts[0];
      this.columnCount = 3;
      this.maxRows = 10;
      // buildUi must run before createControls, because the check boxes take their initial state
      // from the flags it loads. bindData needs both combos to exist.
      this.buildUi();
      this.createControls();
      this.buildLayout(title);
      this.bindData();
   }

   private void buildLayout(String title) {
      this.setLayout(new GridBagLayout());
      this.setBorder(new TitledBorder(border, title));
      GridBagConstraints constraints = this.createConstraints();
      // Anchor 17 is GridBagConstraints.WEST, and gridx -1 places each component after the
      // previous one.
      constraints.anchor = 17;
      constraints.gridx = -1;
      constraints.insets.top = 3;
      String[] strings = texts;
      JLabel firstLabel = SwingFactory.createLabel(strings[1], 'w');
      firstLabel.setLabelFor(this.firstCombo);
      // A gridwidth of -1 (RELATIVE) puts the label before the last cell of its row, and the combo
      // then closes the row with 0 (REMAINDER). The extra 10-pixel indent applies only to the
      // label and is undone right after.
      constraints.gridwidth = -1;
      constraints.insets.left += 10;
      this.add(firstLabel, constraints);
      constraints.insets.left -= 10;
      constraints.gridwidth = 0;
      this.add(this.firstCombo, constraints);
      JLabel secondLabel = SwingFactory.createLabel(strings[7], 's');
      secondLabel.setLabelFor(this.secondCombo);
      constraints.gridwidth = -1;
      constraints.insets.left += 10;
      this.add(secondLabel, constraints);
      constraints.insets.left -= 10;
      constraints.gridwidth = 0;
      this.add(this.secondCombo, constraints);
      // This indent is not undone, so both check boxes sit 10 pixels further in, each on its own
      // row.
      constraints.insets.left += 10;
      this.add(this.firstCheckBox, constraints);
      this.add(this.secondCheckBox, constraints);
   }

   private void createControls() {
      String[] strings = texts;
      this.firstCheckBox = SwingFactory.createCheckBox(strings[3], this.firstFlag, 'F');
      this.secondCheckBox = SwingFactory.createCheckBox(strings[9], this.secondFlag, 'T');
      // Choosing texts[5] in the first combo means the alternative flag is set; the second combo
      // lists modes in index order 0, 1 and 2.
      String[] items = new String[]{strings[6], strings[5]};
      this.firstCombo = new JComboBox(items);
      items = new String[]{strings[4], strings[8], strings[0]};
      this.secondCombo = new JComboBox(items);
   }

   public void addFocusListeners() {
      this.firstCheckBox.addFocusListener(this.focusListener);
      this.secondCheckBox.addFocusListener(this.focusListener);
      this.firstCombo.addFocusListener(this.focusListener);
      this.secondCombo.addFocusListener(this.focusListener);
   }

   @Override
   public void validate2() {
      // The check-box values and the alternative flag are written to Settings before the mode is
      // checked, so they are kept even if this method then throws.
      boolean suspended = SettingsPanelBase.isSuspended();
      boolean selected = this.firstCheckBox.isSelected();
      this.firstFlag = selected;
      Settings.setFirstOption(selected);
      selected = this.secondCheckBox.isSelected();
      this.secondFlag = selected;
      selected = this.firstCombo.getSelectedItem().equals(texts[5]);
      this.thirdFlag = selected;
      Settings.setSecondOption(this.secondFlag);
      Settings.setAlternative(this.thirdFlag);
      String mode = (String)this.secondCombo.getSelectedItem();
      // A matching mode item is written to Settings only while SettingsPanelBase reports
      // suspended. For example, with texts[8] selected and suspended true, modeIndex becomes 1,
      // setModeIndex(1) is called, and the method returns. If the panel is not suspended, or no
      // item matches, control reaches the FormatException, though modeIndex may already have been
      // updated.
      if(mode.equals(texts[4])) {
         this.modeIndex = 0;
         if(suspended) {
            Settings.setModeIndex(this.modeIndex);
            return;
         }
      }

      if(mode.equals(texts[8])) {
         this.modeIndex = 1;
         if(suspended) {
            Settings.setModeIndex(this.modeIndex);
            return;
         }
      }

      if(mode.equals(texts[0])) {
         this.modeIndex = 2;
         if(suspended) {
            Settings.setModeIndex(this.modeIndex);
            return;
         }
      }

      throw new FormatException(texts[2]);
   }

   @Override
   public void apply() throws ReportedException {
   }

   @Override
   protected void buildUi() {
      this.firstFlag = Settings.isFirstOption();
      this.secondFlag = Settings.isSecondOption();
      this.thirdFlag = Settings.isAlternative();
      this.modeIndex = Settings.getModeIndex();
   }

   @Override
   protected void bindData() {
      boolean active = SettingsPanelBase.isActive();
      this.firstCheckBox.setSelected(this.firstFlag);
      this.secondCheckBox.setSelected(this.secondFlag);
      JComboBox combo = this.firstCombo;
      Object item;
      // The alternative item texts[5] is chosen only when the flag is set and SettingsPanelBase is
      // not active; otherwise texts[6] is selected.
      if(this.thirdFlag) {
         item = texts[5];
         if(active) {
            item = texts[6];
         }
      } else {
         item = texts[6];
      }

      combo.setSelectedItem(item);
      combo = this.secondCombo;
      // When the panel is inactive, modes 0, 1 and 2 select texts[4], texts[8] and texts[0]. When
      // it is active, each case falls through into the next and on to default, which throws. Any
      // index outside 0 to 2 also throws.
      switch(this.modeIndex) {
      case 0:
         item = texts[4];
         if(!active) {
            break;
         }
      case 1:
         item = texts[8];
         if(!active) {
            break;
         }
      case 2:
         item = texts[0];
         if(!active) {
            break;
         }
      default:
         throw new FormatException(texts[2]);
      }

      combo.setSelectedItem(item);
   }

   @Override
   public void addActionListener(ActionListener listener) {
      this.firstCheckBox.addActionListener(listener);
      this.secondCheckBox.addActionListener(listener);
      this.firstCombo.addActionListener(listener);
      this.secondCombo.addActionListener(listener);
   }

   @Override
   public Model2 getModel() {
      // Builds a fresh OptionsBuilder from the controls and leaves Settings untouched.
      OptionsBuilder builder = new OptionsBuilder();
      boolean active = SettingsPanelBase.isActive();
      builder.setFirstOption(this.firstCheckBox.isSelected());
      builder.setSecondOption(this.secondCheckBox.isSelected());
      builder.setAlternative(this.firstCombo.getSelectedItem().equals(texts[5]));
      String mode = (String)this.secondCombo.getSelectedItem();
      int index;
      // The mode is recorded and the builder returned only while the panel is not active, the
      // opposite condition from validate2. For example, with texts[0] selected and the panel
      // inactive, the mode index is 2. An active panel or an unmatched item leads to the
      // FormatException.
      if(mode.equals(texts[4])) {
         index = 0;
         if(!active) {
            builder.setModeIndex(index);
            return builder;
         }
      }

      if(mode.equals(texts[8])) {
         index = 1;
         if(!active) {
            builder.setModeIndex(index);
            return builder;
         }
      }

      if(mode.equals(texts[0])) {
         index = 2;
         if(!active) {
            builder.setModeIndex(index);
            return builder;
         }
      }

      throw new FormatException(texts[2]);
   }

   /**
    * Arrays shorter than two characters have their first character XORed with 90; longer arrays
    * pass through unchanged.
    */
   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if(chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 90);
      }

      return chars;
   }

   /**
    * XORs each character with the key and with one of seven values chosen by its position mod 7,
    * then interns the result.
    */
   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(true) {
         if(length <= index) {
            return (new String(chars)).intern();
         }

         chars[index] = (char)(chars[index] ^ key ^ (index % 7 == 0?23:(index % 7 == 1?22:(index % 7 == 2?51:(index % 7 == 3?80:(index % 7 == 4?17:(index % 7 == 5?75:90)))))));
         ++index;
      }
   }
}
