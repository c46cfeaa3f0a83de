/*
 * Builds the SQL text of one clause and binds it to a session. The text starts with a fixed
 * prefix, then holds either the parent node's quoted label or a flag list followed by a query's
 * SQL, and ends with the frame's text. Binding applies the key or the parent to the frame, binds
 * the owner at this clause's index, then drops the parent, key and frame references, so any text
 * or getter that needs them must be used before bind.
 */
package seq;

import java.sql.SQLException;

/**
 * A SQL statement wrapper.
 */
public class SqlClause2 extends BaseStatement {
    private PathNode parent;
    private int flags;
    private Query key;
    private DbObject frame;
    private static final String[] s;
    // Decodes the clause strings.
    static {
        String[] r = new String[11]; int n = 0;
                 String x = ""; int y = -1;
        if (x.length() > 0) for (int b = 2; ; ) {
            y++;
            r[n++] = encode(62, toChars(x.substring(y, y + b)));
            if ((y += b) >= x.length()) break;
            b = x.charAt(y);
        }
        x = ""; y = -1;
        if (x.length() > 0) for (int b = 4; ; ) {
            y++;
            r[n++] = encode(96, toChars(x.substring(y, y + b)));
            if ((y += b) >= x.length()) break;
            b = x.charAt(y);
        }

        s = r;
    }


    /** Create a clause under the given parent node. */
    public SqlClause2(Database c, int index,
        DbObject frame, PathNode parent) {
        // The parent-node form; flags and key stay at 0 and null here, while the other constructor
        // leaves parent null.
        init(c,index,new StringBuilder().append(s[10]).append(index).toString
             (),s[9]);
        this.frame = frame;
        this.parent = parent;
    }

    /** Create a clause for the given flags and key. */
    public SqlClause2(Database c, int index,
        DbObject frame, int flags, Query key) {
        init(c,index,"" + index,s[9]);
        this.frame = frame; this.flags = flags; this.key = key;
    }

    /**
     * Appends text only when a bit of mask is set in flags, preceded by the s[0] separator if an
     * entry was already written; the returned value tells later calls whether they need the
     * separator.
     */
    private boolean appendFlag(StringBuilder b,
        int flags, int mask, String text, boolean emitComma) {
        if ((flags & mask) != 0) {
            if (emitComma) b.append(s[0]);
            b.append(text); emitComma = true;
        }
        return emitComma;
    }

    public String flagsText() {
    StringBuilder b = new StringBuilder();
    boolean emitComma = false;
        // 15 means all four bits 1, 2, 4 and 8 are set, which is written as the single s[5] text
        // instead of four entries.
        if (flags == 15) {
            b.append(s[5]);
            return b.toString();
        }
        // Bits are written in the order 1, 2, 4, 8; for flags 5 the result is s[7], then s[0],
        // then s[1].
        emitComma = appendFlag(b, flags, 1, s[7], emitComma);
        emitComma = appendFlag(b, flags, 2, s[3], emitComma);
        emitComma = appendFlag(b, flags, 4, s[1], emitComma);
        emitComma = appendFlag(b, flags, 8, s[8], emitComma);
        return b.toString();
    }
    public PathNode getParent() { return parent; }

    public Query getKey() { return key; }
    public Row getFrame() { return frame; }

    @Override
    public String getTemplate() { return null; }

    @Override
    public String resolve(Query fmt, String replacement) {
        StringBuilder b = new StringBuilder();
        b.append(s[6]);
        // A parent label replaces both the flag text and fmt, so fmt is read only when parent is
        // null.
        if (parent != null) {
            b.append(parent.getQuotedLabel());
        } else {
            b.append(flagsText()).
                append(s[2]).append(fmt.getSql());
        }
        b.append(s[4]).append
            (frame.getText());
        return b.toString();
    }

    /**
     * The clause's own key serves as the format query.
     */
    @Override
    public String getSql() { return resolve(this.key,null); }

    @Override
    public int getType() { return 8; }

    @Override
    public void bind(Session2 session) throws SQLException {
        // Only one of key or parent is applied to the frame, chosen by whether key is set.
        if (key != null) {
            frame.attach(key);
        } else {
            frame.detach(parent);
        }
        owner.bind(session,getIndex());
        // getSql reads frame, so it must be called before this point.
        parent = null; key = null; frame = null;
        this.clear();
    }

    @Override
    public void flush() { ErrorFactory.fail(); }

    public void setFlags(int joinFlags) {
        this.flags = joinFlags;
    }

    public int getFlags() { return flags; }

    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) r[0] ^= 64;
        return r;
    }
    private static String encode(int key, char[] s) {
        for (int n = 0; n < s.length; n++) {
            switch (n % 7) {
                case 0: s[n] ^= 39 ^ key; break;
                case 1: s[n] ^= 70 ^ key; break;
                case 2: s[n] ^= 109 ^ key; break;
                case 3: s[n] ^= 45 ^ key; break;
                case 4: s[n] ^= 127 ^ key; break;
                case 5: s[n] ^= 4 ^ key; break;
                default: s[n] ^= 64 ^ key;
            }
        }
        return new String(s).intern();
    }
}
