package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import seq.app.Application;
import seq.utilities.FontManager;

/**
 * User interface component for a text line that presents a summary description 
 * for sequences selected in a tab view.
 */
public class TextPanel extends BasePanel
{
    private ConfigSettings settings;
    private Dimension size;
    private SequencePanel4 sequencePanel;
    private static final String[] strings;

    static
    {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u000f';
        int position = -1;
        if (packedLength > 0) while (true)
        {
            position++;
            decoded[index++] = decode(84, unmask(packed.substring(position, position + chunkLength)));
            if ((position += chunkLength) >= packedLength)
                break;
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    /**
     * Constructs a text panel showing the summary for a sequence panel.
     * @param sequencePanel the parent component.
     */                                                   
    public TextPanel(SequencePanel4 sequencePanel)
    {
        super();
        settings = Application.getSequenceDoc();
        this.sequencePanel = sequencePanel;
        size = new Dimension();
        setFont(getPanelFont());
        setBackground(Color.white);
    }

    /**
     * Returns the minimum size of the graphics component for the panel.
     * @return the minimum size.
     */
    @Override
    public Dimension getMinimumSize()
    {
        size.width = 1;
        size.height = sequencePanel.getRowHeight() * getLineHeight();
        return size;
    }

    /**
     * Returns the preferred size of the graphics component for the panel.
     * @return the preferred size.
     */
    @Override
    public Dimension getPreferredSize()
    {
        size.width = getParent().getWidth();
        size.height = sequencePanel.getRowHeight() * getLineHeight();
        return size;
    }

    /**
     * Paints the panel.
     * @param g the Graphics context.
     */
    @Override
    public void paintComponent(Graphics g)
    {
        Font font = getPanelFont();
        g.setFont(font);
        setFont(font);
        super.paintComponent(g);
        int dy = getLineHeight();
        g.setColor(Color.black);
        FontManager.setTextAntialias((Graphics2D)g);
        String[] lines = textLines();
        for (int i = 0; i < lines.length; ++i)
        {
            if (i > 0)
            {
                g.setColor(ConfigSettings.getDefaultBackground());
                g.drawLine(0, i * dy, getSize().width - 1, i * dy);
                g.setColor(Color.black);
            }
            int y2 = (i + 1) * dy - 2;
            
            g.drawString(lines[i], 2, y2);
        }
        
        Dimension size = getSize();
        drawBorder(g, size, ConfigSettings.getDefaultBackground());
    }

    private void drawBorder(Graphics g, Dimension d, Color c)
          {
              g.setColor(c);
              g.drawLine(0, 0, d.width-1, 0);
              g.drawLine(0, 1, 0, d.height-1);
              g.drawLine(1, d.height-1, d.width-1, d.height-1);
              g.drawLine(d.width-1, 1, d.width-1, d.height-2);
              g.drawLine(d.width-2, 1, d.width-2, d.height-2);
              g.drawLine(d.width-3, 1, d.width-3, d.height-2);
          }
    
    private String[] textLines()
    {
        String[] lines;
        if (settings.getTitle().equals(strings[0]))
        {
            lines = sequencePanel.getData().getPageNames();
            if (lines.length == 1 && lines[0].equals(strings[1]))
                lines[0] = strings[2];
        }
        else
            lines = new String[] { strings[2] };
    
        return lines;
    }

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x66;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; ++i)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 13;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
