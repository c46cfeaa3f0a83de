package seq;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The sequences of a project as they are written to the database in one
 * record: names, residues and flags packed as blobs; and, when a record is
 * read back, its blobs.
 */
public class ColumnSet2 {
	static final int MAX_RECORDS = 1000;
	static final int MAX_BYTES = 4 * 1024 * 1024;

	private final Vector seqs = new Vector();
	private int byteCount;
	int recordCount;

	// the packed blobs of the sequences gathered
	byte[] columns;
	byte[] values;
	byte[] types;

	// the blobs of a record read back: header, body and footer are the names, the residues and the flags
	// as prepare() packed them
	byte[] header;
	byte[] body;
	byte[] footer;
	byte[] checksum;
	byte[] table;
	byte[] key;
	byte[] meta;
	byte[] extra;
	byte[] trailer;
	byte[] prefix;
	byte[] suffix;
	byte[] tail;
	byte[] supplement;
	byte[] supplementTail;
	byte[] supplementMeta;
	// the page row of a record read back (StatementFactory.fetchHeader)
	int[] headerRecord;

	public void add(Sequence sequence) {
		seqs.add(sequence);
		byteCount += sequence.getLength();
		recordCount++;
	}

	public boolean isEmpty() {
		return seqs.isEmpty();
	}

	public boolean isFull() {
		return seqs.size() >= MAX_RECORDS || byteCount >= MAX_BYTES;
	}

	// whether a sequence of the length does not fit any more
	public boolean needsFlush(int length) {
		return !seqs.isEmpty() && byteCount + length > MAX_BYTES;
	}

	// packs the names, the residues and the flags of the sequences
	public void prepare() throws IOException {
		ByteArrayOutputStream names = new ByteArrayOutputStream();
		DataOutputStream nameOut = new DataOutputStream(names);
		ByteArrayOutputStream residues = new ByteArrayOutputStream(byteCount + 4 * seqs.size());
		DataOutputStream residueOut = new DataOutputStream(residues);
		nameOut.writeInt(seqs.size());
		for (int i = 0; i < seqs.size(); i++) {
			Sequence s = (Sequence) seqs.elementAt(i);
			nameOut.writeUTF(s.getName() == null ? "" : s.getName());
			byte[] b = s.getBytes();
			residueOut.writeInt(b.length);
			residueOut.write(b);
		}
		nameOut.flush();
		residueOut.flush();
		columns = names.toByteArray();
		values = residues.toByteArray();
		types = FourBitSets.toBytes(new FourBitSets(this, seqs, null));
	}

	public void clear() {
		seqs.clear();
		byteCount = 0;
		recordCount = 0;
		columns = values = types = null;
	}

	// the sequences of a record read back, each as a record of its name and residues
	private Vector unpack() throws IOException {
		Vector records = new Vector();
		if (header == null || body == null) {
			return records;
		}
		DataInputStream names = new DataInputStream(new ByteArrayInputStream(header));
		DataInputStream residues = new DataInputStream(new ByteArrayInputStream(body));
		int n = names.readInt();
		for (int i = 0; i < n; i++) {
			ExtendedRecord record = new ExtendedRecord();
			record.setName(names.readUTF());
			byte[] b = new byte[residues.readInt()];
			residues.readFully(b);
			record.setBytes(b);
			records.add(record);
		}
		return records;
	}

	// adds the sequences of the record read back to the list
	public void processRecords(RecordList list) throws IOException {
		Vector records = unpack();
		for (int i = 0; i < records.size(); i++) {
			list.add((ExtendedRecord) records.elementAt(i));
		}
	}

	// adds the sequences of the record read back to the parent, one level below it when they follow it
	public void processRecords(ExtendedRecord parent, boolean follows) throws IOException {
		Vector records = unpack();
		for (int i = 0; i < records.size(); i++) {
			ExtendedRecord record = (ExtendedRecord) records.elementAt(i);
			record.setLevel(follows ? parent.getLevel() + 1 : parent.getLevel());
			parent.addChild(record);
		}
	}
}
