/*
 * Holds page geometry for layout. Width, height and margin are copied once from an Alignment4 at
 * construction, and start and end positions from BandOptions. Callers set rows, columns and a
 * reversed flag afterwards, and only width can change later, through addWidth.
 */
package seq;

public class PageLayout
{
    public PageLayout(BandOptions bandoptions, Alignment4 documentmetrics)
    {
        width = documentmetrics.getWidth();
        height = documentmetrics.getHeight();
        margin = documentmetrics.getMargin();
        start = bandoptions.getStart();
        end = bandoptions.getEnd();
    }

    /**
     * Computes width minus height, so width 800 and height 600 give 200; the result is negative
     * whenever height exceeds width.
     */
    public int getAvailableHeight()
    {
        return getWidth() - getHeight();
    }

    public void setReversed(boolean flag)
    {
        reversed = flag;
    }

    public void setRows(int i)
    {
        rows = i;
    }

    public void setColumns(int i)
    {
        columns = i;
    }

    public Alignment5 getStart()
    {
        return start;
    }

    public Alignment5 getEnd()
    {
        return end;
    }

    /**
     * Adds to the current width, which getAvailableHeight then reflects; a negative argument
     * shrinks it.
     */
    public void addWidth(int i)
    {
        width += i;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getMargin()
    {
        return margin;
    }

    public int getRows()
    {
        return rows;
    }

    public int getColumns()
    {
        return columns;
    }

    private boolean reversed;
    private Alignment5 start;
    private Alignment5 end;
    private int width;
    private int height;
    private int margin;
    private int rows;
    private int columns;
}
