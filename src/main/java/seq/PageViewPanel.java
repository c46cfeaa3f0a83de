package seq;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import seq.utilities.PrintUtil;
import seq.utilities.WindowUtils;

/**
 * The <B>PageViewPanel</B> shows a <B>SequencePanel</B> with a vertical
 * scroll bar and lays it out on printed pages.
 * <p>
 * <B>PageViewPanel</B> refers to the <B>SequenceViewPanel2</B> internally
 * as <i>model</i>, and to the <B>SequencePanel</B> as <i>view</i>, which
 * does the work of painting.
 * */
public class PageViewPanel extends JPanel {

    private SequenceViewPanel2 model;
    private JScrollBar scrollBar;
    private SequencePanel canvas;
    private Sequence settings;
    private int pageIndex, headerHeight;
    private double scale;
    private int lastPosition;

    /**
     * Constructs a <B>PageViewPanel</B> for the given model.
     * @param displayModel
     */
    PageViewPanel(SequenceViewPanel2 displayModel) {
        settings = displayModel.getModel();
        model = displayModel;
        setLayout(new GridBagLayout());
        scrollBar = new JScrollBar(JScrollBar.VERTICAL);
        canvas = new SequencePanel(this);
        WindowUtils.addToGrid(this, canvas, 0, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST, new Insets(0, 0, 0, 0));
        WindowUtils.addToGrid(this, scrollBar, 1, 1, 1, 1, 0, 1, GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST, new Insets(0, 0, 0, 0));
    }

    /**
     * Returns the owning <B>SequenceViewPanel2</B>.
     */
    SequenceViewPanel2 getModel() {
        return model;
    }

    /**
     * Returns the <B>Sequence</B> settings taken from the model.
     */
    Sequence getOptions() {
        return settings;
    }

    /**
     * Returns the vertical scroll bar beside the <b>SequencePanel</b>.
     */
    JScrollBar getScrollBar() {
        return scrollBar;
    }

    /**
     * Updates the view's scroll bar.
     * This method delegates to <B>SequencePanel</B>.
     */
    public void refresh() {
        canvas.updateScrollBar();
    }

    void zoomIn() {
        canvas.rebuildLayout();
    }

    void setZoom(int zoom) {
        canvas.scrollToRow(zoom);
    }

    /**
     * Scrolls up by the scroll bar&#39;s unit increment.
     * A resulting position less than
     * the scroll bar&#39;s minimum is replaced
     * by the minimum.
     */
    void scrollUp() {
        int unit = scrollBar.getUnitIncrement(-1);
        int minimum = scrollBar.getMinimum();
        int value = scrollBar.getValue() - unit;
        if (value < minimum) {
            value = minimum;
        }
        scrollBar.setValue(value);
    }

    /**
     * Scrolls down by the scroll bar&#39;s unit increment.
     * A resulting position more than
     * the scroll bar&#39;s maximum is replaced
     * by the maximum.
     */
    protected void scrollDown() {
        int unit = scrollBar.getUnitIncrement(1);
        int maximum = scrollBar.getMaximum();
        int value = scrollBar.getValue() + unit;
        if (value > maximum) {
            value = maximum;
        }
        scrollBar.setValue(value);
    }

    /**
     * Scrolls up by one page of data,
     * where the page size equals the count of rows
     * currently displayed.
     */
    void scrollPageUp() {
        int start = canvas.getScrollStart();
        start = Math.max(0, start - (canvas.getScrollEnd() - start));
        int value = start * canvas.getRowHeight();
        int minimum = scrollBar.getMinimum();
        if (value < minimum) {
            value = minimum;
        }
        scrollBar.setValue(value);
    }

    int getFirstPosition() {
        return canvas.getScrollStart();
    }

    /**
     * Scrolls down by one page of data,
     * where the page size equals the count of rows
     * currently displayed.
     */
    void scrollPageDown() {
        int value = canvas.getScrollEnd() * canvas.getRowHeight();
        int maximum = scrollBar.getMaximum();
        if (value > maximum) {
            value = maximum;
        }
        scrollBar.setValue(value);
    }

    /**
     * Returns the scale set by computeZoom.
     */
    double getScale() {
        return scale;
    }

    /**
     * Computes the scale that fits the view's content into the given
     * width, measures the header and asks the view for the position
     * reached in the space left below the header.
     * @param width
     * @param pageIndex value from which the header height is subtracted
     *
     * @return the position reached
     */
    int computeZoom(int width, int pageIndex) {
        int[] marker = SequenceViewPanel2.getMarker();
        Sequence options = getOptions();

        this.pageIndex = pageIndex;
        Graphics2D g = (Graphics2D) getGraphics();
        headerHeight = PrintUtil.printHeader(g, 1, 1, String.valueOf(options.getLength()), 1, true, 0, 0, null, 0, 0, 0);
        g.dispose();
        if (canvas.computeContentWidth() <= width) {
            scale = 1.0;
            if (marker != null) {
                scale = (double) width / (double) canvas.computeContentWidth();
            }
        } else {
            scale = (double) width / (double) canvas.computeContentWidth();
        }

        int zoomedHead = (pageIndex - headerHeight);

        lastPosition =
                canvas.getScaledPosition(zoomedHead, scale);

        return lastPosition;
    }

    /**
     * Paints a page at the current scale.
     * Logic is handled by <b>SequencePanel</b>.
     *
     * @param graphics2D
     * @param position First position to display.
     */
    void paintPage(Graphics2D graphics2D, int position) {
        int zoomedHead = (pageIndex - headerHeight);
        canvas.paintForExport(graphics2D, scale, position, zoomedHead);
    }

    /**
     * Clears references prior to dereference.
     */
    protected void dispose() {
        settings = null;
        model = null;
        canvas.releaseResources();
    }

    SequencePanel getView() {
        return canvas;
    }

    /**
     * Passes the value on to the view.
     * @param steps
     */
    public void setScroll( int steps )
    {
        canvas.setViewWidth( steps );
    }

    /**
     * Returns the model's feature for the given position,
     * or null once the model has been released.
     * @param screenMark
     */
    public SequenceFeature getPageAt( int screenMark )
    {
        if (model == null)
        {
            return null;
        }
        return model.getPage( screenMark );
    }
}
