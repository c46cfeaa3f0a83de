package seq;

import java.util.Arrays;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.utilities.PrimitiveList;

/**
 * Table model that shows a filtered view of another table model.
 */
public class FilteredSampleTable extends SampleTableModel {

  /** Parent model. */
  private SampleTableModel model;

  /**
   * Map of filtered columns. Map entry (int) is index of model column in
   * ascending order of column.
   */
  private PrimitiveList columns;

  /** Map of visible rows, or null when all rows are shown. */
  private PrimitiveList rows2;

  /**
   * Count of num columns excluded due to applied filter.
   */
  private int excludedCount;

  public FilteredSampleTable() {
    model = new SampleTableModel();
  }

  /**
   * Revalidates the model against <code>alignable</code>.
   */
  public void refresh(Sequence2 alignable) {
    model.setSequence(alignable);
    if (!isCancelled())
      applyFilters(alignable);
  }

  public FilteredSampleTable(Sequence2 alignable, Sequence2[] sequences,
      int length, int numMatched, int sortCol) {
    model = SampleTableModel.create(alignable, sequences, length, numMatched,
        sortCol);
    boolean filter = (length == 1);
    initFilter(filter);
  }

  /**
   * Initializes the column map. If <code>filter</code> is true then columns
   * flagged by {@link SampleTableModel#isMatchedColumn(int)} are excluded from
   * the column set.
   */
  private void initFilter(boolean filter) {
    resetColumns();

    if (filter) {
      boolean[] flag = new boolean[columns.size()]; // exclude flagged
      Arrays.fill(flag, false);
      excludedCount = markPopulated(flag);
      if (excludedCount > 0)
        compactColumns(flag, excludedCount);
    }
  }

  /**
   * Applies the current filter settings. This can be called repeatedly to
   * adjust filter settings.
   * 
   * @param alignable
   *          the alignable used to build the row map
   */
  public void applyFilters(Sequence2 alignable) {
    resetColumns();
    boolean[] flags = new boolean[columns.size()];
    Arrays.fill(flags, false);
    excludedCount = 0;

    ConfigSettings aas = AlignIRApp.getSettings();
    if (aas.isFilterPresent())
      excludedCount += markPresentColumns(flags);
    if (aas.isFilterValid()) {
      excludedCount += markValid(flags);
    }
    if (aas.isFilterByLevel()) {
      excludedCount += markByLevel(true, aas.getFilterLevel(), flags);
    }
    if (aas.isFilterBelowThreshold()) {
      excludedCount += markBelowThreshold(aas.getFilterThreshold(), flags);
    }

    if (excludedCount > 0)
      compactColumns(flags, excludedCount);

    if (aas.isFilterRows()) {
      buildRowMap(alignable);
    } else
      rows2 = null;
  }

  /**
   * Builds the row map from end rows and rows with at least one mismatch.
   * Returns the number of rows left out.
   */
  private int buildRowMap(Sequence2 alignable) {
    int maxWidth = 0;

    int rowCount = model.getRowCount();

    rows2 = PrimitiveList.ofShort(Math.max(8, rowCount / 10));
    int[] matchCount = computeMatchCounts(alignable);
    
    for (int r = 0; r < rowCount; r++) {
      if (!model.isEndRow(r) && matchCount[r] == 0) {
        maxWidth++;
        // skip rows who don't differ at at least 1 position
        continue;
      }
      rows2.addInt(r);
    }

    return maxWidth;
  }

  /**
   * Returns, per model row, the number of filtered columns whose character
   * differs from the residue of the column.
   */
  private int[] computeMatchCounts(Sequence2 alignable) {
    Sequence2[] records = alignable.getSubgroups()
        .toArray(new Sequence2[0]);
    AlignmentWindow index = new AlignmentWindow(records);
    index.reset();

    int[] counts = new int[model.getRowCount()];

    SampleIndexMap map = buildIndex(records);

    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      if (!model.isEndColumn(c))
        continue;

      char ch = model.getResidue(c);
      Iterator it = index
          .advanceTo(model.getColumnStart(c)).iterator();

      while (it.hasNext()) {
        Sequence2 record = (Sequence2) it.next();
        int row = map.get(record.getId());
        char cr = Character.toUpperCase(model.getCharAt(row, c));
        if (cr == ch)
          continue;
        counts[row]++;
      }
    }

    return counts;
  }

  /**
   * Remove columns where <code>flags[model col]</code> is set.
   */
  private void compactColumns(boolean[] flags, int excluded) {
    PrimitiveList columns2 = PrimitiveList.ofInt(columns.size() - excluded);
    for (int i = 0; i < flags.length; i++) {
      if (!flags[i]) {
        columns2.addInt(columns.get(i));
      }
    }
    columns = columns2;
  }

  /**
   * Sets flags for unflagged columns for which
   * {@link SampleTableModel#isMatchAt(int)} holds.
   * 
   * @return num columns marked
   */
  private int markPresentColumns(boolean[] flags) {
    int count = 0;
    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      if (flags[c])
        continue;
      if (model.isMatchAt(c)) {
        flags[c] = true;
        count++;
      }
    }
    return count;
  }

  /**
   * Sets flags for columns for which
   * {@link SampleTableModel#isMatchedColumn(int)} holds.
   * 
   * @return num columns marked
   */
  private int markPopulated(boolean[] flags) {
    int count = 0;
    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      boolean exclude = model.isMatchedColumn(c);
      if (exclude) {
        flags[c] = true;
        count++;
      }
    }
    return count;
  }

  /**
   * Sets flags for unflagged columns for which
   * {@link SampleTableModel#isGapMatchAt(int)} holds.
   * 
   * @return num columns marked
   */
  private int markValid(boolean[] flags) {
    int count = 0;
    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      if (flags[c])
        continue;
      if (model.isGapMatchAt(c)) {
        flags[c] = true;
        count++;
      }
    }
    return count;
  }

  /**
   * Sets flags for unflagged columns that match the given level settings.
   * 
   * @return num columns marked
   */
  private int markByLevel(boolean exclude, int equalScore, boolean[] exclFlags) {
    int count = 0;
    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      if (exclFlags[c])
        continue;
      if (model.matchesLevel(c, exclude,
          equalScore)) {
        exclFlags[c] = true;
        count++;
      }
    }
    return count;
  }

  /**
   * Sets flags for unflagged columns whose gap width is below
   * <code>minGapWidth</code>.
   * 
   * @return num columns marked
   */
  private int markBelowThreshold(float minGapWidth, boolean[] flags) {
    int count = 0;
    for (int i = 0; i < columns.size(); i++) {
      int c = columns.get(i);
      if (flags[c])
        continue;
      if (model.getGapWidth(c) < minGapWidth) {
        flags[c] = true;
        count++;
      }
    }
    return count;
  }

  /**
   * Initializes the column map (as identity).
   */
  private void resetColumns() {
    int cols = model.getColumnCount();
    columns = PrimitiveList.ofInt(cols);
    for (int i = 0; i < cols; i++)
      columns.addInt(i);
  }

  @Override
  public Object getValueAt(int arg0, int arg1) {
    return model.getValueAt(toModelRow(arg0), toModelColumn(arg1));
  }

  @Override
  public int getRowCount() {
    return rows2 != null ? rows2.size() : model.getRowCount();
  }

  @Override
  public int getColumnCount() {
    return columns.size();
  }

  @Override
  public int getCellWidth(int row, int col) {
    return model.getCellWidth(toModelRow(row), toModelColumn(col));
  }

  private int toModelColumn(int col) {
    return columns.get(col);
  }

  private int toViewColumn(int col) {
    int i = columns.binarySearch(col);
    return (i >= 0) ? i : -1;
  }

  private int toModelRow(int row) {
    return (rows2 != null) ? rows2.get(row) : row;
  }

  private int toViewRow(int row) {
    return (rows2 != null) ? rows2.binarySearch(row) : row;
  }

  @Override
  public boolean isEndRow(int y) {
    return model.isEndRow(toModelRow(y));
  }

  @Override
  public int getColumnStart(int col) {
    return model.getColumnStart(toModelColumn(col));
  }

  @Override
  public int getColumnOffset(int col) {
    return toViewColumn(model.getColumnOffset(col));
  }

  @Override
  public Sequence2 getAlignment() {
    return model.getAlignment();
  }

  @Override
  public String getColumnName(int col) {
    return model.getColumnName(toModelColumn(col));
  }

  @Override
  public char getCharAt(int row, int col) {
    return model.getCharAt(toModelRow(row), toModelColumn(col));
  }

  @Override
  public char getDisplayChar(int row, int col) {
    return model.getDisplayChar(toModelRow(row), toModelColumn(col));
  }

  @Override
  public Sequence2 getSequence(int row) {
    return row>=0 ? model.getSequence(toModelRow(row)) : null;
  }

  @Override
  public int indexOfSequence(Sequence2 r) {
    return toViewRow(model.indexOfSequence(r));
  }

  public int getExcludedCount() {
    return excludedCount;
  }

  @Override
  public synchronized void cancel() {
    super.cancel();
    if (model != null)
      model.cancel();
  }

}
