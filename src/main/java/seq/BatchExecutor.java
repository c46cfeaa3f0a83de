package seq;

import java.sql.SQLException;

public class BatchExecutor extends Command2 {
    @Override
    public int getUpdateCount() throws SQLException {
        context.prepare(session);
        String[] filterStrings = FilterDelegate.getStrings();
        context.beginBatch();
        ResultAccumulator rows = new ResultAccumulator(session);

        try {
            Query query = context.getQuery();
            session.getUser().checkRight(query, 8);
            query.fireTriggers(session, 2, true);
            query.reset(session, true, false);

            int colCount = query.getColumns().length;

            int ndx = 0;
            setCurrentRow(0);

            scan:
            {
                while(context.hasNext()) {
                    try {
                        setCurrentRow(ndx + 1);

                        if (filterStrings == null) break scan;
                        if (current == null || Boolean.TRUE.equals(current.evaluate(session))) {
                            ValueRow oldRow = context.getRow();
                            ValueRow newRow = query.newValueRow();

                            for (int i = 0; i < colCount; ++i) {
                                if (filterStrings == null) break;
                                Row5 val;
                                ColumnType col = bindings[i];

                                if (col != null) {
                                    if (col == Session3.getDefault()) {
                                        ColumnBinder binder = query.getBinder(i);
                                        ColumnBinder binder1 = binder;
                                        val = query.resolveValue(session, binder1);
                                    } else {
                                        ColumnBinder binder = query.getBinder(i);
                                        val = binder.bindValue(col.resolve(session));
                                    }
                                } else {
                                    val = oldRow.getValue(i);
                                }

                                newRow.setValue(i, val);
                            }

                            query.validateRow(session, newRow);
                            if (query.isTracking())
                                query.beforeRow(session, oldRow, newRow);
                            rows.add(oldRow);
                            rows.add(newRow);
                            ++ndx;
                            if (filterStrings == null) break;
                        }
                    } catch (SQLException e) {
                        throw BatchExecutor.wrap(e);
                    }
                }

                query.fillResult(this, session, rows);
            }

            if (query.isTracking()) {
                rows.rewind();
                rows.finishWrite();
                while (rows.hasMore()) {
                    ValueRow oldRow = rows.next();
                    ValueRow newRow = rows.next();
                    try {
                        query.afterRow(session, oldRow, newRow, false);
                        if (filterStrings == null) return ndx;
                    } catch (SQLException e) {
                        throw BatchExecutor.wrap(e);
                    }
                }
            }

            query.fireTriggers(session, 2, false);

            return ndx;
        } finally {
            rows.release();
        }
    }

    @Override
    public void reset() throws SQLException {
        String[] filterStrings = FilterDelegate.getStrings();
        try {
            if (current != null) {
                current.bind(context, 0);
                current = current.derive(session);
                current.write(session, context);
            }
        } catch (SQLException e) {
            throw BatchExecutor.wrap(e);
        }
        for (int i = 0; i < bindings.length; ++i) {
            if (filterStrings == null) break;
            ColumnType expr = bindings[i];
            try {
                if (expr != null) {
                    expr.bind(context, 0);
                    bindings[i] = expr.derive(session);
                }
            } catch (SQLException e) {
                throw BatchExecutor.wrap(e);
            }
        }

        IndexCost plan = context.estimate(session, 1);
        context.setResult(plan);
        context.commit();
    }

    public void bind(ColumnBinder column, ColumnType val) throws SQLException {
        int index = column.getColumnIndex();
        if (bindings[index] != null)
            throw ErrorFactory.create(42121, column.getName());

        bindings[index] = val;

        if (val instanceof Parameter2)
            ((Parameter2)val).setResultSet(column);
    }

    @Override
    public ResultCursor2 query() {
        return null;
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public String getTableName() {
        String[] labels = BatchExecutor.strings;

        String tmp = labels[3];
        SqlBuilder prefix = new SqlBuilder(tmp);
        prefix.append(context.describe(false)).append(labels[1]);
        String[] filterStrings = FilterDelegate.getStrings();
        ColumnType last = current;
        Query query = context.getQuery();
        ColumnBinder binder;

        for (int i = 0, len = query.getColumns().length; i < len; i++) {
            ColumnType col = bindings[i];
            if (filterStrings == null) {
                last = col;
                break;
            }
            if (col == null) continue;

            binder = query.getBinder(i);
            String[] labels1 = BatchExecutor.strings;
            prefix.appendLabel(labels1[2]);
            String s = binder.getName();

            String[] labels2 = BatchExecutor.strings;
            prefix.append(s).append(labels2[0]).append(col.getTypeName());
        }

        if (last != null) {
            String cls = current.getTypeName();
            prefix.append(labels[4]).append(ByteDecoder.encodeValue(cls));
        }
        return prefix.toString();
    }

    public void setContext(Index index) {
        context = index;
        bindings = new ColumnType[index.getQuery().getColumns().length];
    }

    public void setCurrent(ColumnType expr) {
        current = expr;
    }

    public BatchExecutor(Session2 current) {
        super(current);
    }

    private static SQLException wrap(SQLException e) {
        return e;
    }

    private Index context;
    private ColumnType[] bindings;
    private ColumnType current;

    private static final String[] strings;

    // Decodes the string table from two encoded blocks.
    static {
        String[] decoded = new String[5];
        int idx = 0;
        String enc = "";
        int len = "".length();
        char step = '\u0003';
        int pos = -1;
        if (len > 0) while (true) {
            pos++;
            decoded[idx++] = decode(92, toKeyChars(enc.substring(pos, pos + step)));
            if ((pos += step) >= len) {
                break;
            }
            step = enc.charAt(pos);
        }
        String enc1 = "";
        int len1 = "".length();
        char step1 = '\u0007';
        int pos1 = -1;
        if (len1 > 0) while (true) {
            pos1++;
            decoded[idx++] = decode(74, toKeyChars(enc1.substring(pos1, pos1 + step1)));
            if ((pos1 += step1) >= len1) {
                break;
            }
            step1 = enc1.charAt(pos1);
        }
        strings = decoded;
    }

    private static char[] toKeyChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 13;
                    break;
                case 4:
                    mask = 24;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
