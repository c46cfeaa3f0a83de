package seq.utilities;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.PriorityQueue;

/**
 * Writes data compressed in the bzip2 format, the one BZip2InputStream
 * reads. Each block of up to 900000 bytes goes through the runs of four, the
 * Burrows-Wheeler transform, move-to-front with runs of zeros, and the
 * Huffman codes; the CRCs of the blocks and of the stream are written.
 */
public class CompressedOutputStream extends FilterOutputStream {

	private static final int LEVEL = 9;
	/** The block before the runs of four: the runs grow it by a quarter at most, to under the level's size. */
	private static final int BLOCK_SIZE = (LEVEL * 100000 - 19) / 5 * 4;
	private static final int MAX_CODE_LENGTH = 17;
	private static final int GROUP_SIZE = 50;
	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int c = i << 24;
			for (int j = 0; j < 8; j++)
				c = (c & 0x80000000) != 0 ? (c << 1) ^ 0x04c11db7 : c << 1;
			CRC_TABLE[i] = c;
		}
	}

	private final byte[] block = new byte[BLOCK_SIZE];
	private int length;
	private int combinedCrc;
	private int bitBuffer;
	private int bitCount;
	private boolean finished;

	public CompressedOutputStream(OutputStream out) throws IOException {
		super(out);
		out.write('B');
		out.write('Z');
		out.write('h');
		out.write('0' + LEVEL);
	}

	@Override
	public void write(int b) throws IOException {
		if (length == BLOCK_SIZE)
			writeBlock();
		block[length++] = (byte) b;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = 0; i < len; i++)
			write(b[off + i]);
	}

	/** Writes the last block and the end of the stream. */
	public void finish() throws IOException {
		if (finished)
			return;
		finished = true;
		if (length > 0)
			writeBlock();
		writeBits(24, 0x177245);
		writeBits(24, 0x385090);
		writeBits(32, combinedCrc);
		if (bitCount > 0)
			writeBits(8 - bitCount, 0);
		out.flush();
	}

	@Override
	public void close() throws IOException {
		finish();
		out.close();
	}

	// *** the bits

	private void writeBits(int n, int value) throws IOException {
		for (int i = n - 1; i >= 0; i--) {
			bitBuffer = (bitBuffer << 1) | ((value >>> i) & 1);
			if (++bitCount == 8) {
				out.write(bitBuffer);
				bitBuffer = 0;
				bitCount = 0;
			}
		}
	}

	// *** a block

	private void writeBlock() throws IOException {
		int crc = 0xffffffff;
		for (int i = 0; i < length; i++)
			crc = (crc << 8) ^ CRC_TABLE[((crc >>> 24) ^ block[i]) & 0xff];
		crc = ~crc;
		combinedCrc = ((combinedCrc << 1) | (combinedCrc >>> 31)) ^ crc;

		byte[] data = runsOfFour(block, length);
		int n = data.length;
		int[] order = sortRotations(data);
		int origPtr = 0;
		byte[] last = new byte[n];
		for (int i = 0; i < n; i++) {
			if (order[i] == 0)
				origPtr = i;
			last[i] = data[(order[i] + n - 1) % n];
		}

		// the bytes in use, numbered in their order
		boolean[] used = new boolean[256];
		for (byte b : last)
			used[b & 0xff] = true;
		int[] index = new int[256];
		int inUse = 0;
		for (int i = 0; i < 256; i++)
			if (used[i])
				index[i] = inUse++;
		int alphaSize = inUse + 2;
		int eob = inUse + 1;

		int[] symbols = moveToFront(last, index, inUse, eob);
		int count = symbols[symbols.length - 1];
		int[] freq = new int[alphaSize];
		for (int i = 0; i < count; i++)
			freq[symbols[i]]++;
		int[] lengths = codeLengths(freq);
		int[] codes = assignCodes(lengths);

		writeBits(24, 0x314159);
		writeBits(24, 0x265359);
		writeBits(32, crc);
		writeBits(1, 0);
		writeBits(24, origPtr);
		int ranges = 0;
		for (int i = 0; i < 16; i++)
			for (int j = 0; j < 16; j++)
				if (used[i * 16 + j])
					ranges |= 0x8000 >>> i;
		writeBits(16, ranges);
		for (int i = 0; i < 16; i++) {
			if ((ranges & (0x8000 >>> i)) == 0)
				continue;
			int set = 0;
			for (int j = 0; j < 16; j++)
				if (used[i * 16 + j])
					set |= 0x8000 >>> j;
			writeBits(16, set);
		}

		// two tables, both the same; every group is coded with the first
		int selectors = (count + GROUP_SIZE - 1) / GROUP_SIZE;
		writeBits(3, 2);
		writeBits(15, selectors);
		for (int i = 0; i < selectors; i++)
			writeBits(1, 0);
		for (int t = 0; t < 2; t++) {
			int curr = lengths[0];
			writeBits(5, curr);
			for (int i = 0; i < alphaSize; i++) {
				while (curr < lengths[i]) {
					writeBits(2, 2);
					curr++;
				}
				while (curr > lengths[i]) {
					writeBits(2, 3);
					curr--;
				}
				writeBits(1, 0);
			}
		}
		for (int i = 0; i < count; i++)
			writeBits(lengths[symbols[i]], codes[symbols[i]]);
		length = 0;
	}

	/** Runs of four to 255 equal bytes become the four bytes and the count of the rest. */
	private static byte[] runsOfFour(byte[] in, int n) {
		byte[] out = new byte[n + n / 4 + 1];
		int o = 0;
		for (int i = 0; i < n;) {
			int run = 1;
			while (i + run < n && run < 255 && in[i + run] == in[i])
				run++;
			if (run >= 4) {
				for (int j = 0; j < 4; j++)
					out[o++] = in[i];
				out[o++] = (byte) (run - 4);
			} else {
				for (int j = 0; j < run; j++)
					out[o++] = in[i];
			}
			i += run;
		}
		return Arrays.copyOf(out, o);
	}

	/** The starts of the rotations of the data in their sorted order (prefix doubling). */
	private static int[] sortRotations(byte[] data) {
		int n = data.length;
		int[] rank = new int[n];
		for (int i = 0; i < n; i++)
			rank[i] = data[i] & 0xff;
		long[] keys = new long[n];
		int[] order = new int[n];
		for (int h = 1;; h <<= 1) {
			for (int i = 0; i < n; i++)
				keys[i] = ((long) rank[i] << 40) | ((long) rank[(i + h) % n] << 20) | i;
			Arrays.sort(keys);
			int[] next = new int[n];
			int r = 0;
			for (int i = 0; i < n; i++) {
				if (i > 0 && (keys[i] >>> 20) != (keys[i - 1] >>> 20))
					r++;
				order[i] = (int) (keys[i] & 0xfffff);
				next[order[i]] = r;
			}
			rank = next;
			if (r == n - 1 || h >= n)
				return order;
		}
	}

	/**
	 * The symbols of the last column: runs of the front byte as RUNA and RUNB
	 * (0 and 1), another byte as its place in the list plus one, then the end
	 * of block. The last entry of the array is the number of symbols.
	 */
	private static int[] moveToFront(byte[] last, int[] index, int inUse, int eob) {
		int[] list = new int[inUse];
		for (int i = 0; i < inUse; i++)
			list[i] = i;
		int[] out = new int[last.length * 2 + 2];
		int o = 0;
		int zeros = 0;
		for (byte b : last) {
			int v = index[b & 0xff];
			int j = 0;
			while (list[j] != v)
				j++;
			if (j == 0) {
				zeros++;
				continue;
			}
			o = writeRun(out, o, zeros);
			zeros = 0;
			System.arraycopy(list, 0, list, 1, j);
			list[0] = v;
			out[o++] = j + 1;
		}
		o = writeRun(out, o, zeros);
		out[o++] = eob;
		out[out.length - 1] = o;
		return out;
	}

	private static int writeRun(int[] out, int o, int run) {
		if (run == 0)
			return o;
		run--;
		while (true) {
			out[o++] = (run & 1) != 0 ? 1 : 0;
			if (run < 2)
				return o;
			run = (run - 2) / 2;
		}
	}

	/** Huffman code lengths of the frequencies, none longer than the maximum; every symbol gets a code. */
	private static int[] codeLengths(int[] freq) {
		int n = freq.length;
		long[] weight = new long[n];
		for (int i = 0; i < n; i++)
			weight[i] = Math.max(1, freq[i]);
		while (true) {
			int[] lengths = huffman(weight);
			int max = 0;
			for (int l : lengths)
				max = Math.max(max, l);
			if (max <= MAX_CODE_LENGTH)
				return lengths;
			for (int i = 0; i < n; i++)
				weight[i] = 1 + weight[i] / 2;
		}
	}

	private static int[] huffman(long[] weight) {
		int n = weight.length;
		int[] parent = new int[2 * n];
		long[] w = Arrays.copyOf(weight, 2 * n);
		PriorityQueue<Integer> queue = new PriorityQueue<Integer>(n,
				(a, b) -> w[a] != w[b] ? Long.compare(w[a], w[b]) : Integer.compare(a, b));
		for (int i = 0; i < n; i++)
			queue.add(i);
		int next = n;
		while (queue.size() > 1) {
			int a = queue.poll();
			int b = queue.poll();
			w[next] = w[a] + w[b];
			parent[a] = next;
			parent[b] = next;
			queue.add(next++);
		}
		int root = next - 1;
		int[] lengths = new int[n];
		for (int i = 0; i < n; i++) {
			int depth = 0;
			for (int j = i; j != root; j = parent[j])
				depth++;
			lengths[i] = Math.max(1, depth);
		}
		return lengths;
	}

	/** The canonical codes of the lengths: by length, then by symbol. */
	private static int[] assignCodes(int[] lengths) {
		int[] codes = new int[lengths.length];
		int code = 0;
		for (int len = 1; len <= MAX_CODE_LENGTH; len++) {
			for (int i = 0; i < lengths.length; i++)
				if (lengths[i] == len)
					codes[i] = code++;
			code <<= 1;
		}
		return codes;
	}
}
