package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SummaryPanel extends JPanel {

    private ColumnRenderTable table;
    private ScaleSettings stats;
    private Vector<StyledItem> rows;
    private JCheckBox checkBox;
    final ReportDialog window;

    SummaryPanel(ReportDialog window, ScaleSettings stats,
            Vector rows) {
        super();
        this.window = window;
        this.stats = stats;
        this.rows = rows;
        buildLayout();
    }

    ColumnRenderTable getTable() {
        return table;
    }

    void buildLayout() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        setBorder(BorderFactory.createEtchedBorder());
        int index = stats.getIndex();
        checkBox = new JCheckBox(labels[0] + (index + 1));
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 10;
        this.add(checkBox, gbc);
        ResultTableModel tm = new ResultTableModel(window, rows);
        table = new ColumnRenderTable(window, tm);
        table.setFillsViewportHeight(true);
        this.setBackground(table.getBackground());
        Dimension dim = table.getPreferredSize();
        table.setPreferredScrollableViewportSize(dim);
        JScrollPane scroll = new JScrollPane(table,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        gbc.gridx = 1;
        gbc.insets.right = 10;
        gbc.insets.left = 10;
        this.add(scroll, gbc);

        // summary line below the table
        int startPage = stats.getPageCount();
        String info = labels[2] + startPage;
        float offY = stats.getOffsetY();
        info += labels[3] + offY;
        float zoom = stats.getZoom();
        info += labels[1] + zoom;
        JLabel label = new JLabel(info);
        gbc.insets.top = 5;
        gbc.insets.bottom = 10;
        gbc.gridx = 1;
        gbc.gridy = 1;
        this.add(label, gbc);
    }

    boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    void setCheckBoxSelected(boolean selected) {
        checkBox.setSelected(selected);
    }

    public JCheckBox getCheckBox() {
        return checkBox;
    }

    public ScaleSettings getStats() {
        return stats;
    }

    public Vector<StyledItem> getRows() {
        return rows;
    }

    private static final String[] labels;

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x30);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 107;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\f';
        int pos = -1;
        int key = 47;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            decoded[count++] = decode(key, unmask(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed block
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u000e';
            pos = -1;
            key = 103;
        }
        labels = decoded;
    }
}
