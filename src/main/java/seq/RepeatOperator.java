/*
 * Evaluates a quantified comparison of one value against the first column of a subquery's rows,
 * giving TRUE, FALSE or UNKNOWN. derive checks the subquery's flags and derives the left operand.
 * bind ties both operands to a resolver, with the subquery one level deeper. fetchResult prepares
 * the subquery, attaches its cursor to the session and scans rows until one decides the answer.
 * expand can replace the condition with an ElementColumnType over a newly registered index.
 */
package seq;

import java.sql.SQLException;

/**
 * Condition that compares a value with the first column of every row
 * returned by a subquery. When {@code lazy} is set every row has to match,
 * otherwise one matching row is enough.
 */
public class RepeatOperator extends AbstractFilter {

    private Database source;
    private ColumnType body;
    private FilterDelegate condition;
    private boolean lazy;
    /**
     * Comparison type passed to ElementColumnType.compare; expand only rewrites when it is 0.
     */
    private int count;
    /**
     * Largest depth ever passed to bind.
     */
    private int maxDepth;
    

    /**
     * Creates the condition.
     * 
     * @param context the context used when comparing values
     * @param left the value compared with the subquery rows
     * @param query the subquery
     * @param lazy whether every row has to match instead of any row
     * @param n the comparison type
     */
    public RepeatOperator(Database context, ColumnType left, FilterDelegate query, 
        boolean lazy, int n) {
        source = context;
        body = left;
        condition = query;
        this.lazy = lazy;
        count = n;
    }
    
    @Override
    public Row5 fetchResult(Session2 session) throws SQLException {
        condition.prepare(session);
        ResultCursor2 cursor = condition.getColumn(0);
        session.attach(cursor);
        // matches starts as lazy, so a scan that ends with no deciding row gives TRUE in every-row
        // mode and FALSE in any-row mode.
        boolean empty = true, unknown = false, matches = lazy;
        Row5 value = body.resolve(session);
        while (cursor.next()) {
            // The left value is only checked once a row exists, so an UNKNOWN left value with no
            // rows still gives FALSE below.
            if (value == ValueConstants.UNKNOWN) return value;
            empty = false;
            Row5 novalue = cursor.getValues()[0];
            boolean uniter;
            // An UNKNOWN row counts as a non-match and is remembered, so in every-row mode it
            // stops the scan at once and the result becomes UNKNOWN.
            if (novalue == ValueConstants.UNKNOWN) {
                uniter = false;
                unknown = true;
            } else {
                uniter = ElementColumnType.compare(value, novalue, count, source.getCollation());
            }
            // stop at the first row that decides the result
            if (!uniter && lazy) {
                matches = false;
                break;
            } else if (uniter && !lazy) {
                matches = true;
                break;
            }
        }
        // Both modes give FALSE here, every-row mode included.
        if (empty) return BoolValues.of(false); // the subquery returned no rows
        // Example in any-row mode: rows UNKNOWN then a non-matching value leave matches false and
        // unknown true, giving UNKNOWN; had the second row matched, the scan would have stopped
        // with TRUE.
        if (!matches && unknown) return ValueConstants.UNKNOWN; // undecided because of unknown rows
        return BoolValues.of(matches);
    }

    @Override
    public void bind(Columned resolver, int i) throws SQLException {
        body.bind(resolver, i);
        // The subquery is bound one level deeper than the left operand.
        condition.bind(resolver, i + 1);
        maxDepth = Math.max(i, maxDepth);
    }

    @Override
    public ColumnType derive(Session2 session) throws SQLException {
        body = body.derive(session);
        condition.unwrap();
        // A subquery whose getFlags() is not exactly 1 is rejected with the error built from code
        // 90052.
        if (condition.getFlags() != 1) {
            throw ErrorFactory.create(90052);
        }
        return this;
    }

    @Override
    public void collectColumns(Index index, boolean allColumns) {
        body.flush(index, allColumns);
        condition.flush(index, allColumns);
    }

    @Override
    public String describe() {
        // Joins the left operand's type name and the subquery description with two entries of the
        // static strings table.
        StringBuilder sb = new StringBuilder() 
            .append(body.getTypeName())
            .append(strings[1])
            .append(condition.describe())
            .append(strings[0]);
        return sb.toString();
    }

    @Override
    public void reset(Session2 session) {
    }

    @Override
    public boolean matches(RunStats stats) {
        return body.accepts(stats) && condition.accepts(stats);
    }

    @Override
    public int cost() {
        // Example: a body code of 3 and a subquery cost of 2.5 give 10 + 3 + 25 = 38; the cast
        // drops any fraction of the scaled subquery cost.
        int cost = 10;
        cost += body.getCode();
        cost += (int) (10.0 * condition.getCost());
        return cost;
    }

    @Override
    public ColumnType expand(final Session2 session, QueryContext c) 
        throws SQLException {
        // The flag is set on every call, before the debug check can return early.
        condition.setFlag(true);
        if (DebugFlags.enabled) return this;
        // Only the any-row form with comparison type 0 is rewritten, and only when the subquery
        // has flags 3 and 0. A null rendering, a left operand that is not a Row3, or a column name
        // the catalog does not find all leave the condition unchanged.
        if (!lazy && count == 0 && condition.hasFlag(3)
            && condition.hasFlag(0)) {
            final String sql = condition.render(session);
            if (sql == null || !(body instanceof Row3)) return this;
            
            Row3 ref = (Row3) body;
            ColumnBinder set = ref.getIndex().getCatalog().findColumn(ref.getName());
            if (set == null) return this;
            final String qname = session.getQuotedName(c.getAlias());
            final QueryState state = QueryState.create(session, session.getSchema(), qname, condition, c);
            // The new index is named by the quoted alias of the query context and registered
            // there. The replacement column is then bound to it at position 0 and derived.
            final Index index = new Index(session, state, qname, false, c);
            c.register(index, true);
            final Row3 row = new Row3(session.getCurrentSchemaName(), null, state.getName(), 
                sql);
            final ColumnType col = new ElementColumnType(session, 0, body, row);
            col.bind(index, 0);
            return col.derive(session);
        }
        return this;
    }

    @Override
    public void attach(Session2 session, Index newIndex) {
        if (!DebugFlags.enabled) return;
        if (!(body instanceof Row3)) return;
        Row3 ref = (Row3) body;
        // Only the index the left column belongs to receives the expression, and only when the
        // subquery accepts a RunStats of type 6 rooted at that index.
        if (newIndex != ref.getIndex()) return;
        RunStats t = RunStats.create(6);
        t.setRoot(newIndex);
        if (!condition.accepts(t)) return;
        newIndex.addExpression(SqlExpression.ofTree(ref, condition));
    }
    
    // one-character entries carry an extra XOR mask
    private static char[] decodeChars(String str) {
        final char[] array = str.toCharArray();
        switch (array.length) {
            case 0:
            case 1: array[0] ^= 44;
            default : return array;
        }
    }

    // XOR-decodes with the key and a mask that depends on the position
    private static String decodeString(final int key, final char[] array) {
        // Each character is XORed with the key combined with one of seven masks chosen by its
        // index modulo 7, so the pattern repeats every seven characters.
        for (int i = 0; array.length > i; i++) {
            switch(i % 7) {
                case 0: array[i] ^= key ^ 59; break;
                case 1: array[i] ^= key ^ 118; break;
                case 2: array[i] ^= key ^ 40; break;
                case 3: array[i] ^= key ^ 29; break;
                case 4: array[i] ^= key ^ 91; break;
                case 5: array[i] ^= key ^ 22; break;
                default: array[i] ^= key ^ 44; break;
            }
        }
        // Interning makes equal decoded entries share one String instance.
        return new String(array).intern();
    }

    private static final String[] strings;

    static {
        final String s = "";
        String[] decoded = new String[2];
        // Entries are stored back to back. The first is 2 characters long, and after each entry
        // the character at the next position gives the length of the following one.
        int si = 0, sl = s.length(), sc = 2, i = -1;
        if (sl > 0) while (true) {
            i++;
            decoded[si++] = decodeString(43, decodeChars(s.substring(i, i + sc)));
            if ((i += sc) >= sl) break;
            sc = s.charAt(i);
        }
        strings = decoded;
    }

}
