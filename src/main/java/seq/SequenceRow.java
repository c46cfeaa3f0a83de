package seq;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A sequence drawn as a bar in an AlignmentView: from its first to its last
 * position, in the lane its layout gives it; blue when forward, red when
 * reversed, lighter when the sequence is not complete.
 */
class SequenceRow {
    final AlignmentView owner;
    private final Sequence sequence;
    private final int offset;
    private final Rectangle bounds = new Rectangle();

    SequenceRow(AlignmentView owner, Sequence sequence, int offset) {
        this.owner = owner;
        this.sequence = sequence;
        this.offset = offset;
    }

    Sequence getSequence() {
        return sequence;
    }

    static Sequence sequenceOf(SequenceRow row) {
        return row.sequence;
    }

    static Point locationOf(SequenceRow row) {
        return row.bounds.getLocation();
    }

    boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    private Color color() {
        Color color = ColorSwatchAction.colorFor((byte) sequence.getColorIndex());
        if (color != null)
            return color;
        if (sequence.isReverse())
            return sequence.isComplete() ? AlignmentView.redColor : AlignmentView.orangeColor;
        return sequence.isComplete() ? AlignmentView.blueColor : AlignmentView.lightBlue;
    }

    /** Draws the bar in the sequence's lane, the view scrolled down by the given pixels. */
    void drawRow(Graphics2D g2, int scrollOffset) {
        float scale = owner.getZoom().getScaleFactor();
        int x = Math.round((sequence.getStart() - offset) / scale);
        int width = Math.max(1, Math.round(sequence.getLength() / scale));
        int y = owner.getPosition(sequence) * owner.unitSpan + owner.margin - scrollOffset;
        bounds.setBounds(x, y, width, owner.gridUnit);
        if (!owner.isInView(y))
            return;
        g2.setPaint(color());
        g2.fillRect(x, y, width, owner.gridUnit);
    }

    /** Draws the bar in an overview: lane <var>lane</var> below top, scale positions to a pixel from left. */
    void drawSegment(Graphics2D g2, int top, int left, double scale, int lane) {
        int x = left + (int) ((sequence.getStart() - offset) / scale);
        int width = Math.max(1, (int) (sequence.getLength() / scale));
        int height = Math.max(1, owner.smallGap);
        int y = top + lane * (height + 1);
        bounds.setBounds(x, y, width, height);
        g2.setPaint(color());
        g2.fillRect(x, y, width, height);
    }
}
