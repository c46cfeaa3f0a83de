package seq.utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import seq.ConfigSettings;
import seq.FeatureList;
import seq.FormatOptions;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceFeature;
import seq.StringTables;
import seq.app.AlignIRApp;

/**
 * Paints an individual table cell.
 */
public class CellPainter {
    private static final String[] STRINGS;

    private ConfigSettings options;

    private Sequence sequence;

    private boolean reverse;

    private boolean hideText;

    private Color lastColor = Color.pink;

    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\r';
        int pos = -1;
        if (length > 0) outer: while (true) {
            int key = 64;
            pos++;
            String piece = packed.substring(pos, pos + chunk);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(piece));
                switch (stage) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunk) < length) {
                        chunk = packed.charAt(pos);
                        break;
                    }
                    break outer;
                default:
                    decoded[count++] = value;
                    if ((pos += chunk) < length) {
                        chunk = packed.charAt(pos);
                        continue outer;
                    }
                    // switch to the second packed table
                    packed = "";
                    length = "".length();
                    chunk = '\u0004';
                    pos = -1;
                    break;
                }
                key = 64;
                pos++;
                piece = packed.substring(pos, pos + chunk);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Creates a new cell painter that paints cells of the given sequence.
     * @param options Application configuration settings.
     * @param sequence Sequence whose cells are being painted.
     * @param reverse True if the painter should paint reverse colors.
     * @param hideText True if the symbol is hidden in cells that are neither
     * selected nor locked.
     */
    public CellPainter(ConfigSettings options, Sequence sequence,
            boolean reverse, boolean hideText) {
        this.options = options;
        this.sequence = sequence;
        this.reverse = reverse;
        this.hideText = hideText;
    }

    /**
     * Paints a background cell to cover the given cells.
     * @param x Pixel x coordinate of the first cell to paint.
     * @param y Pixel y coordinate of the first cell to paint.
     * @param g Graphics context where the cells will be painted.
     * @param cnt Number of cells to paint.
     * @param h Height of the cells to paint.
     * @param w Width of the cells to paint.
     */
    public void paintBackground(int x, int y, Graphics g, int cnt, int h, int w) {

        lastColor = ColorScheme.computeStyleColors('A', 90, options,
                false, false, false, false, false, false, false)[0];
        g.setColor(lastColor);
        g.fillRect(x, y, cnt * w, h - 1);
    }

    /**
     * Paints a highlight that covers the given selection.
     * @param size Size used to pick the highlight color.
     * @param locked Paint with the locked colors?
     * @param x Pixel x coordinate of the first cell to paint.
     * @param y Pixel y coordinate of the first cell to paint.
     * @param g Graphics context where the cells will be painted.
     * @param cnt Number of cells to paint.
     * @param h Height of the cells to paint.
     * @param w Width of the cells to paint.
     * @param inRange Paint with the in-range colors?
     */
    public void paintHighlight(int size, boolean locked, int x, int y, Graphics g,
            int cnt, int h, int w, boolean inRange) {

        lastColor = ColorScheme.computeStyleColors('A', size, options,
                inRange, false, false, false, false, locked, false)[0];
        g.setColor(lastColor);
        g.fillRect(x, y, cnt * w, h - 1);
    }

    private Label getCodon(int index) {
        try {
            int sides = AlignIRApp.getSettings().getSides() - 1;
            try {
                if (sides < 0 || sides > 2)
                    sides = 0;
            } catch (Exception exception) {
                throw asException(exception);
            }
            char[] is = new char[3];
            is[1] = is[2] = is[0] = ' ';
            char[] base = is;
            int offset;
            if (sequence instanceof Sequence2)
                offset = index + sequence.getOffset();
            else
                offset = index + sequence.getOffset();
            int r1 = 0;
            try {
                r1 = (offset + 3 - sides) % 3;
                try {
                    if (r1 < 0)
                        r1 += 3;
                } catch (Exception exception) {
                    throw asException(exception);
                }
                for (int i = 0; i < 3; i++)
                    base[i] = sequence.charAt(index - r1 + i);
            } catch (Exception exception) {
                AlignIRApp.logError(exception, new StringBuilder()
                        .append(STRINGS[5]).append(sequence).append(STRINGS[6])
                        .append(index).toString(), null);
            }
            return new Label(this, new String(base), r1);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Paints an updated cell.
     * @param pos Position of cell to paint.
     * @param fmt Format options for the sequence region near the cell, or
     * null for an empty cell.
     * @param c Symbol to display in the cell.
     * @param select Pixel x coordinate of the cell.
     * @param cx Pixel x coordinate of the symbol.
     * @param ph Pixel y coordinate of the cell.
     * @param cy Pixel y coordinate of the symbol.
     * @param g Graphics context where the cell will be painted.
     * @param pw Width of entire cell.
     * @param h Height of entire cell.
     * @param selected Is the cell selected?
     * @param showRange Use the in-range colors when the position is in range?
     * @param highlight Use the symbol colors and the feature bar?
     * @param paint Paint the background even if its color did not change?
     */
    public void paintCell(int pos, FormatOptions fmt, char c, int select,
            int cx, int ph, int cy, Graphics g, int pw, int h, boolean selected,
            boolean showRange, boolean highlight, boolean paint) {

        Color white = Color.white;

        if (fmt == null) {
            if (paint || !white.equals(lastColor)) {

                g.setColor(white);
                g.fillRect(select, ph, pw, h - 1);
            }
            return;
        }

        Color black = Color.black;

        boolean ambiguous = NucleotideUtils.isAmbiguous(c);
        boolean enabled = fmt.isEnabled();
        boolean locked = fmt.isLocked();
        boolean inRange = sequence.isInRange(pos) && showRange;
        FeatureFlags flags = analyzeAt(pos);
        boolean present = flags.present;
        boolean marked = flags.marked;
        short size = fmt.getSize();

        boolean mdCol = (options.getFlags() == ConfigSettings.flagMaskD);
        boolean filled = options.isFilled();
        Label codon = null;

        if (mdCol || filled) {
            codon = getCodon(pos);
            codon.resolve(BitUtil.shift(codon.text, 1));
        }

        Color[] colors;

        if (highlight) {
            if (mdCol)
                colors = ColorScheme.computeColors(codon.resolved,
                        inRange, selected, ambiguous, enabled, present, locked);
            else
                colors = ColorScheme.computeStyleColors(c, size, options,
                        inRange, selected, ambiguous, enabled, present, locked,
                        reverse);
        } else
            colors = ColorScheme.computeDefaultColors(options, inRange,
                    selected, ambiguous, enabled, present, locked);

        Color bg = colors[0];
        Color fg = colors[1];

        if (paint || !bg.equals(lastColor)) {

            g.setColor(bg);
            g.fillRect(select, ph, pw, h - 1);
        }

        if (highlight && ColorScheme.isDimmed()) {
            Color draw = Color.red;
            applyColor(g, pos, present, draw);
            int dim = ph + h / 2 + 1;
            int hgt = h / 2 - 1;
            g.fillRect(select, dim, pw, hgt);

            if (marked && AlignIRApp.getSettings().getBottomPadding() == 3)
                drawArrow(g, hgt, select, dim, pw);
        }

        g.setColor(fg);

        if (hideText && !selected && !locked)
            g.drawString("", cx, cy);
        else if (filled)
            g.drawString(codon.currentChar(), cx, cy);
        else
            g.drawString(String.valueOf(c), cx, cy);

        if (ColorScheme.isHighlighted()) {
            g.setColor(fg);
            g.drawLine(select, ph + h - 3, select + pw, ph + h - 3);
        }
    }

    private void drawArrow(Graphics g, int h, int col, int row, int bawdth) {
        g.setColor(Color.WHITE);
        int d = Math.max(4, h / 2);
        int x0;
        int x1;
        int x2;
        if (bawdth <= 12) {
            x0 = col + 1;
            x1 = col + 3;
            x2 = col + bawdth - 1;
        } else {
            // center a fixed-width arrow in wide cells
            int arrowWidth = 10;
            int pad = 1 + (bawdth - arrowWidth) / 2;
            x0 = col + pad;
            x1 = col + pad + 2;
            x2 = col + pad + arrowWidth;
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawLine(x0, row + h - 2 - d, x1, row + h - 2);
        g.drawLine(x0, row + h - 1 - d, x1, row + h - 1);
        g.drawLine(x1, row + h - 2, x2, row - 1);
        g.drawLine(x1, row + h - 1, x2, row);
    }

    /**
     * Checks the annotation type(s) at the given sequence position.
     * @param pos Position to examine.
     * @return Flags telling whether a matching feature, and a marked custom
     * feature, lie at the position.
     */
    protected FeatureFlags analyzeAt(int pos) {
        FeatureFlags result = new FeatureFlags(this);

        FeatureList features = sequence.getFeatures();

        if (features == null || features.count() < 1)
            return result;

        SearchOptions opts = AlignIRApp.getSettings().getPreset();

        int filter = opts.getFormat();

        if (filter == 0)
            return result;

        features = features.atPosition(pos);
        features = features.definiteOnly();

        if (features.count() < 1)
            return result;

        String[] values = opts.resolveItems();

        if (values == null || values.length < 1) {
            return result;
        }

        boolean invert = false;

        if (filter == 2) {
            for (String value : values) {
                if (value.equals(STRINGS[0])) {
                    invert = true;
                    break;
                }
            }
        }

        String[] names = StringTables.allKeys();
        int fc = features.count();

        for (int i = 0; i < fc; i++) {
            SequenceFeature o = features.featureAt(i);

            // filter 1 accepts every feature
            if (filter == 1
                    || SequenceSearcher.matchesFilter(o, values, names, invert)) {
                result.present = true;

                if (o.hasMarkerInNote() && isCustomFeature(o))
                    result.marked = true;
            }
        }
        return result;
    }

    private boolean isCustomFeature(SequenceFeature feature) {

        String type = feature.getType();

        if (!seq.FeatureCatalog.isKnownFeature(feature)) {
            return false;
        }
        if (type.equals(STRINGS[1]) || type.equals(STRINGS[3])
                || type.equals(STRINGS[7]) || type.equals(STRINGS[4])
                || type.equals(STRINGS[2])) {
            return false;
        }
        return true;
    }

    private Color featureColor(int pos, Color fallback) {
        FeatureList features = sequence.getFeatures();
        features = features.atPosition(pos);
        features = features.definiteOnly();
        return AlignIRApp.getInstance().colorFor(features);
    }

    private void applyColor(Graphics g, int pos, boolean hasFeature,
            Color fallback) {
        if (hasFeature
                && AlignIRApp.getSettings().getBottomPadding() == 3)
            g.setColor(featureColor(pos, fallback));
        else
            g.setColor(fallback);
    }

    private static Exception asException(Exception exception) {
        return exception;
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2)
            cs[0] ^= 0x30;
        return cs;
    }

    private static String decodeString(int code, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 46;
                break;
            case 1:
                mask = 3;
                break;
            case 2:
                mask = 69;
                break;
            case 3:
                mask = 72;
                break;
            case 4:
                mask = 16;
                break;
            case 5:
                mask = 105;
                break;
            default:
                mask = 48;
                break;
            }
            chars[i] = (char) (chars[i] ^ (code ^ mask));
        }
        return new String(chars).intern();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
            throws T {
        throw (T) t;
    }
}
