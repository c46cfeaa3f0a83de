/*
 * Exercises engine A through plain JDBC only: connections by file path, prepared statements,
 * reopening from disk, transactions and savepoints, metadata, error codes, RUNSCRIPT and the
 * SqlScriptRunner tool. It also covers linked tables built through a session, and a scrollable
 * result set. Each test works in its own temporary folder, so database names such as "other" and
 * "main" can be reused from one test to the next.
 */
package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.rules.TemporaryFolder;

/** Engine A through java.sql alone: its driver, parser, sessions, metadata and script file. */
public class EngineATest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Loading the driver class by name registers it with DriverManager; the database path is used
	 * as the URL, with user sa and an empty password.
	 */
	private Connection open(String name) throws Exception {
		Class.forName("seq.JdbcDriver");
		return DriverManager.getConnection(new File(dir.getRoot(), name).getPath(), "sa", "");
	}

	/**
	 * Joins a row's columns with "|" and keeps the rows in result order; getObject makes numbers
	 * print as stored, e.g. 1.5.
	 */
	private static List<String> rows(ResultSet rs) throws SQLException {
		List<String> out = new ArrayList<String>();
		int n = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			StringBuilder b = new StringBuilder();
			for (int i = 1; i <= n; i++) {
				b.append(i > 1 ? "|" : "").append(rs.getObject(i));
			}
			out.add(b.toString());
		}
		return out;
	}

	@Test
	public void tableRoundTripSurvivesReopen() throws Exception {
		Connection c = open("shop");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE ITEMS(ID INT, NAME VARCHAR(40), PRICE DOUBLE)");
		PreparedStatement ins = c.prepareStatement("INSERT INTO ITEMS(ID, NAME, PRICE) VALUES(?, ?, ?)");
		Object[][] data = { { 1, "apple", 1.5 }, { 2, "pear", 2.25 }, { 3, "plum", 0.75 }, { 4, "fig", 3.0 } };
		for (Object[] r : data) {
			ins.setInt(1, (Integer) r[0]);
			ins.setString(2, (String) r[1]);
			ins.setDouble(3, (Double) r[2]);
			assertEquals(1, ins.executeUpdate());
		}
		PreparedStatement q = c.prepareStatement("SELECT ID, NAME FROM ITEMS WHERE PRICE > ? ORDER BY NAME DESC");
		q.setDouble(1, 1.0);
		// Prices above 1.0 are pear 2.25, fig 3.0 and apple 1.5 (plum 0.75 is left out); names
		// sorted descending give pear, fig, apple.
		assertEquals(List.of("2|pear", "4|fig", "1|apple"), rows(q.executeQuery()));
		PreparedStatement up = c.prepareStatement("UPDATE ITEMS SET PRICE = PRICE * 2 WHERE ID = ?");
		// Plum's price is doubled from 0.75 to 1.5, which the reopened rows show below.
		up.setInt(1, 3);
		assertEquals(1, up.executeUpdate());
		PreparedStatement del = c.prepareStatement("DELETE FROM ITEMS WHERE NAME = ?");
		del.setString(1, "fig");
		assertEquals(1, del.executeUpdate());
		st.execute("CREATE INDEX IDX_NAME ON ITEMS(NAME)");
		c.close();

		// A new connection reads the database back from disk: fig is gone and plum keeps its
		// doubled price.
		Connection c2 = open("shop");
		assertEquals(List.of("1|apple|1.5", "2|pear|2.25", "3|plum|1.5"),
				rows(c2.createStatement().executeQuery("SELECT ID, NAME, PRICE FROM ITEMS ORDER BY ID")));
		c2.close();
	}

	@Test
	public void rollbackAndSavepointUndoOnlyTheirPart() throws Exception {
		Connection c = open("tx");
		c.createStatement().execute("CREATE TABLE T(ID INT)");
		c.setAutoCommit(false);
		PreparedStatement ins = c.prepareStatement("INSERT INTO T(ID) VALUES(?)");
		ins.setInt(1, 1);
		ins.executeUpdate();
		// Rolls back the insert of 1; the inserts that follow start a new transaction.
		c.rollback();
		ins.setInt(1, 2);
		ins.executeUpdate();
		Savepoint sp = c.setSavepoint("S1");
		ins.setInt(1, 3);
		ins.executeUpdate();
		// Undoes only the insert of 3, made after the savepoint; 2 stays and is committed.
		c.rollback(sp);
		c.commit();
		assertEquals(List.of("2"), rows(c.createStatement().executeQuery("SELECT ID FROM T ORDER BY ID")));
		c.close();
	}

	@Test
	public void metadataListsTablesAndAMissingTableIsTheEnginesError() throws Exception {
		Connection c = open("meta");
		c.createStatement().execute("CREATE TABLE ITEMS(ID INT, NAME VARCHAR(40))");
		DatabaseMetaData md = c.getMetaData();
		ResultSet t = md.getTables(null, null, "%", null);
		assertTrue(t.next());
		assertEquals("ITEMS", t.getString("TABLE_NAME"));
		List<String> cols = new ArrayList<String>();
		ResultSet col = md.getColumns(null, null, "ITEMS", null);
		while (col.next()) {
			cols.add(col.getString("COLUMN_NAME"));
		}
		assertEquals(List.of("ID", "NAME"), cols);
		try {
			c.createStatement().executeQuery("SELECT * FROM MISSING");
			fail();
		} catch (DetailedSqlException e) {
			// The engine's own exception type carries 42102 for a table that does not exist.
			assertEquals(42102, e.getErrorCode());
		}
		c.close();
	}

	@Test
	public void scriptRunsAndTheToolDeletesTheDatabase() throws Exception {
		File script = dir.newFile("setup.sql");
		try (PrintWriter w = new PrintWriter(new FileWriter(script))) {
			w.println("CREATE TABLE NOTES(ID INT, TEXT VARCHAR)");
			w.println("INSERT INTO NOTES VALUES(1, 'first')");
			w.println("INSERT INTO NOTES VALUES(2, 'second')");
		}
		Connection c = open("notes");
		c.createStatement().executeUpdate("RUNSCRIPT FROM '" + script.getPath() + "'");
		assertEquals(List.of("second", "first"),
				rows(c.createStatement().executeQuery("SELECT TEXT FROM NOTES ORDER BY ID DESC")));
		c.close();
		// The database itself is stored as its name plus ".script.sql"; the script that was run is
		// a separate file.
		File db = new File(dir.getRoot(), "notes.script.sql");
		assertTrue(db.exists());
		// The tool deletes the notes database file but leaves the setup.sql that was run.
		SqlScriptRunner.runOn("notes", dir.getRoot().getPath(), false);
		assertFalse(db.exists());
		assertTrue(script.exists());
	}

	@Test
	public void toolRefusesAnUnknownOptionAndWithNoNameDeletesEachDatabase() throws Exception {
		open("one").close();
		open("two").close();
		File other = dir.newFile("other.txt");
		try {
			new SqlScriptRunner().parseArgs("-x");
			fail();
		} catch (SQLException e) {
			// An unknown option is refused with error code 50100.
			assertEquals(50100, e.getErrorCode());
		}
		// An empty name makes the tool delete every database file in the folder, both one and two,
		// while other.txt stays.
		SqlScriptRunner.runOn("", dir.getRoot().getPath(), false);
		assertFalse(new File(dir.getRoot(), "one.script.sql").exists());
		assertFalse(new File(dir.getRoot(), "two.script.sql").exists());
		assertTrue(other.exists());
	}

	@Test
	public void batchInsertTestPasses() {
		System.setProperty("seq.testroot", dir.getRoot().getPath());
		// Points seq.testroot at this folder and runs BatchInsertTest as a nested JUnit run; this
		// test passes only if every test of that class passes.
		assertTrue(new JUnitCore().run(BatchInsertTest.class).wasSuccessful());
	}

	@Test
	public void declaredTypesAndLengthsSurviveReopen() throws Exception {
		Connection c = open("types");
		c.createStatement().execute("CREATE TABLE T(ID INT, N SMALLINT, NAME VARCHAR(5))");
		PreparedStatement ins = c.prepareStatement("INSERT INTO T VALUES(?, ?, ?)");
		ins.setInt(1, 1);
		ins.setInt(2, 2);
		ins.setString(3, "alpha");
		ins.executeUpdate();
		// 5000000000 is larger than the INT maximum of 2147483647, so the insert fails with 22003.
		ins.setLong(1, 5000000000L);
		try {
			ins.executeUpdate();
			fail();
		} catch (SQLException e) {
			assertEquals(22003, e.getErrorCode());
		}
		c.close();
		String script = new String(Files.readAllBytes(new File(dir.getRoot(), "types.script.sql").toPath()));
		// The saved script keeps each declared type and the VARCHAR length, with quoted column
		// names.
		assertTrue(script, script.contains("\"ID\" INT, \"N\" SMALLINT, \"NAME\" VARCHAR(5)"));
		ResultSet rs = open("types").createStatement().executeQuery("SELECT ID, N, ID + N, NAME FROM T");
		assertTrue(rs.next());
		// After reopening, ID and N come back as 1 and 2 and their sum as 3; column 2 still
		// reports SMALLINT.
		assertEquals(List.of(1, 2, 3), List.of(rs.getObject(1), rs.getObject(2), rs.getObject(3)));
		assertEquals(java.sql.Types.SMALLINT, rs.getMetaData().getColumnType(2));
	}

	// a linked table of the session's schema over a table of another database of engine A
	private static void link(Session2 session, String name, File other, String table) throws SQLException {
		// The link is built through a session command rather than SQL. Its values are the same
		// driver class, path form, user and empty password that open uses, plus the name of the
		// remote table.
		PreparedCommand link = new PreparedCommand(session, session.getSchema());
		link.setName(name);
		link.setSchema("seq.JdbcDriver");
		link.setQuery(other.getPath());
		link.setOptions("sa");
		link.setOwner("");
		link.setComment(table);
		link.execute();
	}

	@Test
	public void failedLinkToAMissingTableLeavesTheOtherDatabaseToBeSaved() throws Exception {
		Connection c = open("main");
		File other = new File(dir.getRoot(), "other");
		try {
			link(((JdbcConnection) c).getSession(), "BROKEN", other, "MISSING");
			fail();
		} catch (SQLException e) {
			// Linking to a table the other database lacks fails with the missing-table code,
			// 42102.
			assertEquals(42102, e.getErrorCode());
		}
		Connection o = open("other");
		o.createStatement().execute("CREATE TABLE NOTES(ID INT)");
		o.close();
		// After the failed link, the other database can still be opened, changed and saved to its
		// script file.
		assertTrue(new File(dir.getRoot(), "other.script.sql").exists());
		c.close();
	}

	@Test
	public void columnsOfTablesAndLinkedTablesListInNameOrder() throws Exception {
		Connection o = open("other");
		o.createStatement().execute("CREATE TABLE NOTES(ID INT)");
		Connection c = open("main");
		c.createStatement().execute("CREATE TABLE B_ITEMS(ID INT, NAME VARCHAR(20))");
		link(((JdbcConnection) c).getSession(), "A_LINK", new File(dir.getRoot(), "other"), "NOTES");
		List<String> cols = new ArrayList<String>();
		ResultSet col = c.getMetaData().getColumns(null, null, "%", null);
		while (col.next()) {
			cols.add(col.getString("TABLE_NAME") + "." + col.getString("COLUMN_NAME"));
		}
		// Columns of all tables, the linked one included, are listed by table name: A_LINK before
		// B_ITEMS.
		assertEquals(List.of("A_LINK.ID", "B_ITEMS.ID", "B_ITEMS.NAME"), cols);
		c.close();
		o.close();
	}

	@Test
	public void relativeMovesBeforeTheFirstRowNotToTheEnd() throws Exception {
		Connection c = open("scroll");
		c.createStatement().execute("CREATE TABLE T(ID INT)");
		PreparedStatement ins = c.prepareStatement("INSERT INTO T VALUES(?)");
		for (int i = 1; i <= 3; i++) {
			ins.setInt(1, i);
			ins.executeUpdate();
		}
		ResultSet rs = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)
				.executeQuery("SELECT ID FROM T ORDER BY ID");
		assertTrue(rs.next());
		// From row 1, moving back two goes past the start: the call returns false and the cursor
		// is left before the first row, not clamped to an end.
		assertFalse(rs.relative(-2));
		assertTrue(rs.isBeforeFirst());
		// From before the first row, two steps forward land on row 2.
		assertTrue(rs.relative(2));
		assertEquals(2, rs.getInt(1));
		c.close();
	}
}
