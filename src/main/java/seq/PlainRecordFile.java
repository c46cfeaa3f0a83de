package seq;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reader of an SCF trace file: a 128-byte header, then the trace samples of the four channels and the
 * called bases with their peak positions. Version 3 files hold the samples channel by channel as second
 * order differences; older files hold them interleaved (A, C, G, T per point) as plain values.
 */
public class PlainRecordFile extends FormatProbe {
	private int sampleOffset;
	private int baseOffset;
	private int commentSize;
	private int commentOffset;
	private int sampleSize;
	private boolean version3;

	protected PlainRecordFile(FormatProbe probe) {
		super(probe);
	}

	private int readInt() throws IOException {
		int v = getDataStream().readInt();
		advance(4);
		return v;
	}

	@Override
	void readHeader() throws IOException {
		seek(4);
		setTraceLength(readInt());
		sampleOffset = readInt();
		setBaseCount(readInt());
		readInt(); // left clip, not used
		readInt(); // right clip, not used
		baseOffset = readInt();
		commentSize = readInt();
		commentOffset = readInt();
		byte[] version = new byte[4];
		getDataStream().readFully(version);
		advance(4);
		version3 = version[0] >= '3';
		sampleSize = readInt();
		if (sampleSize != 1 && sampleSize != 2)
			sampleSize = 2;
		check(getTraceLength(), 4 * sampleSize);
		check(getBaseCount(), 12);
	}

	private void check(int count, int elementSize) throws IOException {
		if (count < 0 || (long) count * elementSize > getSize())
			throw new IOException(getFileName());
	}

	@Override
	void readData() throws IOException {
		readSamples();
		readBases();
		readComments();
	}

	private int readSample(DataInputStream in) throws IOException {
		advance(sampleSize);
		return sampleSize == 1 ? in.readUnsignedByte() : in.readUnsignedShort();
	}

	private void readSamples() throws IOException {
		int n = getTraceLength();
		DataInputStream in;
		seek(sampleOffset);
		in = getDataStream();
		short[][] channels = new short[4][n];
		if (version3) {
			for (int c = 0; c < 4; c++) {
				int[] v = new int[n];
				for (int i = 0; i < n; i++)
					v[i] = readSample(in);
				undoDifferences(v);
				undoDifferences(v);
				for (int i = 0; i < n; i++)
					channels[c][i] = (short) v[i];
			}
		} else {
			for (int i = 0; i < n; i++)
				for (int c = 0; c < 4; c++)
					channels[c][i] = (short) readSample(in);
		}
		traceA = channels[0];
		traceC = channels[1];
		traceG = channels[2];
		traceT = channels[3];
		maxValue = 0;
		for (short[] channel : channels)
			for (short s : channel)
				maxValue = Math.max(maxValue, s & 0xFFFF);
	}

	/** Turns differences back into values (a running sum), within the width of a sample. */
	private void undoDifferences(int[] v) {
		int mask = sampleSize == 1 ? 0xFF : 0xFFFF;
		int sum = 0;
		for (int i = 0; i < v.length; i++) {
			sum = (sum + v[i]) & mask;
			v[i] = sum;
		}
	}

	private void readBases() throws IOException {
		int n = getBaseCount();
		seek(baseOffset);
		DataInputStream in = getDataStream();
		basePositions = new int[n];
		bases = new byte[n];
		if (version3) {
			for (int i = 0; i < n; i++)
				basePositions[i] = readInt();
			// four rows of base probabilities, then the bases
			for (int skip = 4 * n; skip > 0;) {
				int k = in.skipBytes(skip);
				if (k <= 0)
					throw new IOException(getFileName());
				skip -= k;
				advance(k);
			}
			in.readFully(bases);
			advance(n);
		} else {
			byte[] record = new byte[8];
			for (int i = 0; i < n; i++) {
				basePositions[i] = readInt();
				in.readFully(record);
				advance(8);
				bases[i] = record[4];
			}
		}
	}

	private void readComments() throws IOException {
		if (commentSize <= 0 || commentOffset <= 0 || commentOffset + (long) commentSize > getSize())
			return;
		seek(commentOffset);
		info = new byte[commentSize];
		getDataStream().readFully(info);
		advance(commentSize);
	}
}
