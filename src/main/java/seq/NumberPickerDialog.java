package seq;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class NumberPickerDialog extends seq.commondialogs.ShortcutDialog {
   private static final String[] decodedStrings;
   private JPanel contentPanel;
   private int firstValue = 0;
   private int secondValue = 0;
   private int thirdValue = 0;
   private int fourthValue = 0;
   private int fifthValue = 0;
   private int sixthValue = 0;
   private JLabel firstLabel;
   private JLabel secondLabel;
   private JLabel thirdLabel;
   private JLabel fourthLabel;
   private JLabel fifthLabel;
   private JLabel sixthLabel;
   boolean pending = false;
   boolean confirmed = false;
   boolean cancelled = false;

   // Unpacks the encoded string table: each chunk is prefixed by its length.
   static {
      String[] ids = new String[11];
      int count = 0;
      String packed = "";
      int length = "".length();
      char end = '\u0004';
      int idx = -1;
      if (length > 0) outer:
      while (true) {
         int seed = 21;
         ++idx;
         String chunk = packed.substring(idx, idx + end);
         int pass = -1;
         while (true) {
            String id = decodeString(seed, toXorChars(chunk));
            switch (pass) {
               case 0:
                  ids[count++] = id;
                  if ((idx += end) < length) {
                     end = packed.charAt(idx);
                     break;
                  }
                  break outer;
               default:
                  ids[count++] = id;
                  if ((idx += end) < length) {
                     end = packed.charAt(idx);
                     continue outer;
                  }
                  packed = "";
                  length = "".length();
                  end = '\u0019';
                  idx = -1;
                  break;
            }
            seed = 62;
            ++idx;
            chunk = packed.substring(idx, idx + end);
            pass = 0;
         }
      }
      decodedStrings = ids;
   }


   public NumberPickerDialog(Frame parent, String title) {
      super(parent, title, true);
      buildLayout();
      seq.utilities.WindowUtils.positionRelativeTo(this, parent);
      HelpManager.enableContextHelp(this, decodedStrings[7]);
      addWindowListener(new DialogCloseHandler(this, null));
   }

   private void buildLayout() {
      Container pane = getContentPane();
      pane.setLayout(new GridBagLayout());
      contentPanel = new JPanel(new GridBagLayout());
      seq.utilities.WindowUtils.addComponent(pane, contentPanel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      JPanel coords = new JPanel(new GridBagLayout());
      coords.setBorder(new TitledBorder(decodedStrings[5]));
      seq.utilities.WindowUtils.addComponent(contentPanel, coords, 0, 0, 4, 1, 2, GridBagConstraints.NORTHWEST);
      GridBagConstraints c = new GridBagConstraints();
      c.gridwidth = 3;
      c.gridheight = 1;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.NORTHWEST;
      c.gridx = 0;
      c.gridy = 2;
      seq.commondialogs.ButtonPanel panel = new seq.commondialogs.ButtonPanel(getRootPane(), new CancelAction2(this, null), new OkAction(this, null), new DialogCancelListener(this), decodedStrings[0], decodedStrings[6], decodedStrings[2]);
      contentPanel.add(panel, c);
      Insets gap = new Insets(0, 15, 0, 5);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[9]), 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      firstLabel = createValueLabel(firstValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, firstLabel, 1, 0, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[10]), 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      secondLabel = createValueLabel(secondValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, secondLabel, 1, 1, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[1]), 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      thirdLabel = createValueLabel(thirdValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, thirdLabel, 1, 2, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[8]), 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      fourthLabel = createValueLabel(fourthValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, fourthLabel, 1, 3, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[3]), 0, 4, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      fifthLabel = createValueLabel(fifthValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, fifthLabel, 1, 4, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      seq.utilities.WindowUtils.addComponent(coords, new JLabel(decodedStrings[4]), 0, 5, 1, 1, GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
      sixthLabel = createValueLabel(sixthValue);
      seq.utilities.WindowUtils.addComponentWithInsets(coords, sixthLabel, 1, 5, 1, 1, 1, 1, 2, GridBagConstraints.NORTHWEST, gap);
      pack();
      setResizable(false);
   }

   private JLabel createValueLabel(int value) {
      LineBorder boxBorder = new LineBorder(Color.black);
      JLabel label = new JLabel(formatValue(value));
      label.setBorder(boxBorder);
      label.setHorizontalAlignment(SwingConstants.RIGHT);
      return label;
   }

   private String formatValue(int value) {
      String s = new String(" " + Integer.toString(value) + " ");
      return s;
   }

   public void setFirstValue(int v) {
      firstValue = v;
      firstLabel.setText(formatValue(v));
   }

   public void setSecondValue(int v) {
      secondValue = v;
      secondLabel.setText(formatValue(v));
   }

   public void setThirdValue(int v) {
      thirdValue = v;
      thirdLabel.setText(formatValue(v));
   }

   public void setFourthValue(int v) {
      fourthValue = v;
      fourthLabel.setText(formatValue(v));
   }

   public void setFifthValue(int v) {
      fifthValue = v;
      fifthLabel.setText(formatValue(v));
   }

   public void setSixthValue(int v) {
      sixthValue = v;
      sixthLabel.setText(formatValue(v));
   }

   public boolean isConfirmed() {
      return confirmed;
   }

   public boolean isCancelled() {
      return cancelled;
   }

   private static char[] toXorChars(String s){ char[] cs = s.toCharArray(); if(cs.length<2){ cs[0]^= 0x26; } return cs; }
   private static String decodeString(int seed, char[] src) {

      char[] cs = src;
      for (int i = 0,n = cs.length; i < n; ++i) {
         int key;
         switch (i % 7) {
            case 0: key = 93; break;
            case 1: key = 120; break;
            case 2: key = 27; break;
            case 3: key = 28; break;
            case 4: key = 88; break;
            case 5: key = 29; break;
            default: key = 38; break;
         }
         cs[i] ^= (char) (seed ^ key);
      }
      return new String(cs).intern();
   }
}
