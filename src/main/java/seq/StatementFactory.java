/*
 * Keeps a project's data in a database reached through a driver class loaded by name, and holds
 * the one open connection in a static field that every getter returns. openConnection must run
 * first, because the statement builders and queries all read that field; opening again first
 * commits and closes the previous connection. Writers get prepared statements with their
 * parameters already bound and must execute and close them themselves. updateRecordCount,
 * getAlignment, fetchHeader and queryLinkIds run their SQL here, close the statement and turn an
 * SQLException into an IOException carrying the key.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import seq.app.Application;
import seq.utilities.PrimitiveList;

/**
 * The project store: a project is kept as an embedded database of engine A
 * (JdbcDriver: its URL names the database by its path). One
 * connection is open at a time; the writers get their prepared statements
 * here, the loaders their connection and queries. Values always go in as
 * parameters.
 */
public class StatementFactory {
    /**
     * Fully qualified name of the driver class; openConnection loads it with Class.forName and
     * creates it reflectively, so it needs a no-argument constructor.
     */
    private static final String DRIVER = "seq.JdbcDriver";
    /**
     * The single shared connection: set by openConnection and cleared by closeConnections. It is
     * null before the first open and after a close, and then every statement method throws a
     * NullPointerException when it uses it.
     */
    private static Connection connection;

    // After the driver's (hidden) prefix the URL names the database file.
    static String url(String dir, String name) {
        // Joins directory and name with the platform separator, e.g. "projects" and "p1" give
        // "projects/p1" on Unix-like systems; that path is what the driver receives as its
        // connection URL.
        return new File(dir, name).getPath();
    }

    public static Connection openConnection(String dir, String name) throws SQLException, ClassNotFoundException {
        // Commits and closes any connection still open, so only one stays open and the static
        // field then refers to the new one.
        closeConnections();
        Driver driver = (Driver) newDriver(Class.forName(DRIVER));
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("password", "");
        // The driver is called directly rather than through DriverManager, so the class need not
        // be registered; user and password travel in the Properties.
        connection = driver.connect(url(dir, name), info);
        // Driver.connect returns null when the driver does not accept the URL; that case becomes
        // an SQLException whose message is the URL.
        if (connection == null) {
            throw new SQLException(url(dir, name));
        }
        return connection;
    }

    private static Object newDriver(Class<?> c) throws ClassNotFoundException {
        try {
            // A missing or inaccessible no-argument constructor, or one that throws, is reported
            // as ClassNotFoundException with the cause kept, so callers handle a single checked
            // type.
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new ClassNotFoundException(c.getName(), e);
        }
    }

    public static void closeConnections() throws SQLException {
        Connection c = connection;
        // The field is cleared before commit and close, so even if either throws, no later caller
        // is handed the old connection.
        connection = null;
        if (c != null && !c.isClosed()) {
            // With auto-commit off, pending work is committed first, since JDBC leaves it to the
            // driver what happens to an open transaction on close.
            if (!c.getAutoCommit()) {
                c.commit();
            }
            c.close();
        }
    }

    public static Connection getConnection() {
        return connection;
    }

    /**
     * The secondary, revision, record and entry getters all return the same connection as
     * getConnection, so their callers share one transaction state.
     */
    public static Connection getSecondaryConnection() {
        return connection;
    }

    public static Connection getRevisionConnection() {
        return connection;
    }

    public static Connection getRecordConnection() {
        return connection;
    }

    public static Connection getEntryConnection() {
        return connection;
    }

    /**
     * The DDL methods only return statement text for the caller to run. No key or unique
     * constraint is declared, so one row per ID holds only where insert is called with replace.
     */
    public static String batchTableDdl() {
        return "CREATE TABLE BATCH (ID INTEGER, NAME VARCHAR(255), TYPE INTEGER, PAGE INTEGER)";
    }

    public static String blobTableDdl() {
        return "CREATE TABLE BLOB (ID INTEGER, DATA LONGVARBINARY)";
    }

    public static String childTableDdl() {
        // CHILD links a parent BATCH to a child ID, with ORD giving the child's place;
        // getLinkedIds reads it in both directions.
        return "CREATE TABLE CHILD (BATCH INTEGER, ID INTEGER, NAME VARCHAR(255), LVL INTEGER, CODE INTEGER, ORD INTEGER)";
    }

    public static String pageTableDdl() {
        return "CREATE TABLE PAGE (ID INTEGER, VERSION INTEGER, META BOOLEAN, FIRST_POS INTEGER, LAST_POS INTEGER, RECORDS INTEGER)";
    }

    public static String sequenceTableDdl() {
        return "CREATE TABLE SEQUENCE (ID INTEGER, RECORDS INTEGER, NAMES LONGVARBINARY, RESIDUES LONGVARBINARY, FLAGS LONGVARBINARY)";
    }

    public static String indexDdl() {
        // Serves the follows lookup in getLinkedIds, which filters CHILD on BATCH.
        return "CREATE INDEX CHILD_BATCH ON CHILD (BATCH)";
    }

    // a statement that inserts into the table; with replace, the row of the key goes first
    private static PreparedStatement insert(boolean replace, String table, String key, int id, String columns, int count)
            throws SQLException {
        // With replace, every row whose key column equals id is deleted, and this happens at once,
        // before the caller executes the returned insert, so afterwards one row per key remains.
        if (replace) {
            // Only the table and key names go into the SQL text; id is bound as a parameter.
            PreparedStatement delete = connection.prepareStatement("DELETE FROM " + table + " WHERE " + key + " = ?");
            try {
                delete.setInt(1, id);
                delete.executeUpdate();
            } finally {
                delete.close();
            }
        }
        // One placeholder per column: count 4 gives "VALUES (?, ?, ?, ?)", so count must equal the
        // number of names in columns.
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" (").append(columns).append(") VALUES (?");
        for (int i = 1; i < count; i++) {
            sql.append(", ?");
        }
        return connection.prepareStatement(sql.append(')').toString());
    }

    public static PreparedStatement prepareBatchInsert(boolean replace, int batchId, String name, int type, int page)
            throws SQLException {
        // Parameters are bound in the order of the column list: 1 ID, 2 NAME, 3 TYPE, 4 PAGE.
        PreparedStatement ps = insert(replace, "BATCH", "ID", batchId, "ID, NAME, TYPE, PAGE", 4);
        ps.setInt(1, batchId);
        ps.setString(2, name);
        ps.setInt(3, type);
        ps.setInt(4, page);
        return ps;
    }

    public static PreparedStatement prepareBlobInsert(int batchId, byte[] data) throws SQLException {
        // Blob rows are always replaced, so one BLOB row per batch id remains once the insert is
        // run.
        PreparedStatement ps = insert(true, "BLOB", "ID", batchId, "ID, DATA", 2);
        ps.setInt(1, batchId);
        ps.setBytes(2, data);
        return ps;
    }

    public static PreparedStatement prepareChildInsert(int batchId, int id, String name, int level, int code, int order)
            throws SQLException {
        // Children are never replaced: BATCH is passed as key but replace is false, so a batch
        // gains one CHILD row per executed call.
        PreparedStatement ps = insert(false, "CHILD", "BATCH", batchId, "BATCH, ID, NAME, LVL, CODE, ORD", 6);
        ps.setInt(1, batchId);
        ps.setInt(2, id);
        ps.setString(3, name);
        ps.setInt(4, level);
        ps.setInt(5, code);
        ps.setInt(6, order);
        return ps;
    }

    public static PreparedStatement createMeta(int id, int version, boolean meta, int first, int last) throws SQLException {
        // A PAGE row always starts with RECORDS 0; updateRecordCount writes the real count into
        // it.
        PreparedStatement ps = insert(true, "PAGE", "ID", id, "ID, VERSION, META, FIRST_POS, LAST_POS, RECORDS", 6);
        ps.setInt(1, id);
        ps.setInt(2, version);
        ps.setBoolean(3, meta);
        ps.setInt(4, first);
        ps.setInt(5, last);
        ps.setInt(6, 0);
        return ps;
    }

    public static PreparedStatement createBlobs(boolean replace, int id, byte[] names, byte[] residues, byte[] flags)
            throws SQLException {
        // SEQUENCE rows also start with RECORDS 0, which the update from createInsert then sets.
        PreparedStatement ps = insert(replace, "SEQUENCE", "ID", id, "ID, RECORDS, NAMES, RESIDUES, FLAGS", 5);
        ps.setInt(1, id);
        ps.setInt(2, 0);
        ps.setBytes(3, names);
        ps.setBytes(4, residues);
        ps.setBytes(5, flags);
        return ps;
    }

    // the count of records the page's packed sequences hold
    public static PreparedStatement createInsert(boolean replace, int id, ColumnSet2 journal) throws SQLException {
        // An update, not an insert: it sets RECORDS of the SEQUENCE row with this id to
        // journal.recordCount, so it changes nothing until createBlobs' row for that id has been
        // executed.
        PreparedStatement ps = connection.prepareStatement("UPDATE SEQUENCE SET RECORDS = ? WHERE ID = ?");
        ps.setInt(1, journal.recordCount);
        ps.setInt(2, id);
        return ps;
    }

    public static void updateRecordCount(int id, int count) throws IOException {
        try {
            // Runs at once and closes the statement; an id with no PAGE row updates nothing and
            // raises no error.
            PreparedStatement ps = connection.prepareStatement("UPDATE PAGE SET RECORDS = ? WHERE ID = ?");
            try {
                ps.setInt(1, count);
                ps.setInt(2, id);
                ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new IOException(String.valueOf(id), e);
        }
    }

    // creates a table the batch schema does not hold when it is first written to
    private static void ensureTable(String table, String ddl) throws SQLException {
        // Looks the table up by name through DatabaseMetaData; any returned row means it exists,
        // so nothing is created.
        ResultSet rs = connection.getMetaData().getTables(null, null, table, null);
        try {
            if (rs.next()) {
                return;
            }
        } finally {
            rs.close();
        }
        // Otherwise runs the given DDL. The lookup is repeated each time a log or bounds statement
        // is prepared.
        Statement s = connection.createStatement();
        try {
            s.execute(ddl);
        } finally {
            s.close();
        }
    }

    // a line of the project's log
    public static PreparedStatement createStatement(int num, String stamp, int type, String text) throws SQLException {
        // LOG is created on first use, so a project whose schema lacks it can still take log
        // lines.
        ensureTable("LOG", "CREATE TABLE LOG (NUM INTEGER, STAMP VARCHAR(64), TYPE INTEGER, TEXT LONGVARCHAR)");
        PreparedStatement ps = connection.prepareStatement("INSERT INTO LOG (NUM, STAMP, TYPE, TEXT) VALUES (?, ?, ?, ?)");
        ps.setInt(1, num);
        ps.setString(2, stamp);
        ps.setInt(3, type);
        ps.setString(4, text);
        return ps;
    }

    // the bounds and the selection of the project's entry: one row; its data and sequence kept deflated, as
    // getAlignment's Alignment inflates them
    public static PreparedStatement createStatement(boolean replace, int boundN, int boundK, byte[] boundA, byte[] boundU,
            int selectN, byte[] selectA) throws SQLException {
        ensureTable("BOUNDS", "CREATE TABLE BOUNDS (N INTEGER, K INTEGER, A LONGVARBINARY, U LONGVARBINARY, "
                + "SELECT_N INTEGER, SELECT_A LONGVARBINARY)");
        // With replace, every BOUNDS row is deleted, not only one with a matching selection, so
        // the table keeps just the row about to be inserted.
        if (replace) {
            Statement s = connection.createStatement();
            try {
                s.executeUpdate("DELETE FROM BOUNDS");
            } finally {
                s.close();
            }
        }
        PreparedStatement ps = connection.prepareStatement(
                "INSERT INTO BOUNDS (N, K, A, U, SELECT_N, SELECT_A) VALUES (?, ?, ?, ?, ?, ?)");
        ps.setInt(1, boundN);
        ps.setInt(2, boundK);
        // A and U are deflated before storing; SELECT_A is stored as given.
        ps.setBytes(3, deflate(boundA));
        ps.setBytes(4, deflate(boundU));
        ps.setInt(5, selectN);
        ps.setBytes(6, selectA);
        return ps;
    }

    private static byte[] deflate(byte[] data) {
        // Null and empty arrays come back unchanged, so a null column stays null instead of
        // becoming an encoded empty stream.
        if (data == null || data.length == 0) {
            return data;
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        try {
            deflater.setInput(data);
            deflater.finish();
            // Starts the buffer at half the input plus 16 bytes; ByteArrayOutputStream grows as
            // needed.
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(data.length / 2 + 16);
            byte[] chunk = new byte[4096];
            // Because finish() marked the input complete, the loop drains all compressed output in
            // chunks of up to 4096 bytes until finished() reports the end.
            while (!deflater.finished()) {
                out.write(chunk, 0, deflater.deflate(chunk));
            }
            return out.toByteArray();
        } finally {
            // end() frees the Deflater's native memory even when deflating throws.
            deflater.end();
        }
    }

    // the project's settings: one row
    public static String getMetadataQuery() {
        return "SELECT * FROM METADATA";
    }

    /**
     * The alignment the entry of the given selection bounds: its word size
     * (K), its step (N), its packed data (A) and sequence (U); null when the
     * project has none.
     */
    public static Alignment getAlignment(int selection) throws IOException {
        try {
            // Finds the BOUNDS row by SELECT_N; only the first match is read.
            PreparedStatement ps = connection.prepareStatement("SELECT N, K, A, U FROM BOUNDS WHERE SELECT_N = ?");
            try {
                ps.setInt(1, selection);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    return null;
                }
                // The first constructor argument is a new empty list; K (column 2) is passed
                // before N (column 1), and A and U go in as read.
                return new Alignment(new java.util.ArrayList(), rs.getInt(2), rs.getInt(1), rs.getBytes(3), rs.getBytes(4));
            } finally {
                // Closing the statement also closes its ResultSet, so rs needs no close of its
                // own.
                ps.close();
            }
        } catch (SQLException e) {
            throw new IOException(String.valueOf(selection), e);
        }
    }

    // the page row of a record: version, 1 if it holds metadata, first and last position, record count
    public static int[] fetchHeader(int id) throws IOException {
        try {
            PreparedStatement ps = connection.prepareStatement(
                    "SELECT VERSION, META, FIRST_POS, LAST_POS, RECORDS FROM PAGE WHERE ID = ?");
            try {
                ps.setInt(1, id);
                ResultSet rs = ps.executeQuery();
                // A missing row is an error here, unlike in getAlignment; the IOException is
                // thrown inside the try but passes the SQLException catch unwrapped.
                if (!rs.next()) {
                    throw new IOException(String.valueOf(id));
                }
                // META becomes 1 or 0 so the header fits one int array: version 3, meta true,
                // positions 10 and 20, and 5 records give {3, 1, 10, 20, 5}.
                return new int[] { rs.getInt(1), rs.getBoolean(2) ? 1 : 0, rs.getInt(3), rs.getInt(4), rs.getInt(5) };
            } finally {
                ps.close();
            }
        } catch (SQLException e) {
            throw new IOException(String.valueOf(id), e);
        }
    }

    /**
     * The ids linked to a batch: with follows, its children in their order;
     * else the batches that hold it as a child.
     */
    public static PrimitiveList getLinkedIds(int id, boolean follows) throws SQLException {
        // follows picks the direction: the batch's children ordered by ORD, or the batches holding
        // id as a child, ordered by batch id.
        PreparedStatement ps = connection.prepareStatement(follows
                ? "SELECT ID FROM CHILD WHERE BATCH = ? ORDER BY ORD"
                : "SELECT BATCH FROM CHILD WHERE ID = ? ORDER BY BATCH");
        try {
            ps.setInt(1, id);
            ResultSet rs = ps.executeQuery();
            // An id with no links yields this empty list, not null.
            PrimitiveList ids = PrimitiveList.ofInt(8);
            while (rs.next()) {
                ids.addInt(rs.getInt(1));
            }
            return ids;
        } finally {
            ps.close();
        }
    }

    /**
     * Same lookup, with an SQLException turned into an IOException carrying the id.
     */
    public static PrimitiveList queryLinkIds(int id, boolean follows) throws IOException {
        try {
            return getLinkedIds(id, follows);
        } catch (SQLException e) {
            throw new IOException(String.valueOf(id), e);
        }
    }

    public static void log(String message, Object target) {
        // Message and target are joined with no separator, and a null target appears as "null".
        Application.logMessage(message + target);
    }

    /**
     * logError, logSqlError and reportError all pass the message and exception on to
     * Application.logException.
     */
    public static void logError(Exception e, String message) {
        Application.logException(message, e);
    }

    public static void logSqlError(SQLException e, String message) {
        Application.logException(message, e);
    }

    public static void reportError(Exception e, String message) {
        Application.logException(message, e);
    }

    /**
     * Never returns normally: it always throws an IOException that wraps the SQLException.
     */
    public static void handleException(SQLException e, String message) throws IOException {
        throw new IOException(message, e);
    }
}
