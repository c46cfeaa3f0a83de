package seq;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import seq.utilities.NucleotideUtils;

/**
 * Table of the variable positions of an alignment: one row per sequence, the
 * first (end) row being the consensus of the alignment itself; column 0 holds
 * the row names, each further column a position of the alignment where rows
 * differ from the consensus, showing <code>cellWidth</code> residues of each
 * row from that position on.
 */
public class SampleTableModel extends AbstractTableModel {

  private Sequence2 alignment;

  /** The rows below the consensus row. */
  private Sequence2[] sequences = new Sequence2[0];

  /** Alignment position of each position column, ascending. */
  private int[] positions = new int[0];

  private int cellWidth = 1;

  private volatile boolean cancelled;

  public SampleTableModel() {
  }

  /**
   * Builds the table of <code>alignable</code> over the given rows. A column
   * is made for each position where at least <code>numMatched</code> rows
   * differ from the consensus; the rows are sorted by the residues of column
   * <code>sortCol</code> when it is a position column.
   */
  public static SampleTableModel create(Sequence2 alignable,
      Sequence2[] sequences, int length, int numMatched, int sortCol) {
    SampleTableModel model = new SampleTableModel();
    model.build(alignable, sequences, length, numMatched);
    model.sortRows(sortCol);
    return model;
  }

  /** Rebuilds the table from the rows of <code>alignable</code>. */
  public void setSequence(Sequence2 alignable) {
    List<Sequence2> rows = new ArrayList<Sequence2>();
    if (alignable != null) {
      Sequence[] children = alignable.getChildren();
      for (int i = 0; i < children.length; i++) {
        if (children[i] instanceof Sequence2)
          rows.add((Sequence2) children[i]);
      }
    }
    build(alignable, rows.toArray(new Sequence2[rows.size()]), 1, 1);
    fireTableStructureChanged();
  }

  private void build(Sequence2 alignable, Sequence2[] rows, int length,
      int numMatched) {
    alignment = alignable;
    sequences = rows == null ? new Sequence2[0] : rows;
    cellWidth = Math.max(1, length);
    int min = Math.max(1, numMatched);
    int width = alignable == null ? 0 : alignable.getAlignedLength();
    int[] found = new int[width];
    int n = 0;
    for (int pos = 0; pos < width && !cancelled; pos++) {
      if (countDiffering(pos) >= min)
        found[n++] = pos;
    }
    positions = Arrays.copyOf(found, n);
  }

  private void sortRows(final int sortCol) {
    if (sortCol < 1 || sortCol >= getColumnCount())
      return;
    final int pos = positions[sortCol - 1];
    Sequence2[] sorted = sequences.clone();
    Arrays.sort(sorted, new Comparator<Sequence2>() {
      public int compare(Sequence2 a, Sequence2 b) {
        return Character.compare(charOf(a, pos), charOf(b, pos));
      }
    });
    sequences = sorted;
  }

  private static char charOf(Sequence seq, int pos) {
    int i = pos - seq.getOffset();
    if (i < 0 || i >= seq.length())
      return ' ';
    return Character.toUpperCase(seq.charAt(i));
  }

  private static boolean covers(Sequence seq, int pos) {
    int i = pos - seq.getOffset();
    return i >= 0 && i < seq.length();
  }

  /** Rows covering <code>pos</code> whose residue is not the consensus one. */
  private int countDiffering(int pos) {
    char c = Character.toUpperCase(alignment.charAt(pos));
    int n = 0;
    for (int r = 0; r < sequences.length; r++) {
      if (covers(sequences[r], pos) && charOf(sequences[r], pos) != c)
        n++;
    }
    return n;
  }

  public int getRowCount() {
    return alignment == null ? 0 : sequences.length + 1;
  }

  public int getColumnCount() {
    return alignment == null ? 0 : positions.length + 1;
  }

  public Object getValueAt(int row, int col) {
    Sequence2 seq = getSequence(row);
    if (seq == null)
      return null;
    if (col == 0)
      return seq.getName();
    int pos = getColumnStart(col);
    StringBuilder b = new StringBuilder(cellWidth);
    for (int i = 0; i < getCellWidth(row, col); i++)
      b.append(row == 0 ? alignment.charAt(pos + i) : charOf(seq, pos + i));
    return b.toString();
  }

  /** The number of residues shown in a cell. */
  public int getCellWidth(int row, int col) {
    return col == 0 ? 0 : cellWidth;
  }

  /** Whether the row is the consensus row that heads the table. */
  public boolean isEndRow(int row) {
    return row == 0;
  }

  /** Whether the column shows a position of the alignment (all but the name column). */
  public boolean isEndColumn(int col) {
    return col > 0 && col < getColumnCount();
  }

  /** The consensus residue of a position column. */
  public char getResidue(int col) {
    return Character.toUpperCase(alignment.charAt(getColumnStart(col)));
  }

  /** The alignment position of a column, -1 for the name column. */
  public int getColumnStart(int col) {
    return col < 1 ? -1 : positions[col - 1];
  }

  /** The column of an alignment position, -1 when it has none. */
  public int getColumnOffset(int pos) {
    int i = Arrays.binarySearch(positions, pos);
    return i >= 0 ? i + 1 : -1;
  }

  public Sequence2 getAlignment() {
    return alignment;
  }

  @Override
  public String getColumnName(int col) {
    if (col == 0)
      return "";
    return (getColumnStart(col) + 1) + "," + getResidue(col);
  }

  public char getCharAt(int row, int col) {
    if (col == 0)
      return ' ';
    int pos = getColumnStart(col);
    return row == 0 ? alignment.charAt(pos) : charOf(sequences[row - 1], pos);
  }

  /** The character shown: a dot where a row agrees with the consensus. */
  public char getDisplayChar(int row, int col) {
    char c = getCharAt(row, col);
    if (row > 0 && col > 0 && Character.toUpperCase(c) == getResidue(col))
      return '.';
    return c;
  }

  public Sequence2 getSequence(int row) {
    if (row < 0 || row >= getRowCount())
      return null;
    return row == 0 ? alignment : sequences[row - 1];
  }

  public int indexOfSequence(Sequence2 seq) {
    if (seq == null)
      return -1;
    if (seq == alignment)
      return 0;
    for (int r = 0; r < sequences.length; r++) {
      if (sequences[r] == seq)
        return r + 1;
    }
    return -1;
  }

  /** Whether every row covering the column has a residue there, as the consensus has. */
  public boolean isMatchAt(int col) {
    int pos = getColumnStart(col);
    if (NucleotideUtils.isGap(alignment.charAt(pos)))
      return false;
    for (int r = 0; r < sequences.length; r++) {
      if (covers(sequences[r], pos) && NucleotideUtils.isGap(charOf(sequences[r], pos)))
        return false;
    }
    return true;
  }

  /** Whether no row differs from the consensus in the column. */
  public boolean isMatchedColumn(int col) {
    return col > 0 && countDiffering(getColumnStart(col)) == 0;
  }

  /** Whether the rows that differ from the consensus in the column differ by gaps only. */
  public boolean isGapMatchAt(int col) {
    int pos = getColumnStart(col);
    char c = Character.toUpperCase(alignment.charAt(pos));
    boolean any = false;
    for (int r = 0; r < sequences.length; r++) {
      if (!covers(sequences[r], pos))
        continue;
      char rc = charOf(sequences[r], pos);
      if (rc == c)
        continue;
      if (!NucleotideUtils.isGap(rc) && !NucleotideUtils.isGap(c))
        return false;
      any = true;
    }
    return any;
  }

  /**
   * Whether the number of rows differing from the consensus is at most
   * <code>level</code> (<code>exclude</code>) or above it.
   */
  public boolean matchesLevel(int col, boolean exclude, int level) {
    int n = countDiffering(getColumnStart(col));
    return exclude ? n <= level : n > level;
  }

  /** The share of the rows covering the column that have a gap there. */
  public float getGapWidth(int col) {
    int pos = getColumnStart(col);
    int covering = 0, gaps = 0;
    for (int r = 0; r < sequences.length; r++) {
      if (!covers(sequences[r], pos))
        continue;
      covering++;
      if (NucleotideUtils.isGap(charOf(sequences[r], pos)))
        gaps++;
    }
    return covering == 0 ? 0f : (float) gaps / covering;
  }

  /** Maps the ids of the given records to their rows in this table. */
  protected SampleIndexMap buildIndex(Sequence2[] records) {
    SampleIndexMap map = new SampleIndexMap();
    for (int i = 0; i < records.length; i++) {
      int row = indexOfSequence(records[i]);
      if (row >= 0)
        map.put(records[i].getId(), row);
    }
    return map;
  }

  public synchronized void cancel() {
    cancelled = true;
  }

  public boolean isCancelled() {
    return cancelled;
  }
}
