/*
 * Statistics over a DataSource2. The constructor takes its sections once and flattens every
 * section's layouts into one array; counts, sums and means are then computed on demand from those
 * two arrays, and only the source length is read from the source on each call. Means use integer
 * division and return 0 rather than divide by zero. The indexed getters pass straight through to a
 * section or layout and throw ArrayIndexOutOfBoundsException for an index outside the array.
 */
package seq;

import java.util.Vector;

/*
 * collects, derives and provides statistical data from datasource
 */
public class SequenceStats
{

    private DataSource2 source;
    private Sequence3[] sections;
    private SequenceLayout[] cells;

    public SequenceStats(DataSource2 source) {
        this.source = source;
        sections = source.getSections();
        collectCells();
    }

    /*
     * collects all layout columns in one sequence and stores them locally
     */
    private void collectCells() {
        // A Vector collects the layouts because their total count is known only after every
        // section has been visited.
        Vector v = new Vector();
        for (int j = 0; j < sections.length; j++) {
            // cells holds each section's own array only while it is copied; the flattened array
            // replaces it at the end, keeping sections in order and each section's layouts in
            // their order.
            cells = sections[j].getLayouts();
            for (int j2 = 0; j2 < cells.length; j2++) {
                v.add(cells[j2]);
            }
        }
        cells = new SequenceLayout[v.size()];
        v.copyInto(cells);
    }

    /*
     * number of metadata objects
     */
    public int getSectionCount() {
        return sections.length;
    }

    /*
     * length of data source
     */
    public int getSourceLength() {
        return source.getLength();
    }

    /*
     * count of section columns
     */
    public int getCellCount() {
        return cells.length;
    }

    /*
     * sum of character counts of all columns
     */
    public int getTotalCharCount(boolean canBeWindow) {
        int sum = 0;
        for (int j = 0; j < cells.length; j++) {
            sum += cells[j].getCharCount(canBeWindow);
        }
        return sum;
    }

    /*
     * total of scores
     */
    private int getTotalScore() {
        int sum = 0;
        for (int j = 0; j < cells.length; j++) {
            sum += cells[j].getScore();
        }
        return sum;
    }

    /*
     * arithmetic mean of character count of blocks
     */
    public int getMeanCharCount(boolean canBeWindow) {
        if (getCellCount() == 0) {
            return 0;
        }
        // Integer division truncates: a total of 17 characters over 5 cells gives 3.
        return getTotalCharCount(canBeWindow) / getCellCount();
    }

    /*
     * arithmetic mean of scores
     */
    public int getMeanScore() {
        if (getCellCount() == 0) {
            return 0;
        }
        return getTotalScore() / getCellCount();
    }

    /*
     * mean block length in characters having annotations
     */
    public int getMeanSymbolCount() {
        // Unlike the per-cell means, this divides by the source length rather than by a number of
        // sections, and only sections with annotations add to the sum.
        if (getSourceLength() == 0) {
            return 0;
        }
        int sum = 0;
        for (int j = 0; j < sections.length; j++) {
            if (sections[j].hasAnnotations()) {
                sum += sections[j].getSymbols().length;
            }
        }
        return sum / getSourceLength();
    }

    /*
     * mean block length in support characters having annotations
     */
    public int getMeanSupportCount() {
        // Same scheme as getMeanSymbolCount, but summing support counts instead.
        if (getSourceLength() == 0) {
            return 0;
        }
        int sum = 0;
        for (int j = 0; j < sections.length; j++) {
            if (sections[j].hasAnnotations()) {
                sum += sections[j].getSupportCount();
            }
        }
        return sum / getSourceLength();
    }

    // -- metadata access --

    String getSectionName(int index) {
        return sections[index].getName();
    }

    String getSectionDescription(int index) {
        return sections[index].getDescription();
    }

    int getSectionLength(int index) {
        return sections[index].getLength();
    }

    // -- metadata column counts --

    int getSectionSymbolCount(int index) {
        return sections[index].getSymbols().length;
    }

    int getSectionSupportCount(int index) {
        return sections[index].getSupportCount();
    }

    // -- metadata column extracts --

    float getSectionMatchRatio(int index) {
        int symbolCount = getSectionSymbolCount(index);
        // Guards the division below; a section without symbols reports 0.
        if (symbolCount <= 0) {
            return 0;
        }
        // Rounds the ratio to one decimal: 7 matches of 9 symbols give 0.777..., times 10 is 7.77,
        // which rounds to 8, and 8 divided by 10 gives 0.8.
        float percentMatch = Math.round(((float) sections[index].getMatchCount() / symbolCount) * 10) / (float) 10;
        if (percentMatch == Float.NaN) {
            return 0;
        }
        return percentMatch;
    }

    double getSectionWeight(int index) {
        return sections[index].getWeight();
    }

    String getSectionLabel(int index) {
        return sections[index].getLabel();
    }

    // -- column access --

    String getCellName(int index) {
        return cells[index].getName();
    }

    String getCellText(int index) {
        return cells[index].getText();
    }

    int getCellCharCount(int index, boolean canBeWindow) {
        return cells[index].getCharCount(canBeWindow);
    }

    int getCellScore(int index) {
        return cells[index].getScore();
    }

    boolean isCellActive(int index) {
        return cells[index].isActive();
    }

    int getCellOffset(int index) {
        return cells[index].getOffset();
    }

    String getCellOwnerLabel(int index) {
        return cells[index].getOwner();
    }
}
