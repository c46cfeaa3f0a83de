/*
 * Creates the PAGE and SEQUENCE tables from the store's own DDL, writes two sequences through a
 * JournaledPageStore, flushes, closes every connection, and then reads both tables by the store's
 * id. The expected blobs are built with DataOutputStream, so the stored bytes must match that
 * layout exactly.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A page of sequences written by the project store into engine A: its BOOLEAN and LONGVARBINARY columns,
 * set as parameters and updated afterwards, come back the same after the database is closed and opened again.
 */
public class PageStoreBlobJobTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void close() throws Exception {
		StatementFactory.closeConnections();
	}

	@Test
	public void pageOfSequencesSurvivesReopen() throws Exception {
		Connection c = StatementFactory.openConnection(dir.getRoot().getPath(), "proj");
		Statement s = c.createStatement();
		// Both tables must exist before the store writes into them.
		s.execute(StatementFactory.pageTableDdl());
		s.execute(StatementFactory.sequenceTableDdl());
		JournaledPageStore store = new JournaledPageStore(true);
		store.writePage(new Sequence("seq1", "ACGTACGT"));
		store.writePage(new Sequence("seq2", "TTGA"));
		// Flushed before closing, so the rows are written while the connection is still open.
		store.flush();
		StatementFactory.closeConnections();

		c = StatementFactory.openConnection(dir.getRoot().getPath(), "proj");
		ResultSet page = c.createStatement().executeQuery(
				"SELECT VERSION, META, FIRST_POS, LAST_POS, RECORDS FROM PAGE WHERE ID = " + store.getId());
		assertTrue(page.next());
		// Expected page values after two writes: VERSION -1, META false, positions 0 to 8 and two
		// records.
		assertEquals(-1, page.getInt(1));
		assertFalse(page.getBoolean(2));
		assertEquals(0, page.getInt(3));
		assertEquals(8, page.getInt(4));
		assertEquals(2, page.getInt(5));
		assertFalse(page.next());

		ByteArrayOutputStream names = new ByteArrayOutputStream(), residues = new ByteArrayOutputStream();
		DataOutputStream n = new DataOutputStream(names), r = new DataOutputStream(residues);
		// NAMES layout: an int count of 2, then each name as writeUTF, a two-byte length and its
		// bytes, 16 bytes in all.
		n.writeInt(2);
		n.writeUTF("seq1");
		n.writeUTF("seq2");
		// RESIDUES layout: each sequence as an int length and its bytes; 8 plus ACGTACGT, then 4
		// plus TTGA, 20 bytes in all.
		r.writeInt(8);
		r.write("ACGTACGT".getBytes());
		r.writeInt(4);
		r.write("TTGA".getBytes());
		ResultSet seq = c.createStatement().executeQuery("SELECT RECORDS, NAMES, RESIDUES FROM SEQUENCE WHERE ID = "
				+ store.getId());
		assertTrue(seq.next());
		assertEquals(2, seq.getInt("RECORDS"));
		// Compared byte for byte, so any change to the encoding makes this fail.
		assertArrayEquals(names.toByteArray(), seq.getBytes("NAMES"));
		assertArrayEquals(residues.toByteArray(), seq.getBytes("RESIDUES"));
	}
}
