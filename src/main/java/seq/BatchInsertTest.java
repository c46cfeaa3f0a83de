/*
 * Creates a store in a new temporary folder, makes the batch table, inserts batches 1 to 3 and
 * then a replacing insert for batch 2. It then checks that batch 2 holds only the new name and
 * type and that the table still has three rows.
 */
package seq;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import junit.framework.Assert;

/** Inserts batch rows into a fresh project store and reads them back. */
public class BatchInsertTest extends BaseTestCase {

	protected void setUp() {
		logOncePerClass(getClass().getName());
	}

	public void testInsertAndReplace() throws Exception {
		File dir = new File(TestPaths.createTempDir("batch"));
		Connection connection = StatementFactory.openConnection(dir.getPath(), "store");
		try {
			Statement st = connection.createStatement();
			st.execute(StatementFactory.batchTableDdl());
			st.close();
			// Each batch gets its id as its type and is inserted with the first argument false, so
			// these are plain inserts.
			for (int id = 1; id <= 3; id++) {
				PreparedStatement ps = StatementFactory.prepareBatchInsert(false, id, "batch" + id, id, 0);
				ps.executeUpdate();
				ps.close();
			}
			// The first argument true asks for a replace. The test expects this call to overwrite
			// row 2 with name "replaced" and type 7, not to add a fourth row.
			PreparedStatement ps = StatementFactory.prepareBatchInsert(true, 2, "replaced", 7, 1);
			ps.executeUpdate();
			ps.close();

			PreparedStatement query = connection.prepareStatement("SELECT NAME, TYPE FROM BATCH WHERE ID = ?");
			query.setInt(1, 2);
			ResultSet rs = query.executeQuery();
			Assert.assertTrue(rs.next());
			Assert.assertEquals("replaced", rs.getString(1));
			Assert.assertEquals(7, rs.getInt(2));
			// A second row for id 2 would mean the replace left the old row in place.
			Assert.assertFalse(rs.next());
			rs.close();
			query.close();

			Statement count = connection.createStatement();
			rs = count.executeQuery("SELECT ID FROM BATCH");
			int rows = 0;
			while (rs.next()) {
				rows++;
			}
			Assert.assertEquals(3, rows);
			rs.close();
			count.close();
		} finally {
			// This runs in finally so the store's connections close even when an assertion fails.
			StatementFactory.closeConnections();
		}
	}
}
