package seq;

import java.sql.SQLException;

public class BatchInsert extends Command2 {
    private Query target;
    private ColumnBinder[] columns;
    private ValueList<ColumnType[]> rows = ValueList.create();
    private FilterDelegate source;
    private boolean streaming;



    public BatchInsert(Session2 session) {
        super(session);
    }

    @Override
    public void setResultSet(QueryResult resultSet) {
        super.setResultSet(resultSet);
        if (source != null) {
            source.setResultSet(resultSet);
        }
    }

    public void setTarget(Query tableFilter) {
        this.target = tableFilter;
    }

    public void setColumns(ColumnBinder[] columns) {
        this.columns = columns;
    }

    public void setSource(FilterDelegate query) {
        this.source = query;
    }

    /**
     * Adds a row of values to insert.
     *
     * @param columnValues the values of the row, one per column
     */
    public void addRow(ColumnType[] columnValues) {
        rows.add(columnValues);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        AbstractResult lockedTable = null;
        Database database = session.getDatabase();
        if (streaming && database.isMultiThreaded() && database.isPersistent()) {
            lockedTable = (AbstractResult) target.getStorage(session);
            lockedTable.setClosed(true);
        }
        try {
            return runBatch();
        } finally {
            if (lockedTable != null) {
                lockedTable.setClosed(false);
            }
        }
    }

    private int runBatch() throws SQLException {
        session.getUser().checkRight(target, 4);
        int count = 0;
        setCurrentRow(0);
        target.fireTriggers(session, 1, true);
        if (rows.size() > 0) {
            for (int x = 0; x < rows.size(); x++) {
                Object r = rows.get(x);
                ColumnType[] columnValues = (ColumnType[]) r;
                ValueRow newRow = target.createRow();
                setCurrentRow(x + 1);
                for (int i = 0; i < columns.length; i++) {
                    ColumnBinder binder = columns[i];
                    int index = binder.getColumnIndex();
                    ColumnType value = columnValues[i];
                    if (value != null) {
                        ColumnType v2 = value.derive(session);
                        try {
                            newRow.setValue(index, binder.convert(v2.resolve(session)));
                        } catch (SQLException ex) {
                            throw addSqlContext(ex, x, formatExpressions(columnValues));
                        }
                    }
                }
                target.validateRow(session, newRow);
                target.beforeRow(session, null, newRow);
                target.reset(session, true, false);
                target.addRow(session, newRow);
                session.logRow(target, (short) 0, newRow);
                target.afterRow(session, null, newRow, false);
                count++;
            }
            target.fireTriggers(session, 1, false);
            return count;
        }
        ResultCursor2 c = source.openCursor(0);
        target.reset(session, true, false);
        while (c.next()) {
            count++;
            Row5[] values = c.currentRow();
            ValueRow newRow = target.createRow();
            setCurrentRow(count);
            for (int i = 0; i < columns.length; i++) {
                ColumnBinder binder = columns[i];
                int index = binder.getColumnIndex();
                try {
                    newRow.setValue(index, binder.convert(values[i]));
                } catch (SQLException ex) {
                    throw addSqlContext(ex, count, formatValues(values));
                }
            }
            target.validateRow(session, newRow);
            target.beforeRow(session, null, newRow);
            target.addRow(session, newRow);
            session.logRow(target, (short) 0, newRow);
            target.afterRow(session, null, newRow, false);
        }
        c.close();
        target.fireTriggers(session, 1, false);
        return count;
    }

    @Override
    public String getTableName() {
        SqlBuilder sql = new SqlBuilder(fragments[4]);
        sql.append(target.getSql()).appendChar('(');
        for (ColumnBinder binder : columns) {
            sql.appendSeparator(fragments[2]);
            sql.append(binder.getSql());
        }
        sql.append(fragments[1]);
        if (rows.size() > 0) {
            sql.append(fragments[0]);
            int row = 0;
            for (Object rowObj : rows) {
                ColumnType[] v = (ColumnType[]) rowObj;
                if (row++ > 0) {
                    sql.append(fragments[2]);
                }
                sql.appendChar('(');
                sql.resetSeparator();
                for (ColumnType value : v) {
                    sql.appendSeparator(fragments[2]);
                    if (value == null) {
                        sql.append(fragments[3]);
                    } else {
                        sql.append(value.getTypeName());
                    }
                }
                sql.appendChar(')');
            }
        } else {
            sql.append(source.getTableName());
        }
        return sql.toString();
    }


    @Override
    public void reset() throws SQLException {
        if (columns == null) {
            if (rows.size() > 0 && rows.get(0).length == 0) {
                columns = new ColumnBinder[0];
            } else {
                columns = target.getColumns();
            }
        }
        if (rows.size() > 0) {
            for (Object o : rows) {
                ColumnType[] values = (ColumnType[]) o;
                if (values.length != columns.length) {
                    throw ErrorFactory.get(21002);
                }

                for (int i = 0; i < values.length; i++) {
                    ColumnType r = values[i];
                    if (r != null) {
                        r = r.derive(session);
                        if (r instanceof Parameter2) {
                            ((Parameter2) r).setResultSet(
                                    columns[i]);
                        }
                        values[i] = r;
                    }
                }
            }
        } else {
            source.reset();
            int count = source.getColumnCount();
            if (count != columns.length) {
                throw ErrorFactory.get(21002);
            }
        }
    }

    @Override
    public boolean hasResult() {
        return true;
    }

    @Override
    public ResultCursor2 query() {
        return null;
    }



    /**
     * Sets the streaming mode.
     *
     * @param streaming true if streaming mode should be used
     */
    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    private static final String[] fragments;

    // Decodes the string table from its packed, length-prefixed chunks.
    static {
        String[] decoded = new String[5];
        int next = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        if (packedLength > 0) while (true) {
            pos++;
            String part = xorDecode4(28, toCharsXor(packed.substring(pos, pos + chunkLength)));
            decoded[next++] = part;
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char chunkLength2 = '\u0007';
        int pos2 = -1;
        if (packedLength2 > 0) while (true) {
            pos2++;
            String part = xorDecode4(95, toCharsXor(packed2.substring(pos2, pos2 + chunkLength2)));
            decoded[next++] = part;
            if ((pos2 += chunkLength2) >= packedLength2) {
                break;
            }
            chunkLength2 = packed2.charAt(pos2);
        }
        fragments = decoded;
    }

    private static String xorDecode4(int key, char[] data) {
        char[] result = data;
        int k = key;
        int i = 0;
        int n = result.length;

        while (n > i) {
            int mask;
            switch (i % 7) {
                case 0 -> mask = 0x70;  // 'p'
                case 1 -> mask = 0x33;  // '3'
                case 2 -> mask = 0x70;  // 'p'
                case 3 -> mask = 0x46;  // 'F'
                case 4 -> mask = 0x51;  // 'Q'
                case 5 -> mask = 0x0f;
                default -> mask = 0x27;  // '\''
            }

            result[i] = (char) (result[i] ^ (k ^ mask));
            i++;
        }

        return new String(result).intern();
    }

    private static char[] toCharsXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 39;  // '\''
        }
        return chars;
    }

}
