package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

class GridMouseListener
    extends MouseAdapter
{
    final AlignmentPanel panel;
    private ElapsedTimer hoverTimer;
    private static final String[] strings;
    static {
        String[] loadedStrings = new String[2];
        char[] decodedChars;
        int index = 0;
        char chunkLength = '\u0006';
        String source = "";
        String current;
        int sourceLen = "".length();
        int pos = -1;
        if (sourceLen > 0) while (true) {
            ++pos;
            decodedChars = xorChars(source.substring(pos, pos + chunkLength));
            current = decodeString(31, decodedChars);
            loadedStrings[index++] = current;
            pos += chunkLength;
            if (pos >= sourceLen) {
                break;
            }
            chunkLength = source.charAt(pos);
        }
        strings = loadedStrings;
    }
    
    private GridMouseListener(AlignmentPanel plotPanel)  {
        panel = plotPanel;
        hoverTimer = new ElapsedTimer(panel, 200L);
    }


    @Override
    public void mouseClicked(MouseEvent ev)  {
        GridPanel2 view;
        int column = 0;
        int row = 0;
        int index;
        int x = ev.getX();
        int y = ev.getY();
        Object o = ev.getSource();
        if(o instanceof GridPanel2) {
            view = (GridPanel2)o;
            view.requestFocus();
            index = view.getIndex();
            SequenceBlock record = panel.alignment.getItem(index);
            int imageWidth = record.getPrimaryLength();
            int imageHeight = record.getSecondaryLength();
            final SequenceHeader selectedCell = (SequenceHeader) panel.cells.elementAt(panel.selectedIndex);
            final GridPanel2 ruler = selectedCell.getRuler();
            GridPanel2.resetSelection(ruler);
            panel.selectedIndex = index;
            column = (int)(x / panel.scale);
            row = (int)(y / panel.scale);
            if(column < imageWidth && row < imageHeight) {
                view.setSelectedColumn(column);
                view.setSelectedRow(row);
                panel.canvas.setOffsets(column, row);
            }
            panel.syncOverview();
            panel.repaint();
        }
    }


    @Override
    public void mouseMoved(MouseEvent ev)  {
        GridPanel2 view;
        int column;
        int row;
        int x;
        int y;
        if(!hoverTimer.isRunning() || hoverTimer.isExpired()) {
            Object o = ev.getSource();
            if(o instanceof GridPanel2) {
                view = (GridPanel2)o;
                x = ev.getX();
                y = ev.getY();
                column = (int)(x / panel.scale) + 1;
                row = (int)(y / panel.scale) + 1;
                StringBuilder tip = new StringBuilder();
                tip.append(strings[0]).append(column).append("").append(row);
                tip.append(strings[1]);
                view.setToolTipText(tip.toString());
            }
        }
        hoverTimer.start();
    }

    @Override
    public void mousePressed(MouseEvent ev)  {
        panel.contentPanel.dispatchEvent(ev);
    }


    @Override
    public void mouseDragged(MouseEvent ev)  {
        panel.contentPanel.dispatchEvent(ev);
    }


    @Override
    public void mouseWheelMoved(MouseWheelEvent ev)  {
        int rotation = ev.getWheelRotation();
        int[] e = AlignmentPanel.getSentinelArray();
        double oldScale = panel.scale;
        panel.scale = panel.nextScaleLevel(rotation);
        if(oldScale != panel.scale) {
            panel.applyScale(oldScale, false);
            if(e != null) {
                return;
            }
        }
        panel.contentPanel.dispatchEvent(ev);
    }

    GridMouseListener(AlignmentPanel plotPanel, ConstructorMarker marker) {
        this(plotPanel);
    }

    private static char[] xorChars(String string)
    {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        int len = chars.length;
        char[] c = chars;
        for (int i = 0; i < len; ++i) {
            switch (i % 7) {
            case 0: {
                c[i] ^= (char)(key ^ 0x44);
                break;
            }
            case 1: {
                c[i] ^= (char)(key ^ 0x14);
                break;
            }
            case 2: {
                c[i] ^= (char)(key ^ 0x50);
                break;
            }
            case 3: {
                c[i] ^= (char)(key ^ 0x43);
                break;
            }
            case 4: {
                c[i] ^= (char)(key ^ 0x3F);
                break;
            }
            case 5: {
                c[i] ^= (char)(key ^ 0x2E);
                break;
            }
            default: {
                c[i] ^= (char)(key ^ 0x0E);
                break;
            }
            }
        }
        return (new String(c)).intern();
    }
}
