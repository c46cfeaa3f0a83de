package seq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * A read's trace file read as RecordReader.processCompanion reads it: TrackFileFactory.openReader picks the reader
 * by the file's first bytes, and processRecords gives the read its trace and the peak positions of its bases.
 */
public class TraceFileReadJobTest {

	@Test
	public void scfFileGivesTheReadItsTraceAndPeaks() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		File file = File.createTempFile("read", ".scf", dir);
		file.deleteOnExit();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
			// header: 6 trace points from 128, 2 bases from 176, version 3.00, 2-byte samples
			out.writeBytes(".scf");
			for (int v : new int[] { 6, 128, 2, 0, 0, 176, 0, 0 })
				out.writeInt(v);
			out.writeBytes("3.00");
			out.writeInt(2);
			out.write(new byte[128 - 44]);
			out.write(new byte[4 * 6 * 2]); // the samples of A, C, G and T
			out.writeInt(1); // the peaks of the bases
			out.writeInt(4);
			out.write(new byte[4 * 2]); // base probabilities
			out.writeBytes("AC");
			out.write(new byte[3 * 2]);
		}
		SequenceReader read = new SequenceReader();
		read.setId("read1");
		read.setBytes("AC".getBytes());
		IndexedList records = new IndexedList();
		records.add(read);

		RecordReader reader = TrackFileFactory.openReader(dir.getPath(), file.getName());
		reader.processRecords(records);

		assertTrue(read.hasCodec());
		assertEquals(6, read.getCodec().getLength());
		assertArrayEquals(new int[] { 1, 4 }, read.getSamples());
	}
}
