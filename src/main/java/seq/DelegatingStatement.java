/*
 * Wraps one ColumnType and forwards most calls to it, while fetchResult and begin add their own
 * handling. A fetched row other than the empty-row constant is converted with convertTo(1) and
 * then negated. begin replaces the held delegate with its derived form, and when
 * DebugFlags.enabled is set it may instead return the inner delegate's derived form or a constant
 * built from the computed value. Because begin can reassign delegate, every later call acts on the
 * derived delegate.
 */
package seq;

import java.sql.SQLException;

public class DelegatingStatement extends AbstractFilter {
    
private ColumnType delegate;

public DelegatingStatement(ColumnType delegate) {
    this.delegate = delegate;
}

@Override
public ColumnType getDelegate(Session2 sess) {
    return delegate;
}

@Override
public Row5 fetchResult(Session2 sess) throws SQLException {
    Row5 row = delegate.resolve(sess);
    // The empty-row constant passes through unchanged rather than being converted.
    if (row == ValueConstants.EMPTY_ROW) {
      return row;
    }
    return row.convertTo(1).negate();
}

@Override
public void bindParameter(Columned s, int type) throws SQLException {
    delegate.bind(s, type);
}

@Override
public ColumnType begin(Session2 sess) throws SQLException {
    // With debugging off, the delegate is derived in place and this wrapper stays in use.
    if (!DebugFlags.enabled) {
        delegate = delegate.derive(sess);
        return this;
    }
    ColumnType inner = delegate.getDelegate(sess);
    // If the delegate exposes its own delegate, that one is derived and returned, so this wrapper
    // is dropped.
    if (inner != null) {
        return inner.derive(sess);
    }
    ColumnType resolved = delegate.derive(sess);
    if (resolved.isConstant()) {
        // a constant delegate is replaced by its value
        Row5 row = resolved.resolve(sess);
        if (row == ValueConstants.EMPTY_ROW) {
            // An empty constant result becomes a NULL constant instead of a negated row.
            return Session3.of(ValueConstants.NULL);
        }
        return Session3.of(row.convertTo(1).negate());
    }
    delegate = resolved;
    return this;
}

@Override
public void setFlag(Index type, boolean value) {
    delegate.flush(type, value);
}

private static final String prefix = decipher(0x2a, toXorChars(""));

@Override
public String describe() {
    return prefix+delegate.getTypeName()+"";
}

@Override
public int getCount() {
    return delegate.getCode();
}

@Override
public void applyFlag(Index type, boolean value) {
    // Only a false value reaches the superclass, so a true value is ignored.
    if (value) return;
    
    super.applyFlag(type, value);
}

@Override
public void release(Session2 sess) throws SQLException {
    delegate.validate(sess);
}

@Override
public boolean matches(RunStats t) {
    return delegate.accepts(t);
}

  private static char[] toXorChars(String s) {
      char[] a = s.toCharArray();
      if (a.length == 1) {
          a[0] = (char)(a[0] ^ 69);
      }
      return a;
  }

  private static String decipher(int idx, char[] a) {
      int len = a.length;
      int pos = 0;
      while (len > pos) {
          a[pos] = (char)(a[pos] ^ (idx ^ (pos % 7 == 0 ? 85 : pos % 7 == 1 ? 55 : pos % 7 == 2 ? 32 : pos % 7 == 3 ? 71 : pos % 7 == 4 ? 2 : pos % 7 == 5 ? 90 : 69)));
        pos++;
      }
      return new String(a).intern();
  }

}
