/*
 * Paints a line chart of a ChartModel's values in a Swing panel. drawChart refreshes the model and
 * derives the y-axis step and tick count through computeScale. It then traces the values as a
 * polygon and draws the x grid, the axes with y labels, the outline, a frame and a marker at the
 * track position. All geometry lives in the model, and computeScale writes yStep, yTicks and yMax
 * back into it before drawAxes reads them.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;

import seq.utilities.AttenuationUtil;
import seq.utilities.FontManager;

class GraphPanel extends JPanel {
    final ChartModel model;

    public GraphPanel(ChartModel model) {
        this.model = model;
        setBackground(Color.white);
        setMinimumSize(new Dimension(150, 75));
        addMouseListener(new TrackMouseAdapter(this));
    }

    /** Draws the chart onto the given graphics context. */
    public void drawChart(Graphics g) {
        // Refresh must come first because computeScale reads maxValue and the heights from the
        // model.
        this.model.refresh();
        computeScale();

        // create polygon for the graph; it encloses the area under the curve
        Polygon p = new Polygon();       
        MenuAction[] bisco = ChartModel.getActions();
        // The outline starts at the bottom-left corner, so with the closing points below it
        // encloses the area under the curve.
        p.addPoint(model.left, model.bottom);
        byte prior = 0;
        int i = 0;
        while (true) {
            if (i < this.model.count) {
                // Each value is resolved to a byte before yPos maps it; prior keeps the last one
                // for the right-hand edge.
                prior = AttenuationUtil.resolveSpecial(this.model.values[i]);
                p.addPoint(this.model.xOffset(i) + this.model.left,
                            this.model.yPos(prior));
                i++;
                if (bisco == null) break;
                if (bisco != null) continue;
            }
            // The last value is extended flat to the right edge, then dropped to the baseline to
            // close the outline.
            p.addPoint(this.model.right, this.model.yPos(prior));
            p.addPoint(this.model.right, this.model.bottom);
            g.setColor(getForeground());
            FontManager.setTextAntialias((Graphics2D)g);
            // Grid and axes are drawn before the blue outline so the curve stays on top.
            drawXGrid(g);
            drawAxes(g);
            g.setColor(Color.blue);
            g.drawPolygon(p);
            g.setColor(getForeground());
            g.drawRect(this.model.left, this.model.top - 1, this.model.right - this.model.left,
                    this.model.bottom - this.model.top + 1);
            // Red set here is the colour of the position marker drawn next.
            g.setColor(Color.red);
            break;
        }

        // mark the current position
        drawXMarker(g, this.model.getTrack().getPosition());

        if (MenuAction.getActions() == null) {
            ChartModel.setActions(new MenuAction[1]);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        drawChart(g);
    }

    private void computeScale() {
        // picks the spacing of the y-axis ticks (a multiple of 5) and the number of ticks
        MenuAction[] bisco = ChartModel.getActions();
        int scale = model.maxValue;
        // Only multiples of 5 get 5 added as headroom, e.g. 40 becomes 45, while 43 stays 43.
        if (scale % 5 == 0) {
            scale += 5;
        }
        // Number of label rows that fit, minus one; e.g. plotHeight 120 and lineHeight 12 give 9,
        // and it never drops below 1.
        int yDrawScale = (this.model.plotHeight - this.model.lineHeight) / this.model.lineHeight;  
       
        if (yDrawScale < 1) {
            yDrawScale = 1;
        }
        this.model.yStep = scale / yDrawScale;
        int step = 5;
        int dividend;
        int deltaY;
        while (true) {
            search: {
                // Raises yStep to the smallest multiple of 5 strictly above it, trying only steps
                // below scale. Example: scale 45 over 9 rows gives 5, which becomes 10.
                if (step < scale) {
                    dividend = this.model.yStep;
                    deltaY = step;
                    if (bisco == null) break;
                    if (dividend < deltaY) {
                        this.model.yStep = step;
                        if (bisco != null) break search;
                    }
                    step += 5;
                    if (bisco != null) continue;
                }
            }
            // A zero step, when scale is smaller than the row count, is forced to 1.
            if (this.model.yStep == 0) {
                this.model.yStep = 1;
                this.model.yTicks = 1;
                if (bisco == null) {
                    this.model.yTicks = scale / this.model.yStep;
                }
            } else {
                this.model.yTicks = scale / this.model.yStep;
            }
            this.model.yMax = scale;
            dividend = scale;
            deltaY = this.model.yStep;
            break;
        }
        // If the step does not divide scale, one tick is added and yMax is rounded up: 45 with
        // step 10 gives 5 ticks and yMax 50.
        if (dividend % deltaY > 0) {
            this.model.yTicks++;
            this.model.yMax = this.model.yTicks * this.model.yStep;
        }
    }

    private void drawAxes(Graphics g) {
        // y-axis
        g.drawLine(this.model.left, this.model.top, this.model.left, this.model.bottom);
       
        // x-axis
        g.drawLine(this.model.left - 2, this.model.bottom, this.model.right, this.model.bottom);
       
        // Only the zero label sits on the baseline; tick labels start at yStep.
        g.drawString("0", 2, this.model.bottom);
       
        // calibration notches 
        MenuAction[] bisco = ChartModel.getActions();
        int n = this.model.yStep;
        for (int i = 0; i < this.model.yTicks; i++) {
            drawYTick(g, n, this.model.yPos(n));
            n += this.model.yStep;
            if (bisco == null) break;
        }
    }

    private void drawYTick(Graphics g, int n, int yPos) {
        // Each tick is a horizontal grid line across the plot, starting 2 pixels into the margin,
        // with its label roughly centred on it.
        g.drawLine(this.model.left - 2, yPos, this.model.right, yPos);
        g.drawString(String.valueOf(n), 2, yPos + this.model.lineHeight / 2 - 1);
    }

    private void drawXGrid(Graphics g) {
        // now, draw the grid      
        MenuAction[] bisco = ChartModel.getActions();
        // How many x labels fit at double label spacing; zero means no grid at all.
        int d = this.model.plotWidth / this.model.labelWidth / 2;
        if (d < 1) {
            return;  
        }
        // Example: plotWidth 600 and labelWidth 30 give d 10. Count 250 gives deltaX 25, raised to
        // 30 by the loop, so 8 ticks fall at 30 to 240.
        int deltaX = this.model.count / d;
        int i = 10;
        int total;
        int divisor;
        while (true) {
            search: {
                if (i < this.model.count) {
                    total = deltaX;
                    divisor = i;
                    if (bisco == null) break;
                    if (total < divisor) {
                        deltaX = i;
                        if (bisco != null) break search;
                    }
                    i += 10;
                    if (bisco != null) continue;
                }
            }
            total = this.model.count;
            divisor = deltaX;
            break;
        }
        int noTicks = total / divisor;

        int tick = deltaX;
        for (int n = 0; n < noTicks; n++) {
            drawXTick(g, tick);
            tick += deltaX;
            if (bisco == null) break;
        }
    }

    private void drawXTick(Graphics g, int tick) {
        String labelText = String.valueOf(tick);
        FontMetrics fontMetrics = getFontMetrics(this.model.label.getFont());
        // Half the label width plus one centres the label on the line; labels that would pass the
        // right edge are skipped, but the line is still drawn.
        int textWidth = 1 + fontMetrics.stringWidth(labelText) / 2;
        int xPos = this.model.xOffset(tick) + this.model.left;
        if (xPos + textWidth <= this.model.right) {
            g.drawString(labelText, xPos - textWidth, this.model.top - 2);
        }

        // vertical grid line
        g.drawLine(xPos, this.model.top, xPos, this.model.bottom);
    }

    private void drawXMarker(Graphics g, int position) {
        // Position uses the same x scale as value indexes, so the marker lines up with the plotted
        // point.
        int xPos = this.model.xOffset(position) + this.model.left;

        // vertical marker line
        g.drawLine(xPos, this.model.top, xPos, this.model.bottom);
    }
}
