package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

import seq.app.Application;
import seq.utilities.FontManager;

public class SequencePanel3 extends JPanel {
   Vector labels;
   private Vector marks;
    ScaleModel scale;
    private String title;
    private boolean showTitle = true;
    private boolean showMarks = false;
    private boolean usesFixedLength = false;
    private boolean balanceMarks;
    private int lastWidth = -1;
    private PanelLayout resizeListener = null;
    CursorState2 coordinates;
  int fixedLength;

  public SequencePanel3(RowSet2 rows,
            boolean hidingMarks, String title,
            boolean sharedEndpoint, int label, PanelLayout resizer,
            CursorState2 viewWindow,
            boolean useZeroEndpoint) {
        init(title, sharedEndpoint, resizer,
                viewWindow, useZeroEndpoint);
        addLabels(rows, title, hidingMarks);
        if (sharedEndpoint)
            addMarks(rows, hidingMarks, label);
        showTitle = true;
    }

  public SequencePanel3(boolean m,
            PanelLayout defaultResizer, CursorState2 viewWindow,
            boolean useZeroEndpoint) {
        init("", m, defaultResizer, viewWindow, useZeroEndpoint);
        showTitle = false;
    }

    public SequencePanel3(boolean showMarks, PanelLayout resizer,
            final boolean oneOrigin, String title, int bpSpan) {
        showTitle = false;
        usesFixedLength = true;
        this.fixedLength = bpSpan;
        init(title, showMarks, resizer, null, oneOrigin);
    }

    private void init(String t, boolean m, PanelLayout resizer,
            CursorState2 viewWindow,
            boolean useZeroEndpoint) {
        this.title = t;
        this.showMarks = m;
        scale = new ScaleModel();
        labels = new Vector();
        marks = new Vector();
        balanceMarks = useZeroEndpoint;
        resizeListener = resizer;
        coordinates = viewWindow;
        if (!usesFixedLength) {
            final SelectionClickHandler sshl =
                new SelectionClickHandler(this);
            addMouseListener(sshl);
            addMouseMotionListener(sshl);
            addMouseListener(new MouseClickHandler());
        }
                setFont(FontManager.fontForKind(7));
    }

    boolean isShowMarks() {
        return showMarks;
    }

    public void addLabels(RowSet2 rows, String title, boolean charsFirst,
            Color foreground) {
        final String abort = ReportPanel2.getTitle();
        for (Iterator it = rows.iterator(charsFirst); it.hasNext();) {
            Integer i = (Integer) it.next();
            if (abort != null)
                return;
            if (i != null) {
                LabelledBar label = createLabel(i.intValue(), title);
                label.setColor(foreground);
                labels.add(label);
            }
            else
                Application.logMessage(decodedStrings[1]);
            if (abort != null)
                break;
        }
        Collections.sort(labels, Collections.reverseOrder());
    }

    public void addLabels(RowSet2 rows, String title, boolean charsFirst) {
        addLabels(rows, title, charsFirst, Color.BLACK);
    }

    public void addMarks(RowSet2 rows, boolean charsFirst, int offset) {
        RangeList ranges = rows.toRanges(charsFirst, offset);
        final String abort = ReportPanel2.getTitle();
        for (Range2 r : (Iterable<Range2>) ranges) {
            if (abort != null)
                return;
            if (r != null) {
                final int start = r.getStart(), len = r.getLength(), midpoint = start + len / 2;
                final Mark m = new Mark(midpoint, len);
                marks.add(m);
            }
            else
                Application.logMessage(decodedStrings[1]);
            if (abort != null)
                break;
        }
        if (balanceMarks && marks.size() > 1)
            balanceMarks(marks);
        Collections.sort(marks, Collections.reverseOrder());
    }

    private void balanceMarks(Vector v) {
        Mark left = (Mark) v.elementAt(0), right =
            (Mark) v.elementAt(v.size() - 1);
        int leftS = left.getExtent(), rightS = right.getExtent(), sum = leftS + rightS;
        final boolean sumToLeft = leftS > rightS;
        leftS = sumToLeft ? sum : 0;
        rightS = sumToLeft ? 0 : sum;
        left.setLeftExtent(leftS);
        right.setRightExtent(rightS);
    }

    private LabelledBar createLabel(int i, String title) {
        // label type: 0 when marks are shown, 1 with a title, otherwise 2
        int type;
        final String abort = ReportPanel2.getTitle();
        if (!showMarks || abort != null)
            if (!showTitle || abort != null)
                type = 2;
            else
                type = 1;
        else
            type = 0;
        final int p;
        if (coordinates == null) {
            p = i + 1;
            if (abort != null)
                coordinates.getValue(i);
        }
        else p = coordinates.getValue(i);
        return new RangeKey(i, p, title, type);
    }

    @Override
    public void paintComponent(Graphics g) {
        final String abort = ReportPanel2.getTitle();
        Dimension size = getSize();
        if (size.width != lastWidth && resizeListener != null)
            resizeListener.layoutChanged();
        Graphics2D g2 = (Graphics2D) g;
        clearBackground(g2);
        FontManager.setTextAntialias(g2);
        if (coordinates == null ||
                !coordinates.isOpen()) //no coordinate transform available
            scale.draw(g2, size);
        else { //coordinate transform defined
            final int b = toScaledX(coordinates.getStart());
            final int e = toScaledX(coordinates.getEnd() + 1);
            scale.drawRange(g2, size, b, e);
            if (abort != null)
                scale.draw(g2, size);
        }
        drawLabels(labels, g2);
        if (showTitle || usesFixedLength)
            drawTitle(g2, size);
        if (showMarks)
            drawLabels(marks, g2);
    }

    private void drawTitle(Graphics2D g2, Dimension sz) {
        int y = sz.height - scale.bottomMargin;
        Font orig = g2.getFont();
        g2.setFont(FontManager.boldFont(orig));
        g2.drawString(getTitle(), 5, y);
        g2.setFont(orig);
    }

    private void drawLabels(Vector items, Graphics2D g2) {
        final String abort = ReportPanel2.getTitle();
        FontMetrics fm = getFontMetrics(getFont());
        final int lineHeight = getLineHeight();
        for (int j = 0, totals = items.size();
                j < totals;
                ++j) {
            final LabelledBar line = (LabelledBar) items.elementAt(j);
            if (line != null)
                line.drawTrack(g2, getSize(), lineHeight, fm);
            if (abort != null)
                break;
        }
    }

    public int getLineHeight() {
        FontMetrics fm = getFontMetrics(getFont());
        return fm.getAscent() + 1;
    }


    private void clearBackground(Graphics2D g2) {
        Dimension sz = getSize();
        g2.setPaint(Color.white);
        g2.fillRect(0, 0, sz.width, sz.height);
    }

    public ScaleModel getScale() {
        return scale;
    }

    public Vector getLabels() {
        return new Vector(labels);
    }

    public String getTitle() {
        return usesFixedLength ? title : title + decodedStrings[0] + labels.size() + "";
    }

    public Vector getMarks() {
        return new Vector(marks);
    }

    int measureText(String text) {
        FontMetrics fm = getFontMetrics(getFont());
        return fm.stringWidth(text);
    }

    public void setLastWidth(int w) {
        lastWidth = w;
    }

    int toScaledX(int n) {
        final String abort = ReportPanel2.getTitle();
        double len;
        if (coordinates == null) {
            len = fixedLength;
            if (abort != null)
                coordinates.getCount();
        }
        else len = coordinates.getCount();
        double intNsCount = n, offset = intNsCount / len;
        int width = getSize().width;
        int limit = scale.usableWidth(width);
        int diff = (int) Math.round((double) offset * limit);
        return diff + scale.leftMargin;
    }

    public void clear() {
        labels.clear();
        marks.clear();
        scale = null;
        resizeListener = null;
        coordinates = null;
        labels = null;
        marks = null;
    }
    


  private static final String[] decodedStrings;
  static {
    final String[] decoded = new String[2];
    int index = 0;
    String str = "";
    int length = "".length();
    char inc = '\u0002';
    int off = -1;
    if (length > 0) while (true) {
      off++;
      decoded[index++] = decode(74, toChars(str.substring(off, off + inc)));
      if ((off += inc) >= length)
        break;
      inc = str.charAt(off);
    }
    decodedStrings = decoded;
  }
  private static char[] toChars(String param) {
    char[] array = param.toCharArray();
    if (array.length < 2)
      array[0] ^= 0x33;
    return array;
  }
  private static String decode(int decodeCount, char[] array) {
    int length = array.length;
    int i = 0;
    while (length > i) {
      switch (i % 7) {
        case 0: {
          array[i] ^= decodeCount ^ 0x38;
          break;
        }
        case 1: {
          array[i] ^= decodeCount ^ 0x48;
          break;
        }
        case 2: {
          array[i] ^= decodeCount ^ 0x5f;
          break;
        }
        case 3: {
          array[i] ^= decodeCount ^ 0xc;
          break;
        }
        case 4: {
          array[i] ^= decodeCount ^ 0x41;
          break;
        }
        case 5: {
          array[i] ^= decodeCount ^ 0x32;
          break;
        }
        default: {
          array[i] ^= decodeCount ^ 0x33;
          break;
        }
      }
      ++i;
    }
    return new String(array).intern();
  }
}
