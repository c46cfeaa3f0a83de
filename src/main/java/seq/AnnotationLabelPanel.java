package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import seq.app.AlignIRApp;
import seq.utilities.FontManager;

/**
 * Paints the label of a sequence row. Selected sequences get a
 * {@link ConfigSettings#accentColor} background, all others the application's
 * error colour; the label text is drawn antialiased on top.
 */
public class AnnotationLabelPanel extends TrackPanel {

    public AnnotationLabelPanel(AlignmentView2 m) {
        super(m);
    }

    /** Returns the minimum allocation size: one pixel wide, same height as data panels. */
    @Override
    public Dimension getMinimumSize()   { Dimension d = new Dimension(); d.width = 1;                  d.height = getRowHeight(); return d; }

    /** Returns the preferred allocation size matching the parent container's width. */
    @Override
    public Dimension getPreferredSize() { Dimension d = new Dimension(); d.width = getParent().getWidth(); d.height = getRowHeight(); return d; }

    /**
     * Paints the label for a sequence row.
     *
     * Fills the background with {@link ConfigSettings#accentColor} for a selected
     * sequence and with the error colour otherwise, then draws the label
     * antialiased, 3 px above the bottom edge of the row.
     *
     * @param id     the {@link Sequence2} displayed in this row
     * @param height the pixel height of the row
     * @param g      the graphics context to paint into
     */
    @Override
    void paintTrack(Sequence2 id, int height, Graphics g) {
        Sequence seq = AlignIRApp.getItemTree().findActiveIn(id);
        Color bg;
        if (model.getSelection().contains(seq)) bg = ConfigSettings.accentColor;
        else bg = AlignIRApp.getSettings().getErrorColor();
        g.setColor(bg);
        g.fillRect(1, 1, getSize().width - 2, height - 1);
        Color color = colorFor(seq);
        g.setColor(color);
        String label = labelFor(seq);
        Graphics2D g2 = (Graphics2D) g;
        FontManager.setTextAntialias(g2);
        g.drawString(label, 2, height - 3);
    }

    /**
     * Returns the pixel width of the current sequence's label, or 0 when there
     * is no current sequence.
     */
    public int computeLabelWidth() {
        Sequence2 current = model.getCurrentSequence();
        ItemTree idm = AlignIRApp.getItemTree();
        int width = 0;
        if (current != null) {
            Sequence seq = idm.findActiveIn(current);
            if (seq != null) {
                FontMetrics fm = getFontMetrics(getFont());
                width = Math.max(fm.stringWidth(labelFor(seq)), width);
            }
        }
        return width;
    }
}
