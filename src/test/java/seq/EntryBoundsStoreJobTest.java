/*
 * Opens a project store in a temporary folder, writes one six-residue entry through handler 50 of
 * the alternate backend, closes every connection, then opens the store again and reads the BOUNDS
 * table with plain SQL. Because every connection is closed before the query, the row it finds was
 * stored, not only held by the writer's session. The @After method closes connections again, so a
 * failed assertion does not leave the next test an open store.
 */
package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.util.zip.Inflater;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The memory backend's entry writer (ObjectFactory handler 50) stores an entry's bounds in the project store
 * (engine A): counts as numbers, residues deflated; the row is there after the store is closed and opened again.
 */
public class EntryBoundsStoreJobTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@After
	public void close() throws Exception {
		StatementFactory.closeConnections();
	}

	/**
	 * Undoes a zlib deflate stream, pulling output in 256-byte chunks until the Inflater reports
	 * the stream finished; end() releases the Inflater's native memory.
	 */
	private static byte[] inflate(byte[] packed) throws Exception {
		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[256];
		while (!inflater.finished()) {
			out.write(chunk, 0, inflater.inflate(chunk));
		}
		inflater.end();
		return out.toByteArray();
	}

	@Test
	public void entryBoundsSurviveReopen() throws Exception {
		StatementFactory.openConnection(dir.getRoot().getPath(), "proj");
		ObjectFactory.createAlternateBackend();
		SequenceWriter writer = ObjectFactory.createHandler(50, null, false);
		writer.writeOne(new DataWriter(new Sequence("s1", "ACGTAC")), "entry");
		StatementFactory.closeConnections();

		ResultSet rs = StatementFactory.openConnection(dir.getRoot().getPath(), "proj").createStatement()
				.executeQuery("SELECT N, K, A, SELECT_N FROM BOUNDS");
		assertTrue(rs.next());
		// For "ACGTAC", with no gaps, N, K and SELECT_N each read 6.
		assertEquals(6, rs.getInt(1));
		assertEquals(6, rs.getInt(2));
		// Column A holds the residues deflated, and inflating them gives back the exact bytes of
		// "ACGTAC".
		assertArrayEquals("ACGTAC".getBytes(), inflate(rs.getBytes(3)));
		assertEquals(6, rs.getInt(4));
		// One entry written gives exactly one row.
		assertFalse(rs.next());
	}
}
