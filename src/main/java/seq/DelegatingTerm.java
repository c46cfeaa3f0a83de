/*
 * Filter that forwards its work to a FilterDelegate. Fetching prepares the delegate on the
 * session, attaches its cursor 1 and returns true when that cursor has any rows. begin finishes
 * the delegate and returns this filter; binding shifts the variable offset by one.
 */
package seq;

import java.sql.SQLException;

/**
 * A wrapper class for a filter.
 */
public class DelegatingTerm extends AbstractFilter {

  // Decoded prefix for the description.
  private static final String label = decode(109, toXorChars(""));

  private final FilterDelegate delegate;

  public DelegatingTerm(FilterDelegate td) {
    delegate = td;
  }

  @Override
  public Row5 fetchResult(Session2 sess) throws SQLException {
    delegate.prepare(sess);

    boolean found = false;
    // The cursor is attached to the session before its row count is read.
    ResultCursor2 qs = delegate.getCursor(1);
    {
      sess.attach(qs);

      found = (qs.getRowCount() > 0);

    }

    return BoolValues.of(found);
  
  }

  @Override
  public ColumnType begin(Session2 sess) throws SQLException {
    delegate.finish();

    return this;
  }

  @Override
  public void release(Session2 sess) {
    // nop
  }

  @Override
  public String describe() {
    return label + delegate.getDescription() + "";
  }

  @Override
  public void bindAt(Columned theCols, int varOffset) throws SQLException {
    // The offset is passed on one higher, for example 4 becomes 5.
    delegate.bind(theCols, varOffset+1);
  }

  @Override
  public void applySetting(Index i, boolean reverse) {
    delegate.apply(i, reverse);
  }

  @Override
  public boolean accepts(RunStats strings) {
    return delegate.accepts(strings);
  }

  @Override
  public int estimateCost() {
    // A cost factor of 0.35 gives 10 + (int) 3.5 = 13, since the cast truncates.
    return 10 + (int) (10.0 * delegate.getCostFactor());
  }

  private static SQLException passThrough(SQLException ioe) {
    return ioe;
  }

  private static char[] toXorChars(String inp) {
    char[] rslt = inp.toCharArray();
    if (rslt.length == 1)
      rslt[0] ^= 0x17;
    return rslt;
  }

  /**
   * Each char is XORed with salt and one of seven keys chosen by i % 7.
   */
  private static String decode(int salt, char[] rslt) {
    int j = rslt.length;
    for (int i = 0; j > i; i++) {
      int k = salt;
      switch (i % 7) {
        case 0:
          k ^= 101;
          break;
        case 1:
          k ^= 33;
          break;
        case 2:
          k ^= 84;
          break;
        case 3:
          k ^= 67;
          break;
        case 4:
          k ^= 99;
          break;
        case 5:
          k ^= 119;
          break;
        default:
          k ^= 23;
          break;
      }
      rslt[i] ^= (char) k;
    }
    return new String(rslt).intern();
  }

}
