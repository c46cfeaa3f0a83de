/*
 * Paints one alignment track inside a bordered panel and supplies the static helpers it uses for
 * labels, grid lines and borders. paintComponent fills the background through the superclass,
 * hands the model's track source and the row height to the subclass's paintTrack, and then draws
 * the optional debug grid, the border and a thicker right edge on top. Settings read from
 * AlignIRApp choose the colours and the label placeholder.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import seq.app.AlignIRApp;

public abstract class TrackPanel extends BasePanel {
    AlignmentView2 model;
    /**
     * Computed once at class load with key 50 and put before the names of reverse sequences.
     */
    private static final String labelPrefix = decryptString(50, toKeyedChars(""));

    public TrackPanel(AlignmentView2 base) {
        setFont(getDefaultFont());
        setBackground(Color.white);
        model = base;
    }

    Color colorFor(Sequence element) {
        ConfigSettings settings = AlignIRApp.getSettings();
        // Reverse sequences use the configured back colour, and all others use black.
        return ((boolean) element.isReverse()) ?
                settings.getBackColor() : Color.black;
    }

    public static String labelFor(Sequence rec) {
        String result = "";
        // A reverse, selected sequence named A becomes labelPrefix + "A*".
        if (rec.isReverse()) {
            result += labelPrefix;
        }
        result += rec.getName();
        if (rec.isSelected()) {
            result += "*";
        }
        ItemTree navigator = AlignIRApp.getItemTree();
        Sequence2 folder = navigator.getFolderOf(rec);
        // The placeholder is added only when the sequence's folder is grouped and the sequence is
        // the active item, and only if the placeholder is non-empty.
        if (folder != null && folder.isGrouped()
                && navigator.isActiveItem(rec)) {
            ConfigSettings c_s = AlignIRApp.getSettings();
            String padding = c_s.getPlaceholder();
            if (padding.length() > 0)
                result += " " + padding;
        }
        return result;
    }

    public static void drawGrid(Graphics g, Dimension size, int offset,
                                Color color) {
        g.setColor(color);
        // Rounds up; offset must be positive or the division throws. Height 50 and offset 20 give
        // count 3, which draws lines at 20 and 40; height 40 gives count 2, which draws a line
        // only at 20, so no line lands on the bottom edge.
        int count = size.height / offset;
        if (size.height % offset != 0)
            count++;
        for (int i = 1; i < count; ++i) {
            int height = offset * (i);
            g.drawLine(1, height, size.width - 1,
                    height);
        }
    }

    public static void drawBorder(Graphics g, Dimension d,
                                  Color borderColor) {
        g.setColor(borderColor);
        // The four lines share no pixels: the left line starts at y 1 and the right line runs from
        // 1 to height - 2, so each corner is drawn once.
        g.drawLine(0, 0, d.width - 1, 0);
        g.drawLine(0, 1, 0, d.height - 1);
        g.drawLine(1, d.height - 1, d.width - 1,
                d.height - 1);
        g.drawLine(d.width - 1, 1, d.width - 1,
                d.height - 2);
    }

    @Override
    public void paintComponent(Graphics g) {
        g.setFont(getDefaultFont());
        // The superclass fills the background first, so the track and the lines drawn after it
        // stay visible.
        super.paintComponent(g);
        int h = getRowHeight();
        Sequence2 seq = model.getTrackSource();
        if (seq != null) {
            paintTrack(seq, h, g);
        }
        Dimension d = getSize();
        ConfigSettings c_s = AlignIRApp.getSettings();
        if (c_s.isDebugEnabled()) {
            drawGrid(g, d, h, ConfigSettings
                    .getDefaultBackground());
        }
        drawBorder(g, d, ConfigSettings.getDefaultBackground());
        // These two lines reuse the border colour to widen the right edge to three pixels.
        g.drawLine(d.width - 2, 1, d.width - 2, d.height - 2);
        g.drawLine(d.width - 3, 1, d.width - 3, d.height - 2);
    }

    abstract void paintTrack(Sequence2 group, int rowHeight,
                             Graphics g);

    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input is XORed with 0x47.
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    private static String decryptString(int secret, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 118;
                    break;
                case 1:
                    salt = 90;
                    break;
                case 2:
                    salt = 84;
                    break;
                case 3:
                    salt = 50;
                    break;
                case 4:
                    salt = 33;
                    break;
                case 5:
                    salt = 69;
                    break;
                default:
                    salt = 71;
                    break;
            }
            // With secret 50, index 0 uses 50 ^ 118 = 68, and the seven salts repeat from index 7.
            chars[i] = (char) (chars[i] ^ (secret ^ salt));
        }
        return new String(chars).intern();
    }

}
