/*
 * Holds a base string with packed per-position scores and delta-encoded positions, and turns them
 * into a four-row BaseProfile in which each base's score is drawn over a block of blockSize
 * columns. Scores arrive through the score constructor or setScores, which pack shorts and set
 * length to (n + 2) * blockSize; positions arrive through setIndices or setOffsets. getData writes
 * a header of six shorts followed by the packed text, scores, offsets and optional extra bytes,
 * and fromBytes reads them back in that order. setRange moves the current offsets into _extra and
 * keeps only a slice, and drawReversed decides whether the built profile is flipped.
 */
package seq;

import seq.utilities.NucleotideUtils;

public class CompressedSequence extends TraceNode {
	/**
	 * Width in columns of one base's block; computeSize, buildPanelsDirect and the coordinate
	 * methods all depend on this same value.
	 */
	private static int blockSize = 12;
	/**
	 * When true, buildPanelsDirect prints each base and its block start to standard error.
	 */
	private static boolean debugEnabled;
	String _text;
	/**
	 * Scores packed by BytePacker from two-bytes-per-short data.
	 */
	byte _data[];
	/**
	 * Positions as packed encodeDeltas bytes; setIndices writes only while this is null.
	 */
	byte _offsets[];
	/**
	 * Holds the packed offsets that were current before setRange narrowed them; null until then.
	 */
	byte _extra[];
	/**
	 * Inclusive range last passed to setRange, counted from 1.
	 */
	short clearStart = 0;
	short clearEnd = 0;
	boolean drawReversed = false;
	static int blockCount = 0;
	/**
	 * Text placed between the base and the block start in the debug line of buildPanelsDirect.
	 */
	private final static String  xorStr_ = xorToString(52, xorChars(""));

	public CompressedSequence(byte[] text) {
		// Uses the platform default charset, as getData does when turning the text back into
		// bytes.
		_text = new String(text);
	}

	public CompressedSequence(String text) {
		_text = text;
	}

	/**
	 * Creates a sequence from per-base scores; each position keeps the highest of the four.
	 *
	 * @param aList score of A at each position
	 * @param cList score of C at each position
	 * @param gList score of G at each position
	 * @param tList score of T at each position
	 * @param bases string of bases
	 */
	public CompressedSequence(short[] aList, short[] cList, short[] gList, short[] tList, byte[] bases) {
		this(bases);
		// The other three lists must be at least as long as aList.
		int length = aList.length;
		// Tracks the largest kept score; starting at -1 means it stays -1 if every score is below
		// that.
		this.cachedSize = -1;
		short[] vals = new short[length];
		for (int i = 0; i < vals.length; i++) {
			// For example A=5, C=9, G=2, T=0 keeps 9 for that position.
			short max = (short) Math.max(Math.max(aList[i], cList[i]), Math.max(gList[i], tList[i]));
			if (max > this.cachedSize) this.cachedSize = max;
			vals[i] = max;
		}
		// Ten positions give (10 + 2) * 12 = 144.
		this.length = computeSize(vals);

		_data = BytePacker.pack(ByteArrays.shortsToBytes(vals));
	}

	@Override
	public byte[] getData() {
		byte txt[] = _text.getBytes();

		txt = BytePacker.pack(txt);

		// Each length is cast to short, so every part must stay under 32768 bytes for fromBytes to
		// read it back.
		byte header[] = ByteArrays.shortsToBytes(new short[]{
				(short) txt.length, (short) _data.length, (short) _offsets.length,
				(short)(_extra == null ? 0 : _extra.length), clearStart, clearEnd
		});

		// Total size is the header plus the four parts, with extra counted as zero when it is
		// absent.
		byte nodeData[] = new byte[header.length + txt.length + _data.length + _offsets.length + (_extra == null ? 0 : _extra.length)];

		int offset = 0;

		System.arraycopy(header, 0, nodeData, offset, header.length);
		offset += header.length;
	    System.arraycopy(txt, 0, nodeData, offset, txt.length);
		offset += txt.length;
		System.arraycopy(_data, 0, nodeData, offset, _data.length);
		offset += _data.length;
		System.arraycopy(_offsets, 0, nodeData, offset, _offsets.length);
		offset += _offsets.length;
		// An absent extra is written with length 0 in the header and no bytes.
		if (_extra != null) {
			System.arraycopy(_extra, 0, nodeData, offset, _extra.length);
		}

		return nodeData;
	}


	/**
	 * Expects the layout getData writes: twelve header bytes read as six shorts giving the part
	 * lengths and the clear range.
	 */
	public static CompressedSequence fromBytes(byte[] data, int length) {
		byte header[] = new byte[12];
		int offset = 0;
		System.arraycopy(data, offset, header, 0, header.length);
		offset += header.length;
		short lengths[] = ByteArrays.bytesToShorts(header);

		byte txt[] = new byte[lengths[0]];
		System.arraycopy(data, offset, txt, 0, txt.length);
		offset += txt.length;

		// The text is stored packed and is unpacked before it becomes the sequence string.
		txt = BytePacker.unpack(txt);

		CompressedSequence panelResult = new CompressedSequence(txt);
		panelResult._data = new byte[lengths[1]];
		System.arraycopy(data, offset, panelResult._data, 0, panelResult._data.length);
		offset += panelResult._data.length;
		panelResult._offsets = new byte[lengths[2]];

		System.arraycopy(data, offset, panelResult._offsets, 0, panelResult._offsets.length);
		offset += panelResult._offsets.length;

		// The clear range is restored only when extra bytes were stored; otherwise clearStart and
		// clearEnd stay 0. cachedSize is not restored here.
		if (lengths[3] > 0) {
			panelResult._extra = new byte[lengths[3]];
			System.arraycopy(data, offset, panelResult._extra, 0, lengths[3]);
			panelResult.clearStart = lengths[4];
			panelResult.clearEnd = lengths[5];
		}
		// A negative count, such as -144 from getCount, gives length 144.
		panelResult.length = Math.abs(length);

		return panelResult;
	}

	/**
	 * Reserves one block per position plus two spare blocks; null gives 0.
	 */
	private int computeSize(short[] panel) {
		if (panel == null) return 0;

		return (panel.length + 2) * blockSize;
	}

	/**
	 * Stores the given scores as the packed data and updates the maximum value and length.
	 *
	 * @param signals
	 */
	public void setScores(short[] signals) {
		// Same maximum and length rules as the score constructor.
		this.cachedSize = -1;
		for (int i = 0; i < signals.length; i++) {
			if (signals[i] > this.cachedSize) this.cachedSize = signals[i];
		}
		this.length = computeSize(signals);
		_data = BytePacker.pack(ByteArrays.shortsToBytes(signals));
	}


	public void setOffsets(byte[] bytes) {
		// Bytes are packed as given; decodePositions reads them as encodeDeltas output.
		_offsets = BytePacker.pack(bytes);

	}

	/**
	 * Reverses encodeDeltas: the first byte is the value plus one, each later byte is added to the
	 * running total, so {4, 2, -1} gives {3, 5, 4}.
	 */
	static short[] decodeDeltas(byte delta[]) {
		short panel[] = new short[delta.length];
		short val = (short) (delta[0] - 1);
		panel[0] = val;
		for (int i = 1; i < delta.length; i++) {
			val += delta[i];
			panel[i] = val;

		}

		return panel;
	}


	/**
	 * Stores the first value plus one, then each difference from its neighbour as a byte, so {3,
	 * 5, 4} gives {4, 2, -1}; differences outside -128 to 127 wrap when cast.
	 */
	static byte[] encodeDeltas(short[] panel) {
		byte data[] = new byte[panel.length];
		data[0] = (byte) (panel[0] + 1);
		for (int i = 1; i < panel.length; i++) {
			data[i] = (byte) (panel[i] - panel[i - 1]);

		}
		return data;
	}


	/**
	 * Decodes the stored delta offsets into absolute positions.
	 * @return
	 */
	public int[] decodePositions() {

		short[] base;
		// Unpacks the offsets and undoes the delta encoding, then widens each value to int.
		base = decodeDeltas(BytePacker.unpack(_offsets));

		int offsets[] = new int[base.length];
		for (int i = 0; i < base.length; i++) {
			offsets[i] = base[i];

		}


		return offsets;
	}


	/**
	 * Does nothing once offsets exist; setRange clears _offsets first so its slice can be written
	 * here.
	 */
	public void setIndices(int[] indices) {
		if (_offsets != null) {
			return;
		}

		short[] ind = new short[indices.length];
		for (int i = 0; i < indices.length; i++) {
			// Each index is narrowed to a short before delta encoding.
			ind[i] = (short) indices[i];
		}

		_offsets = BytePacker.pack(encodeDeltas(ind));

	}


	@Override
	public boolean isNonEmpty() {
		return true;
	}

	/**
	 * Builds the profile with each base spread over a block of positions.
	 *
	 * @return
	 */
	public BaseProfile buildPanels() {
		return buildPanelsDirect();
	}


	/**
	 * Builds one column per position. When reversed, column i takes the complement of the base at
	 * the mirror position, and the finished profile is flipped back. The text must be at least as
	 * long as the scores.
	 */
	private BaseProfile buildPanelsChecked() {
		short[] profiles = decodeValues();

		short split[][] = new short[4][profiles.length];

		for (int i = 0; i < profiles.length; i++) {
			char c = 0;
			if (drawReversed) {
				c = NucleotideUtils.complementChar(_text.charAt(profiles.length - i - 1));

			} else {
				c = _text.charAt(i);
			}
			switch (c) {
				case 'a':
				case 'A':
					split[0][i] = profiles[i];
					break;
				case 'c':
				case 'C':
					split[1][i] = profiles[i];
					break;
				case 'g':
				case 'G':
					split[2][i] = profiles[i];
					break;
				// Any other character, T included, goes to the fourth row.
				default:
					split[3][i] = profiles[i];
					break;
			}
		}
		BaseProfile result = new BaseProfile(this, split[0], split[1], split[2], split[3]);
		if (drawReversed) {
			result.reverse();
		}

		return result;

	}

	short[] decodeValues() {
		return ByteArrays.bytesToShorts(BytePacker.unpack(_data));
	}

	short[] decodeOffsets() {
		return decodeDeltas(BytePacker.unpack(_offsets));
	}

	@Override
	public int getLength() {
		return this.length;
	}

	private BaseProfile buildPanelsDirect() {
		short[] profiles = decodeValues();

		// Same width as computeSize, so the profile columns match length.
		short split[][] = new short[4][(profiles.length + 2) * blockSize];

		for (int i = 0; i < profiles.length; i++) {
			char c = 0;

			// Position i fills columns from (i + 1) * 12 + 1 up to but not including start + 11,
			// eleven columns; i=0 covers 13 to 23. The first block and the last block stay zero.
			int start = ((i + 1) * blockSize) + 1;

			int end = start + blockSize - 1;

			// The text is read forwards even when reversed; only the finished profile is flipped.
			c = _text.charAt(i);

			if (debugEnabled) {
				System.err.println(i + " " + c + xorStr_ + start);
			}


			int row = -1;
			switch (c) {
				case 'a':
				case 'A':
					row = 0;
					break;
				case 'c':
				case 'C':
					row = 1;
					break;
				case 'g':
				case 'G':
					row = 2;
					break;
				default:
					row = 3;
					break;
			}
			for (int j = start; j < end; j++) {
				split[row][j] = profiles[i];
			}

		}
		BaseProfile result = new BaseProfile(this, split[0], split[1], split[2], split[3]);
		if (drawReversed) {
			result.reverse();
		}

		return result;

	}

	/**
	 * Maps each of the first length offsets to a column, base 18 plus offset times 12. Repeated
	 * offsets are spread inside their block: for {2, 2, 2} the first gives 42; the second starts a
	 * cluster with width countRun = 3 and delta 12 / 3 = 4, giving 46; the third gives 42 + 2 * 4
	 * = 50. length must not exceed the number of offsets.
	 */
	public int[] computeCoordinates(int length) {
		short clusters[] = decodeOffsets();
		// Starting at -1 means the first offset joins a cluster only if it is -1 itself.
		short previous = -1;
		int offsets[] = new int[length];

		boolean inCluster = false;
		int base = (int) (blockSize * 1.5);
		int width = 0;

		int step = 0;
		float delta = 1; // spacing between entries that share a position
		for (int i = 0; i < offsets.length; i++) {
			short val = clusters[i];
			int offset = base + (val * blockSize);

			if (val == previous) {
				if (inCluster) {
					step++;
					offset += (int) (step * delta);
				} else {
					inCluster = true;
					step = 1;
					width = countRun(clusters, i, length);
					delta = blockSize / (float) width;
					offset += (int) delta;
				}
			} else {
				inCluster = false;
			}

			offsets[i] = offset;
			previous = val;
		}
		return offsets;
	}

	/**
	 * Inverts computeCoordinates with integer division: 46 and 50 both give (offset - 18) / 12 =
	 * 2.
	 */
	public int[] coordinatesToIndices(int coordinates[]){
			int indices[] =  new int[coordinates.length];
			int base = (int) (blockSize * 1.5);

		for (int i = 0; i < indices.length; i++) {
				int offset = coordinates[i];
				int index = (offset - base) / blockSize;
				indices[i] = index;
			}
			return indices;

	}

	/**
	 * Counts the run of equal values starting at from and stopping before to, then adds one for
	 * the matching value just before from.
	 */
	private int countRun(short[] values, int from, int to) {
		int count = 1;
		short value = values[from];
		for (int i = from + 1; i < to; i++) {
			if (values[i] == value) {
				count++;
			} else {
				break;
			}
		}
		return count + 1;
	}

	@Override
	protected void encode(BaseProfile profile) {
		// Only marks the node compressed; the profile argument is not read.
		compressed = true;
	}


	@Override
	public BaseProfile decode() {
		compressed = false;
		// Clears the flag and rebuilds the block-spread profile from the stored data.
		return buildPanels();
	}

	@Override
	public BaseProfile loadBlock() {
		return buildPanels();
	}

	@Override
	public BaseProfile getBlock() {
		// Unlike loadBlock, uses one column per position instead of spread blocks.
		return buildPanelsChecked();
	}

	@Override
	public int getCount() {
		// Reports the length negated; fromBytes takes the absolute value.
		return -getLength();
	}

	@Override
	public void release() {
		// Toggles rather than sets reversal, so calling it twice restores the previous
		// orientation.
		drawReversed = !drawReversed;
	}

	public void setReversed(boolean reversed) {
		drawReversed = reversed;
	}

	/**
	 * Returns a copy with its own byte arrays.
	 */
	@Override
	public Object clone() {
		// Requires _data and _offsets to be set. The text string is shared, and the byte arrays
		// are copied so changes to the clone do not reach this instance.
		byte data[] = new byte[_data.length];
		byte offs[] = new byte[_offsets.length];

		System.arraycopy(_data, 0, data, 0, _data.length);
		System.arraycopy(_offsets, 0, offs, 0, _offsets.length);

		CompressedSequence clone = new CompressedSequence(_text);

	   if (_extra != null) {
		   byte extra[] = new byte[_extra.length];
		   System.arraycopy(_extra, 0, extra, 0, _extra.length);
		   clone._extra = extra;
	   }

		clone._data = data;
		clone._offsets = offs;
		clone.compressed = compressed;
		clone.drawReversed = drawReversed;
		clone.clearStart = clearStart;
		clone.clearEnd = clearEnd;
		clone.length = this.length;
		clone.cachedSize = this.cachedSize;

		return clone;
	}

	@Override
	public boolean isLocked() {
		return true;
	}

	/**
	 * Keeps positions start through end inclusive, counted from 1: start 2 and end 4 keep decoded
	 * positions at array indexes 1 to 3, then re-encode them as the new offsets.
	 */
	public void setRange(int start, int end) {
		this.clearStart = (short) start;
		this.clearEnd = (short) end;
		_extra = _offsets;
		int offsets[] = decodePositions();
		int clean[] = new int[end - start + 1];
		int offset = 0;
		for (int i = start; i <= end; i++) {
			clean[offset++] = offsets[i - 1];
		}
		// Must be null before setIndices, which otherwise returns without writing.
		_offsets = null;
		setIndices(clean);

	}

	/**
	 * Only a one-character input is changed, by XOR with 0x32; other inputs pass through
	 * unchanged.
	 */
	private static char[] xorChars(String s){
		   char[] chars = s.toCharArray();
		   if (chars.length == 1) chars[0] = (char) (chars[0] ^ 0x32);

		   return chars;
	   }
	   /**
	    * XORs each character with secret and with a key that repeats every seven positions, writes
	    * the result back into the same array, and returns the interned string.
	    */
	   private static String xorToString(int secret, char chars[]) {
		   char[] result = chars;
		   for (int i = 0; i < result.length; i++) {
			   char _char = result[i];
			   int val = _char ^ secret;
			   switch (i % 7) {

				   case 0:
					   val = val ^ 53;
					   break;
				   case 1:
					   val = val ^ 2;
					   break;
				   case 2:
					   val = val ^ 33;
					   break;
				   case 3:
					   val = val ^ 92;
					   break;
				   case 4:
					   val = val ^ 6;
					   break;
				   case 5:
					   val = val ^ 107;
					   break;
				   default:
					   val = val ^ 50;
			   }
			   result[i] = (char) (val);
		   }
		   return new  String(chars).intern();
	   }
}
