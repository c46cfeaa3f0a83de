package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JScrollBar;

import seq.app.Application;
import seq.utilities.FontManager;
import seq.utilities.TextFormatter;

public class SequencePanel4 extends BasePanel {

    private JScrollBar scrollBar;

    private Sequence model;

    private ConfigSettings options;

    private Dimension size;
    
    private int viewWidth = -1;

    private int viewHeight = -1;

    private int scrollOffset;
    
    private static final String[] strings;

    // Decodes the packed string constants of this class
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0006';
        int key = 70;
        boolean lastPart = false;
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\b';
            key = 72;
            lastPart = true;
            pos = -1;
        }
        strings = decoded;
    }
    
    private boolean debugEnabled = false;

    private SegmentSearch sequenceData;

    public SequencePanel4(ConfigSettings options, Sequence model, JScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        this.options = options;
        this.model = model;
        
        this.sequenceData = new SegmentSearch(model);
        size = new Dimension();
        setFont(getPanelFont());
        setBackground(Color.white);
    }

    public void refresh() {
        sequenceData.reset();
    }

    protected SegmentSearch getData() {
        return this.sequenceData;
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getPreferredSize() {
        size.height = getRowHeight() * getLineHeight();
        size.width = 10;

        return size;
    }

    protected int getRowHeight() {
        int rows = 0;
        if (options.getTitle().equals(strings[0])) {
            rows = 1;
        } else if (options.getTitle().equals(strings[1])) {
            rows = 3;
        } else if (options.getTitle().equals(strings[2])) {
            rows = 6;
        } else if (options.getTitle().equals(strings[7])) {
            rows = Math.max(1, sequenceData.getPageCount());
        }
        return rows;
    }

    @Override
    public void paintComponent(Graphics graphics) {
        try {
            super.paintComponent(graphics);
            if (scrollBar != null) {
                scrollOffset = scrollBar.getValue();
            }
            paintGrid(graphics);
        } catch (RuntimeException e) {
            String errorMsg = strings[9];
            Application.logError(e, errorMsg, null);
            Application.addPendingError(errorMsg, e);
        }
    }

    @Override
    public void repaint() {
        super.repaint();
    }

    private void paintGrid(Graphics graphics) {
        FontMetrics fontMetrics = getFontMetrics(getPanelFont());
        if (fontMetrics == null) {
            return;
        }
        int rowHeight = getLineHeight();
        int charWidth = getCharWidth();
        viewWidth = getSize().width;
        viewHeight = getSize().height;
        graphics.setFont(getFont());
        graphics.setColor(Color.white);
        graphics.fillRect(1, 1, viewWidth - 2, viewHeight - 2);
        FontManager.setTextAntialias((Graphics2D) graphics);

        if (model != null && model.getLength() >= 3) {
            int maxIndex = model.getLength();
            int visRows = scrollBar.getVisibleAmount();
            int startIndex = scrollOffset;
            int endIndex = startIndex + visRows - 1;
            if (endIndex >= maxIndex) {
                endIndex = maxIndex - 1;
            }
            if (debugEnabled) System.out.println(strings[5] + scrollOffset + strings[8] + endIndex);
            String options1 = options.getTitle();
            if (options1.equals(strings[7])) {
                paintSequences(graphics, rowHeight, charWidth, scrollOffset, endIndex);
            } else {
                paintRows(graphics, rowHeight, charWidth, scrollOffset, endIndex);
            }
        }
        graphics.setColor(Color.darkGray);
        graphics.drawRect(0, 0, viewWidth, viewHeight);
    }

    private void paintRows(Graphics graphics, int rowHeight, int charWidth, int startIndex, int endIndex) {
        TextFormatter[] rows = sequenceData.findMatches(startIndex, endIndex);
        for (int rowNum = 0, n = rows.length; rowNum < n; rowNum++) {
            paintRow(graphics, rows[rowNum], rowHeight, charWidth, rowNum);
        }
    }

    private void paintSequences(Graphics graphics, int rowHeight, int charWidth, int startIndex, int endIndex) {
        FeatureList motifList = sequenceData.getFlags();
        if (motifList == null || motifList.count() < 1) {
            paintMessage(graphics, strings[6], rowHeight, 0);
            return;
        }

        TextFormatter[] rows = sequenceData.findMatches(startIndex, endIndex);
        if (rows.length == 0) {
            paintMessage(graphics, strings[6], rowHeight, 0);
        } else {
            for (int row = 0; row < rows.length; row++) {
                TextFormatter print = rows[row];
                if (print.format().trim().length() > 0) {
                    paintRow(graphics, print, rowHeight, charWidth, row);
                } else {
                    paintMessage(graphics, strings[3], rowHeight, row);
                }
            }
        }
    }

    private void paintRow(Graphics graphics, TextFormatter kind, int rowHeight, int charWidth, int rowNum) {
        FontMetrics fontMetrics = getFontMetrics(getPanelFont());
        if (fontMetrics == null) {
            return;
        }
        int baseline = (rowNum + 1) * rowHeight - fontMetrics.getDescent() - 1;

        String textRow;
        boolean cutLong = options.getMarginRight() == 1;
        int maxLength = options.getMarginBottom();
        if (cutLong) {
            textRow = kind.format(maxLength);
        } else {
            textRow = kind.format();
        }
        if (debugEnabled) System.out.println(strings[4] + textRow);

        String highlights = kind.maskDigits();
        int runLength = 0;
        int highStartType = 0;
        Color textColor = Color.black;
        Color hiliteColor;
        Color headerColor = options.getHeaderColor();
        Color footerColor = options.getFooterColor();
        int indent = 1;
        int markLen = 1;

        for (int pos = runLength; pos < highlights.length();) {

            char nextHighlightToken = highlights.charAt(pos++);
            if (nextHighlightToken == '*') {
                graphics.setColor(textColor);
                int position = runLength * charWidth - 1;
                if (position >= 0) {
                    graphics.setColor(options.getDefaultBackground());
                    graphics.drawLine(position, rowNum * rowHeight, position, (rowNum + 1) * rowHeight - 1);
                    graphics.setColor(Color.black);
                }
                continue;
            }

            if (nextHighlightToken == '0') {
                hiliteColor = headerColor;
            } else if (nextHighlightToken == '1') {
                hiliteColor = footerColor;
            } else {
                hiliteColor = Color.white;
            }

            graphics.setColor(hiliteColor);
            graphics.fillRect(runLength * charWidth, rowNum * rowHeight + 1, markLen * charWidth, rowHeight - 1);
            graphics.setColor(textColor);
            graphics.drawString(textRow.substring(runLength, runLength + markLen), runLength * charWidth + indent,
                    baseline);
            
            runLength = runLength + markLen;
        }

        // draw separator line
        graphics.setColor(options.getDefaultBackground());
        graphics.drawLine(0, (rowNum + 1) * rowHeight, getSize().width, (rowNum + 1) * rowHeight);
        graphics.setColor(Color.black);
    }

    private void paintMessage(Graphics graphics, String text, int rowHeight, int rowNum) {
        FontMetrics fontMetrics = getFontMetrics(getPanelFont());
        if (fontMetrics == null) {
            return;
        }
        int baseline = (rowNum + 1) * rowHeight - fontMetrics.getDescent() - 1;
        graphics.setColor(Color.black);
        int xDistance = 10;
        graphics.drawString(text, xDistance, baseline);

        // draw separator line
        graphics.setColor(options.getDefaultBackground());
        graphics.drawLine(0, (rowNum + 1) * rowHeight, getSize().width, (rowNum + 1) * rowHeight);
        graphics.setColor(Color.black);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 52;
                    break;
                case 3:
                    mask = 55;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
