/*
 * Abstract base for typed column expressions. Subclasses supply the type code, the acceptance
 * test, derivation, validation, resolution to a `Row5`, binding to a table row and flushing into
 * an `Index`. The remaining members return neutral defaults (null, false, zero or `this`) unless
 * overridden. `flushOnce` uses the per-instance `written` flag so an instance is registered with
 * an index at most once, and a static `MenuAction` array is shared through `getCache`/`setCache`.
 */
package seq;

import java.sql.SQLException;

public abstract class ColumnType {

    /**
     * Set by `flushOnce` after the first registration and never cleared, so later calls on the
     * same instance skip registering.
     */
    private boolean written;

    public abstract int getCode();

    public abstract boolean accepts(RunStats attrs);

    /**
     * Final, so subclasses only override `accepts`; the code is wrapped into a `RunStats` through
     * `RunStats.create` before being tested.
     */
    public final boolean acceptsCode(int code) {
        return accepts(RunStats.create(code));
    }

    public ColumnType getElement(Session2 session) {
        return null;
    }

    public boolean isNullable() {
        return false;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isPrimitive() {
        return false;
    }

    /**
     * Any `SQLException` from `resolve` propagates; the result is whatever `Row5.toBoolean` gives
     * for the resolved row.
     */
    public Boolean evaluate(Session2 session) throws SQLException {
        Row5 row = resolve(session);
        return row.toBoolean();
    }

    public abstract ColumnType derive(Session2 session) throws SQLException;

    public abstract String getTypeName();

    public abstract int getWidth();

    public int getArity() {
        return 0;
    }

    public abstract int getFlags();

    public void write(Session2 session, Index index) throws SQLException {
    }

    public String getDisplayName() {
        return getEncodedName();
    }

    public String getAlias() {
        return null;
    }

    public String getLabel() {
        return null;
    }

    public String getDescription() {
        return null;
    }

    public String getEncodedName() {
        return ByteDecoder.encode(getTypeName());
    }

    public boolean isReadOnly() {
        return false;
    }

    public ColumnType unwrap() {
        return this;
    }

    // the expression that stands for the negation of this one, when there is one
    public ColumnType getDelegate(Session2 session) {
        return null;
    }

    public boolean isConstant() {
        return false;
    }

    public int getSize() {
        return 2;
    }

    public void flushOnce(Index index, boolean limit) {
        // Registers only when all three hold: not yet written, `limit` is false, and the type
        // accepts code 3. For example, a first call with `limit` false on a type accepting 3
        // registers, while a repeat call or `limit` true does nothing.
        if (!(written || limit || !acceptsCode(3))) {
            index.register(this, false);
            written = true;
        }
    }

    public abstract void flush(Index index, boolean limit);

    public abstract void validate(Session2 session) throws SQLException;

    public abstract Row5 resolve(Session2 session) throws SQLException;

    public abstract void bind(Columned table, int rnum) throws SQLException;

    public String toString() {
        return getTypeName();
    }

    public abstract long getTimestamp();

    public ColumnType resolveFor(Session2 session, QueryContext context) throws SQLException {
        return this;
    }

    /**
     * The array is stored as given and shared by every instance.
     */
    public static void setCache(MenuAction[] cache) {
        ColumnType.cache = cache;
    }

    public static MenuAction[] getCache() {
        return cache;
    }

    private static MenuAction[] cache;

    static {
        if (ColumnType.getCache() != null) {
            ColumnType.setCache(new MenuAction[2]);
        }
    }
}
