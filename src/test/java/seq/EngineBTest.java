/*
 * Builds an in-memory database of engine B directly, adds a table through its schema manager and
 * runs statements through a session's evaluate. Each statement's Encoder result is read by its
 * status, rows and column type ids. The tests check HAVING with an alias, the type SUM reports,
 * and rolling back to the earlier of two savepoints.
 */
package seq;

import static org.junit.Assert.assertEquals;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Engine B: statements run by a session of a database in memory, as its server runs a client's requests. */
public class EngineBTest {

	private static List<String> rows(Encoder r) {
		// Uses the result's mainString as the failure message, so an error result shows its text
		// instead of a bare status mismatch.
		assertEquals(r.mainString, Encoder.DATA, r.status);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < r.rows.size(); i++) {
			out.add(Arrays.toString(r.rows.get(i)));
		}
		return out;
	}

	@Test
	public void havingInListReadsAnAliasInAnExpressionAndSumKeepsTheColumnType() throws Exception {
		AppConfig db = new AppConfig(UrlParser.MEMORY, "engineb", "engineb", null);
		db.initialize();
		CallContext s = db.contexts.createSession(db, null, false, true);
		// The table and its two INTEGER columns are made through the schema manager, not by CREATE
		// TABLE.
		Command3 t = new Command3(db, NameFactory.newNamed("ITEMS"), 1);
		t.addColumn(new ColumnMeta(NameFactory.newNamed("ID"), true, Types.INTEGER, 0, 0, false, null));
		t.addColumn(new ColumnMeta(NameFactory.newNamed("PRICE"), true, Types.INTEGER, 0, 0, false, null));
		db.schemaManager.addTable(t);
		for (String row : new String[] { "(1, 10)", "(2, 20)", "(3, 30)" }) {
			assertEquals(1, s.evaluate("INSERT INTO ITEMS VALUES " + row).updateCount);
		}
		assertEquals(List.of("[1, 20]", "[3, 60]"),
				rows(s.evaluate("SELECT ID, PRICE * 2 AS P2 FROM ITEMS GROUP BY ID, PRICE HAVING ID IN (P2 - 19, 3)")));
		Encoder sum = s.evaluate("SELECT SUM(PRICE), MAX(ID) FROM ITEMS");
		assertEquals(List.of("[60, 3]"), rows(sum));
		// Sum 10 + 20 + 30 = 60 and max 3; both type ids are 4, java.sql.Types.INTEGER, so the sum
		// keeps the column's type.
		assertEquals("[4, 4]", Arrays.toString(sum.tableData.ids));
		db.close(-1);
	}

	@Test
	public void rollbackToTheFirstSavepointOfTheSessionIsFound() throws Exception {
		AppConfig db = new AppConfig(UrlParser.MEMORY, "enginebsp", "enginebsp", null);
		db.initialize();
		CallContext s = db.contexts.createSession(db, null, false, true);
		s.evaluate("SET AUTOCOMMIT FALSE");
		s.evaluate("SAVEPOINT A");
		s.evaluate("SAVEPOINT B");
		Encoder r = s.evaluate("ROLLBACK TO SAVEPOINT A");
		assertEquals(r.mainString, Encoder.UPDATE_COUNT, r.status);
		// Rolling back to A also drops B, which was set after it, so naming B afterwards gives an
		// error.
		assertEquals(Encoder.ERROR, s.evaluate("ROLLBACK TO SAVEPOINT B").status);
		db.close(-1);
	}
}
