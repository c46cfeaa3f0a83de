/*
 * Links every table that an external database's metadata reports into a qualifier on the target
 * connection. It opens a second connection with the given credentials and runs one statement
 * naming the qualifier. For each table found it runs one statement on the qualified name, then a
 * second that passes the URL, user, password, options and table name as quoted literals. Each
 * linked name is added to a one-column result returned to the caller, and the statement texts come
 * from a table built once in the static initializer.
 */
package seq;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Imports flat tables stored in an external relational database.
 */
public class DatabaseTables {
    
    /**
     * Fragments used below: 0 is the metadata column label and the result column name, 1 prefixes
     * the qualifier, 3 and 2 prefix the two per-table statements, and 4 separates the arguments.
     */
    private static final String[] statements;
    static {
        // Decodes the string table.
        String[] strings = new String[5];
        int count = 0;
        String encoded = "";
        int length = ""
            .length();
        char chunkLength = '\n';
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String decoded = decrypt(107, xorChars(encoded.substring(pos, pos + chunkLength)));
            strings[count++] = decoded;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(pos);
        }
        // A second run table appends to the same array after the first, with its own key and first
        // run length; count carries on, so entries do not overlap.
        String encoded2 = "";
        int length2 = "".length();
        char chunkLength2 = '\u0015';
        int pos2 = -1;
        if (length2 > 0) while (true) {
            pos2++;
            String decoded = decrypt(58, xorChars(encoded2.substring(pos2, pos2 + chunkLength2)));
            strings[count++] = decoded;
            if ((pos2 += chunkLength2) >= length2) {
                break;
            }
            chunkLength2 = encoded2.charAt(pos2);
        }
        statements = strings;
    }
    
    /**
     * Runs statements on the target connection for every table found in an external relational database
     * and collects the names of those tables.
     *
     * @param session target database connection
     * @param tableName qualifier under which the tables are addressed in the target database
     * @param url external database URL
     * @param user username
     * @param password user's password
     * @param options vendor-specific database options
     * @param schema schema pattern
     * @return set of imported tables
     * @throws SQLException if an sql exception occurs.
     */
    public static ResultSet listTables(Connection session, String tableName,
            String url, String user, String password, String options,
            String schema) throws SQLException {
        Connection external = null;
        String current = Query.current();
        Statement statement = null;
        ResultSet tables = null;
        ResultCollector imported = new ResultCollector();
        // JDBC type 12 is VARCHAR, with Integer.MAX_VALUE as its length.
        imported.addColumn(statements[0], 12, Integer.MAX_VALUE, 0);
        try {
            // The external connection is opened before any statement runs on the target, so a
            // failed login leaves the target untouched.
            external = DbConnections.connectWithCredentials(url, user, password, options);
            statement = session.createStatement();
            // The qualifier is quoted as an identifier, so unusual characters in it stay part of
            // the name instead of changing the SQL.
            statement.execute(statements[1] + ByteDecoder.quoteIdentifier(tableName));
            // Null catalog, table pattern and types match every table; the schema pattern alone
            // narrows the list, and a null schema does not narrow it.
            tables = external.getMetaData().getTables(null, schema, null, null);
            while (tables.next()) {
                String name = tables.getString(statements[0]);
                StringBuilder sql = new StringBuilder();
                sql.append(statements[3]).append(ByteDecoder.quoteIdentifier(tableName)).append('.')
                        .append(ByteDecoder.quoteIdentifier(name));
                // This statement runs on the qualified name before the second statement for the
                // same table.
                statement.execute(sql.toString());
                StringBuilder sql2 = new StringBuilder();
                try {
                    // The text takes the form prefix, qualifier.table, then url, user, password,
                    // options and table name as quoted literals, separated by fragment 4 and
                    // wrapped in parentheses.
                    sql2.append(statements[2]).append(ByteDecoder.quoteIdentifier(tableName)).append('.')
                            .append(ByteDecoder.quoteIdentifier(name)).append('(').append(ByteDecoder.quoteLiteral(url))
                            .append(statements[4]).append(ByteDecoder.quoteLiteral(user)).append(statements[4])
                            .append(ByteDecoder.quoteLiteral(password)).append(statements[4])
                            .append(ByteDecoder.quoteLiteral(options)).append(statements[4])
                            .append(ByteDecoder.quoteLiteral(name)).append(')');
                    statement.execute(sql2.toString());
                    // A name is recorded only after its statement succeeds; a later failure leaves
                    // earlier tables linked but throws instead of returning the list.
                    imported.add(name);
                    if (current != null) {
                        return imported;
                    }
                    if (current != null) {
                        break;
                    }
                } catch (SQLException e) {
                    // The SQLException is rethrown unchanged to the outer handler.
                    throw passThrough(e);
                }
            }
        } catch (Throwable e) {
            DbConnections.closeQuietly(tables);
            DbConnections.closeQuietly(external);
            DbConnections.closeQuietly(statement);
            throw e;
        }
        // On success the same three resources are closed in the same order before the collected
        // names are returned.
        DbConnections.closeQuietly(tables);
        DbConnections.closeQuietly(external);
        DbConnections.closeQuietly(statement);
        return imported;
    }

    private static char[] xorChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {charArray[0] = (char)(charArray[0]^15);}
        return charArray;
    }

    /**
     * Each character's mask depends on the key and on its position modulo 7; the resulting string
     * is interned.
     */
    private static String decrypt(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            switch (i%7) {
                case 0:
                    chars[i] = (char)(chars[i]^key^21);
                    break;
                case 1:
                    chars[i] = (char)(chars[i]^key^118);
                    break;
                case 2:
                    chars[i] = (char)(chars[i]^key^105);
                    break;
                case 3:
                    chars[i] = (char)(chars[i]^key^102);
                    break;
                case 4:
                    chars[i] = (char)(chars[i]^key^5);
                    break;
                case 5:
                    chars[i] = (char)(chars[i]^key^46);
                    break;
                default:
                    chars[i] = (char)(chars[i]^key^15);
            }
        }
        return new String(chars).intern();
    }

    /**
     * Returns its argument as is, so the inner catch can rethrow it with throw.
     */
    private static SQLException passThrough(SQLException ex) {
        return ex;
    }
}
