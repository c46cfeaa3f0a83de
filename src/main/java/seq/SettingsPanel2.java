/*
 * Builds a settings page that pairs two option sub-panels with one checkbox, and keeps the
 * checkbox in step with the enabled2 flag of the application's ConfigSettings. The constructor
 * fills its text fields from the static messages array, then loads settings, creates and lays out
 * the components and binds data, in that order. buildUi, bindData and validate2 each forward to
 * the sub-panels when they exist and then handle the checkbox. apply forwards only to the right
 * panel.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.app.Application;
import seq.utilities.SwingFactory;

public class SettingsPanel2 extends SettingsPanelBase {
   private final String keyName;
   private final String labelText;
   private final String borderTitle;
   private final String toolTipText;
   private final String firstKey;
   private final String secondKey;
   OptionsPanel5 leftPanel;
   OptionsPanel4 rightPanel;
   private JCheckBox checkBox;
   private boolean enabled4;
   private static final String[] messages;

   public SettingsPanel2() {
      super();
      String[] text = messages;
      this.keyName = text[4];
      this.labelText = text[1];
      this.borderTitle = text[8];
      this.toolTipText = text[3];
      this.firstKey = text[0];
      this.secondKey = text[6];
      this.summary = text[4];
      this.label = text[1];
      // buildUi runs before initComponents, so both sub-panels are still null here and only
      // enabled4 is loaded from the settings. The null checks in buildUi let this call succeed.
      this.buildUi();
      this.initComponents();
      this.layoutComponents();
      this.leftPanel.addFocusListeners();
      this.rightPanel.addFocusListeners();
      // bindData uses checkBox without a null check, so it must run after initComponents has
      // created the checkbox.
      this.bindData();
      this.setTitle(text[5]);
   }

   private void initComponents() {
      this.leftPanel = new OptionsPanel5(firstKey);
      this.rightPanel = new OptionsPanel4(secondKey);
      this.checkBox = SwingFactory.createCheckBox(messages[2], false, 'p');
   }

   private void layoutComponents() {
      GridBagConstraints constraints = this.createConstraints();
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setBorder(new TitledBorder(border, messages[8]));
      panel.setToolTipText(messages[3]);
      this.add(panel, constraints);
      // GridBagLayout keeps a clone of the constraints on each add, so raising the top inset here
      // affects only the three children added below, not the outer panel already added to this.
      constraints.insets.top = 5;
      panel.add(this.leftPanel, constraints);
      panel.add(this.rightPanel, constraints);
      panel.add(this.createCheckPanel(), constraints);
   }

   private JPanel createCheckPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      TitledBorder titledBorder = new TitledBorder(border, messages[7]);
      panel.setBorder(titledBorder);
      GridBagConstraints constraints = this.createConstraints();
      panel.add(this.checkBox, constraints);
      return panel;
   }

   @Override
   protected void buildUi() {
      if (this.leftPanel != null) {
         this.leftPanel.buildUi();
      }

      if (this.rightPanel != null) {
         this.rightPanel.buildUi();
      }

      ConfigSettings settings = Application.getSequenceDoc();
      this.enabled4 = settings.isEnabled2();
   }

   @Override
   protected void bindData() {
      if (this.leftPanel != null) {
         this.leftPanel.bindData();
      }

      if (this.rightPanel != null) {
         this.rightPanel.bindData();
      }

      this.checkBox.setSelected(this.enabled4);
   }

   /**
    * Sub-panels validate first. Then the checkbox state is read back into enabled4 and written to
    * the shared settings, which is how a user change reaches ConfigSettings.
    */
   @Override
   public void validate2() {
      if (this.leftPanel != null) {
         this.leftPanel.validate2();
      }

      if (this.rightPanel != null) {
         this.rightPanel.validate2();
      }

      ConfigSettings settings = Application.getSequenceDoc();
      this.enabled4 = this.checkBox.isSelected();
      settings.setEnabled2(this.enabled4);
   }

   @Override
   public void apply() throws ReportedException {
      if (this.rightPanel != null) {
         this.rightPanel.apply();
      }

   }

   /**
    * Only a string shorter than two chars has its first char XORed with 107. An empty string also
    * passes this test, so chars[0] would throw ArrayIndexOutOfBoundsException.
    */
   private static char[] toChars(String value) {
      char[] chars = value.toCharArray();
      if (chars.length < 2) {
         int masked = chars[0] ^ 107;
         chars[0] = (char)masked;
      }

      return chars;
   }

   // Reverses the XOR masking of an embedded string.
   private static String decode(int seed, char[] chars) {
      // The key for each char is the seed XORed with a mask picked by position mod 7; position 8,
      // for example, gives 8 % 7 = 1, mask 58, key seed ^ 58. The input array is overwritten in
      // place, and the result is interned.
      int length = chars.length;
      int pos = 0;
      char[] buffer = chars;

      for(int key = seed; length > pos; ++pos) {
         int mask;
         switch(pos % 7) {
         case 0:
            mask = 73;
            break;
         case 1:
            mask = 58;
            break;
         case 2:
            mask = 94;
            break;
         case 3:
            mask = 74;
            break;
         case 4:
            mask = 28;
            break;
         case 5:
            mask = 109;
            break;
         default:
            mask = 107;
         }

         buffer[pos] = (char)(buffer[pos] ^ (key ^ mask));
      }

      return (new String(buffer)).intern();
   }

   static {
      // Nine slots, filled in order as chunks are read. The loop below runs only when the packed
      // text is non-empty.
      String[] decoded = new String[9];
      int index = 0;
      String packed = "";
      int length = "".length();
      char chunkLength = '\f';
      // Chunks follow one another, each after one char that holds its length; the first chunk's
      // length is preset. pos starts at -1 because ++pos steps over that length char, so the first
      // chunk is read from 0 to 12.
      int pos = -1;

      if (length > 0) outer:
      while(true) {
         // Chunks from the first block are decoded with seed 21.
         int seed = 21;
         ++pos;
         String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;

         while(true) {
            String value = decode(seed, toChars(chunk));
            // Stage -1 marks the first block: after each chunk, continue outer reads the next
            // chunk. When that block is used up, the state is reset for the second block, and
            // stage 0 decodes its chunks until it ends.
            switch(stage) {
            case 0:
               decoded[index++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = packed.charAt(pos);
                  break;
               }

               break outer;
            default:
               decoded[index++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }

               // switch to the second packed block
               packed = "";
               length = "".length();
               chunkLength = '\r';
               pos = -1;
               break;
            }

            // Chunks from the second block are decoded with seed 100.
            seed = 100;
            ++pos;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }

      messages = decoded;
   }
}
