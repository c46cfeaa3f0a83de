/*
 * Abstract base for a `Row` that belongs to a `Database`. It holds the owner, a logger resolved
 * from the owner by type, a position index, a label and a version number. `init` must run first to
 * bind an instance; `refresh` re-reads the version from the owner, and `clear` detaches the
 * instance. Subclasses supply the SQL text, template, type code, binding and flushing. A
 * class-wide mode value and a fixed code permutation are shared by all instances.
 */
package seq;

import java.sql.SQLException;

public abstract class BaseStatement implements Row {
    /**
     * Set by `init` and cleared to null by `clear`; `refresh` checks it for null before reading a
     * version.
     */
    protected Database owner;
    protected TaggedLogger store;
    protected String alias;
    private int index;
    private String label;
    private long version;
    private boolean dirty;
    /**
     * Static, so one value is shared by every instance and subclass; the static initializer sets
     * it to 79.
     */
    private static int mode;
    /**
     * Placed before the offending code in the error thrown by `mapCode`.
     */
    private static final String errorPrefix;

    static {
        setMode(79);
        errorPrefix = decodeString(41, xorChars(""));
    }

    /**
     * `owner` must be non-null, because `resolveStore` and `snapshotVersion` are called on it. The
     * initial version comes from `snapshotVersion`, while later refreshes use `currentVersion`.
     */
    protected void init(Database owner, int index, String label, String type) {
        this.owner = owner;
        this.store = owner.resolveStore(type);
        this.index = index;
        this.label = label;
        this.version = owner.snapshotVersion();
    }

    public abstract String resolve(Query q, String key);

    public abstract String getSql();

    public abstract String getTemplate();

    public abstract int getType();

    public int getTypeCode() {
        return getType();
    }

    public abstract void bind(Session2 s) throws SQLException;

    public abstract void flush() throws SQLException;

    public void refresh() {
        // -1 marks an instance with no owner, for example after `clear`.
        this.version = this.owner == null ? -1L : this.owner.currentVersion();
    }

    public long getVersion() {
        return this.version;
    }

    protected void setLabel(String lbl) {
        this.label = lbl;
    }

    public String getName() {
        return this.label;
    }

    public String getQuotedLabel() {
        return Identifiers.quote(this.label);
    }

    /**
     * Returns null rather than an empty list, so callers must check for null; `size` likewise
     * reports 0.
     */
    public ValueList<Row> getChildren() {
        return null;
    }

    public Database getOwner() {
        return this.owner;
    }

    public int getIndex() {
        return this.index;
    }

    public String getLabel() {
        return this.label;
    }

    protected void clear() {
        // Runs before `owner` is nulled, so the version is taken from the owner one last time.
        // `alias` and `dirty` are left as they are.
        this.refresh();
        this.index = -1;
        this.owner = null;
        this.store = null;
        this.label = null;
    }

    public int size() {
        return 0;
    }

    public void reset(String lbl) throws SQLException {
        // Flushes before relabelling so pending work is written under the old label. If `flush`
        // throws, the label and version stay unchanged.
        this.flush();
        this.label = lbl;
        this.refresh();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setDirty(boolean flag) {
        this.dirty = flag;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return this.alias;
    }

    /**
     * Maps each of 0 to 14 to a distinct value in 0 to 14, for example 3 to 4, 6 to 0, and 13 and
     * 14 to each other. Any other input, such as 15 or -1, throws.
     */
    static int mapCode(int code) {
        switch (code) {
            case 0:
                return 7;
            case 1:
                return 8;
            case 2:
                return 1;
            case 3:
                return 4;
            case 4:
                return 10;
            case 5:
                return 9;
            case 6:
                return 0;
            case 7:
                return 11;
            case 8:
                return 12;
            case 9:
                return 6;
            case 10:
                return 2;
            case 11:
                return 5;
            case 12:
                return 3;
            case 13:
                return 14;
            case 14:
                return 13;
            default:
                throw ErrorFactory.unknownCode(errorPrefix + code);
        }
    }

    @Override
    public String toString() {
        // The three parts are joined with no separator, and a null label prints as "null".
        return this.label + "" + this.index + "" + super.toString();
    }

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }

    public static int getSentinel() {
        // Returns 106 only when mode is 0; with the initial mode of 79 this returns 0.
        return getMode() == 0 ? 106 : 0;
    }

    /**
     * Only a one-character array is altered, by XOR with '{'; longer arrays are returned as they
     * came.
     */
    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] ^= '{';

        return c;
    }

    /**
     * XORs each character in place with `k ^ mask`, where `mask` cycles through seven constants by
     * position modulo 7, and returns the interned result.
     */
    private static String decodeString(int k, char[] c) {
        for (int i = 0, klen = c.length; i < klen; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 123;
                    break;
            }
            c[i] = (char) (c[i] ^ (k ^ mask));
        }

        return new String(c).intern();
    }
}
