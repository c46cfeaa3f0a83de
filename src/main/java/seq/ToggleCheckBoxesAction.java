package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import seq.app.AlignIRApp;

class ToggleCheckBoxesAction extends AbstractAction {

    final ReportDialog dialog;

    private JPanel panel;
    private Vector<JCheckBox> checkBoxes;

    ///////////////////////////////////////////////////////////////////////////

    public ToggleCheckBoxesAction(ReportDialog dialog2, Vector checkBoxes2, JPanel panel2) {
        super();
        dialog = dialog2;
        checkBoxes = checkBoxes2;
        panel = panel2;
    }

    //----------------------------------------------------------------
    @Override
    public void actionPerformed (ActionEvent e) {
        JButton button = (JButton) e.getSource();
        String command = button.getText();
        boolean onlyInsert = ReportDialog.getSharedIds() != null;
        boolean select = true;
        check: {
            if (command.endsWith(strings[0])) {
                select = false;
                if(!onlyInsert)
                    break check;
            }
            if (command.endsWith(strings[2])) {
                select = true;
                if(!onlyInsert)
                    break check;
            }
            AlignIRApp.logMessage(strings[1] + button.toString());
        }
        for (JCheckBox cb : checkBoxes) {
            cb.setSelected(select);
            if(onlyInsert) return;
        }
        panel.repaint();
        return;
    }

    ///////////////////=========== String Hiding BOILERPLATE ==========\\\\\\\\\\\\\\\\\\\

    private static final String[] strings;

    static{
        String[] s = new String[3];
        int si = 0;
        String code = "";
        int l = code.length();
        char j = '\u0004';
        int i = -1;
        if (l > 0) while (true) {
            i++;
            s[si++] = decode(90, mask(code.substring(i, i + j)));
            if ((i += j) >= l) break;
            j = code.charAt(i);
        }
        strings = s;
    }

    private static char[] mask(String str) {
        char[] cs = str.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2a;
        }
        return cs;
    }

    private static String decode(int k, char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int z;
            switch (i % 7) {
                case 0: z = 78;
                        break;
                case 1: z = 17;
                        break;
                case 2: z = 117;
                        break;
                case 3: z = 124;
                        break;
                case 4: z = 87;
                        break;
                case 5: z = 61;
                        break;
                default: z = 42;
                        break;
            }
            cs[i] = (char) (cs[i] ^ (k ^ z));
        }
        return new String(cs).intern();
    }
}
