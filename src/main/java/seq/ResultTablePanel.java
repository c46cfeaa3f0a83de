/*
 * Builds a titled panel holding one table bound to the model returned by
 * TaskScheduler.getInstance(), wrapped in a scroll pane that scrolls only vertically. The title is
 * computed at class load by two static helpers that XOR character arrays, so the constructor can
 * hand it to the superclass before buildLayout adds the table.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * ResultTablePanel shows the scheduler's table in a scroll pane.
 */
public class ResultTablePanel extends TitledPanel {

    /**
     * Assigned in buildLayout, which the constructor always runs, so getTable returns the table
     * created there.
     */
    private JTable table;

private static final String title4 = decodeString(0x4c,toXorChars(""));

    public ResultTablePanel() {

             super(title4); buildLayout(); }

    private void buildLayout() {

            setLayout(new GridBagLayout());
            GridBagConstraints layout = new GridBagConstraints();
                               layout.gridx = GridBagConstraints.RELATIVE;
                               layout.gridy = GridBagConstraints.RELATIVE;
                                            // REMAINDER width with both weights at 1.0 and fill
                                            // BOTH lets the single scroll pane take the whole row
                                            // and grow with the panel in both directions.
                                            layout.gridwidth
                                        = GridBagConstraints.REMAINDER;
                                layout.weightx = 1.0;  layout.weighty = 1.0;
                                    layout.anchor = GridBagConstraints.WEST;
                                      layout.fill = GridBagConstraints.BOTH;

         TaskScheduler evaluator = TaskScheduler.getInstance();
                       // The table shows whatever the scheduler's model holds; validate then lays
                       // out the newly added scroll pane.
                       table = new JTable(evaluator.getTableModel());
                                 add(new JScrollPane(table,
                           JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), layout);  validate(); }

    public JTable getTable() { return table; }

    private static char[] toXorChars(String s) {

            char[] c = s.toCharArray();
                        // Only a one-character array is XORed with 0x69; any other length is
                        // returned unchanged.
                        if (c.length == 1)
                                         c[0] ^= 0x69;
                                return c;               }

    private static String decodeString(int x, char[] chars) {
           int length = chars.length;
         for (int index = 0; index < length; index++) {
                              // Each char is XORed in place with x ^ mask, the mask cycling
                              // through seven values by index % 7, so index 8 uses case 1 and XORs
                              // with x ^ 76; the initial 6 is always overwritten because index % 7
                              // is always 0 to 6.
                              int mask = 6;
                         switch(index % 7) {
                               case 0:
                                    mask=104;
                                             break;
                        case 1:
                            mask=76;
                                        break;
                                case 2:
                                     mask=42;
                                      break;
                                       case 3:
                                           mask=33;
                                             break;
                                 case 4:
                                        mask=119;
                                           break;
                               case 5:
                                   mask=26;
                                     break;
                                  case 6:
                                      mask=105;
                                                break;
                                              }
                             chars[index] ^= (x^mask);
                                        }
                    return new String(chars).intern();      }
}
