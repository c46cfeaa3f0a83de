/*
 * Mutable holder for page layout values. The no-argument constructor seeds the margins, row and
 * column counts, gap, height and spacing, while the boolean flags and scalePercent keep the Java
 * defaults of false and 0. Setters store values without checks. DefaultSettingsListener hands a
 * fresh instance to AlignmentDialog.applySettings to restore these defaults.
 */
package seq;

public class LayoutSettings {
    private float leftMargin;
    private float topMargin;
    private int columnCount;
    private float rightMargin;
    private float bottomMargin;
    private int rowCount;
    private int gap;
    private float height;
    private float spacing;
    /**
     * The constructor sets none of these flags, so a new instance reports false for each.
     */
    private boolean portrait, fitToPage, printHeader, printFooter, printColor, printBorders;
    /**
     * Starts at 0 because the constructor leaves it unset, and no setter checks its range.
     */
    private int scalePercent;


    /**
     * Create object with default values.
     */
    public LayoutSettings () {
        // The left and top margins share 47, while right is 20 and bottom is 80, so the default
        // margins are not symmetric.
        this.leftMargin = 47.0F;
        this.topMargin = 47.0F;
        // The default grid is 5 columns by 18 rows, which is 90 cells.
        this.columnCount = 5;
        this.rightMargin = 20.0F;
        this.bottomMargin = 80.0F;
        this.rowCount = 18;
        this.gap = 27;
        this.height = 57.0F;
        this.spacing = 63.0F;
    }


    /**
    * @return left hand margin.
    */
    public float getLeftMargin () {
        return leftMargin;
    }

    /**
    * @param x new left hand margin.
    */
    public void setLeftMargin (float x) {
        this.leftMargin = x;
    }


    /**
    * @return top margin.
    */
    public float getTopMargin () {
        return topMargin;
    }

    /**
    * @param x top margin.
    */
    public void setTopMargin (float x) {
        this.topMargin = x;
    }


    /**
    * @return number of columns.
    */
    public int getColumnCount () {
        return columnCount;
    }

    /**
    * @param x number of columns.
    */
    public void setColumnCount (int x) {
        // The value is not checked, so zero or negative counts are stored as given.
        this.columnCount = x;
    }


    /**
    * @return right margin.
    */
    public float getRightMargin () {
        return rightMargin;
    }

    /**
    * @param x right margin.
    */
    public void setRightMargin (float x) {
        this.rightMargin = x;
    }


    /**
    * @return bottom margin.
    */
    public float getBottomMargin () {
        return bottomMargin;
    }

    /**
    * @param x bottom margin.
    */
    public void setBottomMargin (float x) {
        this.bottomMargin = x;
    }


    /**
    * @return number of rows.
    */
    public int getRowCount () {
        return rowCount;
    }

    /**
    * @param x number of rows.
    */
    public void setRowCount (int x) {
        this.rowCount = x;
    }


    /**
    * @return gap.
    */
    public int getGap () {
        return gap;
    }

    /**
    * @param x gap.
    */
    public void setGap (int x) {
        this.gap = x;
    }


    /**
    * @return height.
    */
    public float getHeight () {
        return height;
    }

    /**
    * @param f height.
    */
    public void setHeight (float f) {
        this.height = f;
    }


    /**
    * @return spacing.
    */
    public float getSpacing () {
        return spacing;
    }

    /**
    * @param f spacing.
    */
    public void setSpacing (float f) {
        this.spacing = f;
    }

    /**
     * Plain accessors for the six flags and the scale; each setter only overwrites its field.
     */
    public boolean isPortrait () {
        return portrait;
    }

    public void setPortrait (boolean b) {
        this.portrait = b;
    }

    public boolean isFitToPage () {
        return fitToPage;
    }

    public void setFitToPage (boolean b) {
        this.fitToPage = b;
    }

    public boolean isPrintHeader () {
        return printHeader;
    }

    public void setPrintHeader (boolean b) {
        this.printHeader = b;
    }

    public boolean isPrintFooter () {
        return printFooter;
    }

    public void setPrintFooter (boolean b) {
        this.printFooter = b;
    }

    public boolean isPrintColor () {
        return printColor;
    }

    public void setPrintColor (boolean b) {
        this.printColor = b;
    }

    public boolean isPrintBorders () {
        return printBorders;
    }

    public void setPrintBorders (boolean b) {
        this.printBorders = b;
    }

    public int getScalePercent () {
        return scalePercent;
    }

    /**
     * Any int is kept, including 0 or a negative percentage.
     */
    public void setScalePercent (int x) {
        this.scalePercent = x;
    }
}
