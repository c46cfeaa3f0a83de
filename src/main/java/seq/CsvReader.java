/*
 * Turns character input into a read-only ResultSet. read pulls every row into memory through
 * readRow, optionally takes the first row as the column names, and hands the rest to a dynamic
 * proxy whose Rows handler answers the ResultSet calls it knows. Values are always strings, and
 * rows may have fewer fields than there are names.
 */
package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma separated text as a forward-only result set of strings. The first line names the columns
 * unless the names are given. Fields may be quoted with '"' (a doubled quote stands for one).
 */
public class CsvReader {
    /**
     * Fixed to a comma; nothing changes it.
     */
    private final char separator = ',';

    public static CsvReader getInstance() {
        return new CsvReader();
    }

    public ResultSet read(Reader in, String[] columnNames) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        // readRow peeks one character after a quote with mark and reset, so a reader that cannot
        // mark is wrapped in a buffered one.
        if (!in.markSupported()) {
            in = new BufferedReader(in);
        }
        String[] row;
        while ((row = readRow(in)) != null) {
            rows.add(row);
        }
        String[] names = columnNames;
        if (names == null) {
            // Without given names the first row becomes the header; empty input gives a result
            // with no columns and no rows.
            names = rows.isEmpty() ? new String[0] : rows.remove(0);
        }
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class[] {ResultSet.class},
                new Rows(names, rows));
    }

    /** One line of fields, null at the end of the input; a quoted field may span lines. */
    private String[] readRow(Reader in) throws IOException {
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        int c;
        // Outside quotes a comma ends a field, a newline ends the row and a carriage return is
        // dropped; inside quotes every character is kept, line breaks included. Example: the input
        // a,"b""c",d yields the fields a, b"c and d.
        while ((c = in.read()) != -1) {
            any = true;
            if (quoted) {
                // A quote inside a quoted field is either the first of a doubled pair, giving one
                // literal quote, or the end of quoting; in the second case the peeked character is
                // pushed back to be read normally.
                if (c == '"') {
                    in.mark(1);
                    int d = in.read();
                    if (d == '"') {
                        field.append('"');
                        continue;
                    }
                    quoted = false;
                    if (d != -1) {
                        in.reset();
                    }
                } else {
                    field.append((char) c);
                }
            } else if (c == '"') {
                // A quote opens quoting anywhere, even in the middle of a field.
                quoted = true;
            } else if (c == separator) {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                break;
            } else if (c != '\r') {
                field.append((char) c);
            }
        }
        // Only input already at its end gives null; an empty line still yields one empty field.
        if (!any) {
            return null;
        }
        fields.add(field.toString());
        return fields.toArray(new String[fields.size()]);
    }

    private static final class Rows implements InvocationHandler {
        private final String[] names;
        private final List<String[]> rows;
        private int index = -1;
        private boolean wasNull;

        Rows(String[] names, List<String[]> rows) {
            this.names = names;
            this.rows = rows;
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String m = method.getName();
            if (m.equals("next")) {
                // The cursor starts before the first row, and each call moves it one row on.
                return Boolean.valueOf(++index < rows.size());
            }
            if (m.equals("close")) {
                // After close, next reports no more rows.
                index = rows.size();
                return null;
            }
            if (m.equals("wasNull")) {
                return Boolean.valueOf(wasNull);
            }
            if (m.equals("findColumn")) {
                return Integer.valueOf(findColumn((String) args[0]));
            }
            // The condition groups as getString with any arguments, or getObject with exactly one;
            // the column is either a 1-based number or a name.
            if (m.equals("getString") || m.equals("getObject") && args.length == 1) {
                int column = args[0] instanceof String ? findColumn((String) args[0]) : ((Integer) args[0]).intValue();
                if (index < 0 || index >= rows.size()) {
                    throw new SQLException("no current row");
                }
                String[] row = rows.get(index);
                // A row shorter than the column number gives null, which wasNull then reports.
                String value = column <= row.length ? row[column - 1] : null;
                wasNull = value == null;
                return value;
            }
            if (m.equals("hashCode")) {
                return Integer.valueOf(System.identityHashCode(proxy));
            }
            if (m.equals("equals")) {
                return Boolean.valueOf(proxy == args[0]);
            }
            if (m.equals("toString")) {
                return "CsvReader" + rows.size();
            }
            // Every other ResultSet method fails with its own name as the message.
            throw new SQLException(m);
        }

        private int findColumn(String name) throws SQLException {
            for (int i = 0; i < names.length; i++) {
                // Header names are trimmed and matched ignoring case; the first match wins, and
                // its 1-based position is returned.
                if (names[i].trim().equalsIgnoreCase(name)) {
                    return i + 1;
                }
            }
            throw new SQLException(name);
        }
    }
}
