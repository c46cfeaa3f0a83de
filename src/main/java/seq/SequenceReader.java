package seq;

import java.util.Iterator;

import seq.app.Application;
import seq.utilities.NucleotideUtils;
import seq.utilities.ValidationException;

/**
 * A sequence with an optional trace codec, sample indices and pending feature
 * operations.
 */
@SuppressWarnings("serial")
public class SequenceReader extends BaseStream {
	private int rowStart;
	private int colStart;
	private int index;
	private int firstIndex;
	private int lastIndex;
	private boolean reversed;
	private ConfigRecord buffer;
	private TraceNode codec;
	private int[] samples;
	private int width;
	private int height;
	private int start = -1010101;
	private int padding = 0;
	private int end = -1010101;
	private String name;
	private String label;
	private FeatureList ops = new FeatureList();
	public boolean tracking = true;
	private static final String[] strings;

	static {
		String[] strs = new String[12];
		int s = 0;
		char[] decodingKey;
		String encStr = "";
		int offset = -1;
		int len = encStr.length();
		int baseKey = 117;
		char chunkSize = '\u000f';
		boolean secondBlock = false;
		if (len > 0) while (true) {
			String encodedChunk = encStr.substring(++offset,
					offset + chunkSize);
			decodingKey = encodedChunk.toCharArray();
			if (decodingKey.length < 2) {
				decodingKey[0] = (char) (decodingKey[0] ^ 108);
			}

			int index = 0;
			while (index < decodingKey.length) {
				char key;
				switch (index % 7) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 81;
					break;
				case 4:
					key = 104;
					break;
				case 5:
					key = 58;
					break;
				default:
					key = 108;
					break;
				}

				decodingKey[index] = (char) (decodingKey[index]
						^ (baseKey ^ key));
				index++;
			}

			strs[s++] = new String(decodingKey).intern();
			if ((offset += chunkSize) < len) {
				chunkSize = encStr.charAt(offset);
			} else if (!secondBlock) {
				// continue with the second encoded block, which uses another base key
				secondBlock = true;
				encStr = "";
				len = encStr.length();
				chunkSize = '\u000f';
				offset = -1;
				baseKey = 60;
			} else {
				break;
			}
		}
		strings = strs;
	}

	public SequenceReader() {
		super();
		name = strings[5];
		label = strings[5];
	}

	public boolean hasCodec() {
		return (this.codec != null);
	}

	public void setRowStart(int rowStart) {
		this.rowStart = rowStart;
	}

	public void setColStart(int colStart) {
		this.colStart = colStart;
	}

	public void appendText(String str) {
		if ((str != null) && (str.length() > 0)) {
			ensureBuffer();
			this.buffer.setNotes(str);
		}
	}

	private void ensureBuffer() {
		if (this.buffer == null) {
			this.buffer = new ConfigRecord();
		}

	}

	public void appendRaw(String str) {
		if ((str != null) && (str.length() > 0)) {
			ensureBuffer();
			this.buffer.setComment(str);
		}
	}

	public void appendHeader(String str) {
		if ((str != null) && (str.length() > 0)) {
			ensureBuffer();
			this.buffer.setSubtitle(str);
		}

	}

	public void appendFooter(String str) {
		if ((str != null) && (str.length() > 0)) {
			ensureBuffer();
			this.buffer.setAppName(str);
		}

	}

	public void appendTail(String str) {
		if ((str != null) && (str.length() > 0)) {
			ensureBuffer();
			this.buffer.setTitle(str);
		}

	}

	public void appendBytes(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			ensureBuffer();
			this.buffer.setPayload(data);
		}

	}

	public void appendRawBytes(byte[] data) {
		if ((data != null) && (data.length > 0)) {
			ensureBuffer();
			this.buffer.setSignature(data);
		}

	}

	public ConfigRecord getBuffer() {
		return this.buffer;
	}

	public void setCodec(TraceNode node) {
		this.codec = node;
	}

	public void initCodec(short[][] vector) {

		if (!hasPayload()) {
			this.codec = new TraceNode(vector[0], vector[1], vector[2], vector[3]);
		} else {
			byte[] data = extractPayload();
			this.codec = new CompressedSequence(vector[0], vector[1], vector[2], vector[3], data);
			if(this.samples!=null){

				((CompressedSequence)this.codec).setIndices(samples);
				samples = ((CompressedSequence)this.codec).computeCoordinates(length());
			}
			int codecIdx = codec.getLength() - 1;
			setIndex(codecIdx);

			if (isReversed()) {
				((CompressedSequence) this.codec).setReversed(true);
			} else {
				((CompressedSequence) this.codec).setReversed(false);
			}
		}

	}

	private byte[] extractPayload() {
		byte[] data = this.buffer.getPayload();
		String strData = new String(data);
		String str = strings[7];
		int idx = strData.indexOf(str);
		strData = strData.substring(idx + str.length());

		return strData.getBytes();
	}

	protected boolean hasPayload() {
		if ((this.buffer == null)) {
			return false;
		}
		byte[] data = this.buffer.getPayload();

		if ((data == null) || !(data.length >= 1)) {
			return false;
		}
		String str = new String(data);
		int idx = str.indexOf(strings[7]);

		return idx > -1;
	}

	public TraceNode getCodec() {
		return this.codec;
	}

	public boolean hasSamples() {
		if (!((this.samples == null) || (this.samples.length <= 0))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return Returns the samples.
	 */
	public int[] getSamples() {
		return this.samples;
	}

	/**
	 * @param samples
	 *            The samples to set.
	 */
	public void setSamples(int[] samples) {
		this.samples = samples;
		if (this.samples.length > this.length()
				&& (this.firstIndex > 0 && this.lastIndex > 0)) {
			// resize array
			int l = this.lastIndex - this.firstIndex + 1;
			int[] newIndices = new int[l];
			boolean reversed = isReversed();

			int r = samples.length;
			if (reversed) {
				int hs = this.firstIndex;
				this.firstIndex = r - this.lastIndex + 1;
				this.lastIndex = r - hs + 1;
			}
			try {
				System.arraycopy(this.samples, this.firstIndex - 1, newIndices,
						0, l);
			} catch (ArrayIndexOutOfBoundsException ae) {
			StringBuilder msg = new StringBuilder();
			msg.append(strings[2]+r+strings[4]);
			msg.append(this.firstIndex);
			Application.logError(ae,msg.toString(),null);
			}
			this.samples = newIndices;
		}
		if ((this.codec != null) && this.codec.isLocked()) {
			((CompressedSequence) this.codec).setIndices(this.samples);
			this.samples = ((CompressedSequence) this.codec).computeCoordinates(this.length());
		}
	}

	public int resolveStart() {
		int s = 0;
		if (this.start != -1010101) {
			if (this.tracked) {
				if (this.end <= 0) {
					s = 1;
				} else {
					int offset = this.end - (this.start - 1 + this.sequence.length) + 1;

					s = offset;
				}
			} else {
				s = this.start;
			}
		} else {
			s = 1;
		}

		return s;
	}

	int getStart() {
		return this.start;
	}

	public void setStart(int pos) {
		this.start = pos;
	}

	public void setEnd(int pos) {
		this.end = pos;
	}

	int getEnd() {
		return this.end;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getWidth() {
		return this.width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return this.height;
	}

	public void setHeight(int newh) {
		this.height = newh;

	}

	public void addOp(SequenceFeature feature) {
		this.ops.add(feature);
	}

	public FeatureList flushOps() {
		if (this.featuresActive) {
			drainOps();
			dispatchOps(this.features);

			return this.features;
		} else if (this.features.size() > 0) {
			System.err.println(strings[11]);
			return null;
		}

		return this.ops;
	}

	/**
	 * Decodes each feature of the given list into this sequence; failures are
	 * logged and skipped.
	 */
	void dispatchOps(FeatureList fh) {
		Iterator i = fh.iterator();
		XmlClipboardCodec codec = new XmlClipboardCodec();

		while (i.hasNext()) {
			SequenceFeature feat = (SequenceFeature) i.next();

			try {
				codec.decodeInto(feat, this);
			} catch (Throwable t) {

				Application.logError(t, strings[8], "");
			}
		}

	}

	private void drainOps() {
		while (this.ops.size() > 0) {
			SequenceFeature feat = this.ops.first();

			if (feat.getKey().equals(strings[3])) {
				int s = feat.getStart();
				int e = feat.getEnd();
				int start = mapPosition(s);
				int end = mapPosition(e);
				feat.setEnd(end);
				feat.setStart(start);
			}
			this.ops.removeFeature(feat);
			this.features.addFeature(feat);
		}

	}

	public void setIndex(int ix) {
		this.index = ix;
	}

	public int getIndex() {
		return this.index;
	}

	@Override
	public void setTracking(boolean tracking2) {
		this.tracked = tracking2;

	}

	public boolean getHasName() {
		return !this.name.equals(strings[5]);
	}

	public boolean hasLabel() {
		return !this.label.equals(strings[5]);
	}

	@Override
	public void validate() throws ValidationException, DialogException {
		super.validate();
		
		int length = this.sequence.length;
		int gaps = NucleotideUtils.countGaps(sequence);
		int ungapped = length - gaps;
		boolean canvasloaded = false;
		boolean canvaseq = false;
		
		byte[] canvas = getRawBytes();
		if (canvas != null)
			canvasloaded = true;
		if (canvasloaded && this.sequence.length == canvas.length) {
			canvaseq = true;
		}
		if (canvasloaded && (!canvaseq) && !(ungapped == canvas.length)) {
			StringBuilder msg = new StringBuilder();
			msg.append(strings[1]+getIdentifier());
			msg.append(strings[6]+length);
			msg.append(ungapped+strings[9]+canvas.length+strings[0]);
			throw new DialogException(msg.toString());
		}
		if(hasSamples() && (samples.length != ungapped) ){
			if (samples.length == length) {
				return; //no problem here
			}
			
			StringBuilder msg = new StringBuilder();
			msg.append(strings[1]+getIdentifier());
			msg.append(strings[6]+length);
			msg.append(ungapped+strings[9]+samples.length+strings[10]);
			throw new DialogException(msg.toString());
		}
		
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public int computeLength() {

		int computedLength = this.length();
		if ((!this.featuresActive) && this.prefix != null) {
			computedLength += this.prefix.length;
		}
		if (this.start != -1010101) {
			computedLength += start - 1;
		}
		if (padding != -1010101) {
			computedLength += padding;
		}
		
		return computedLength;
	}

	@Override
	protected boolean prepare() {
		if (!super.prepare()) {
			return false;
		}
		
		if (hasCodec()) {
			int eventIdx = getIndex();
			eventIdx = Math.max(0, eventIdx);
			eventIdx = Math.min(eventIdx, 10);
			
		int[] samples = {eventIdx};
			setSamples(samples);
		}
		return true;
	}

	/**
	 * Records the first and last index of the range before passing it on to
	 * the base class.
	 * 
	 * @param begin
	 * @param end
	 */
	@Override
	protected void setRange(int begin, int end) {
		this.firstIndex = begin;
		this.lastIndex = end;
		super.setRange(begin, end);

	}

	/**
	 * @return Returns whether the sequence is reversed.
	 */
	public boolean isReversed() {
		return this.reversed;
	}

	/**
	 * @param reversed
	 *            The reversed to set.
	 */
	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	/** Takes the flag bits of an aligned read: bit 0x10 marks a read from the reverse strand. */
	public void setFlags(int flags) {
		this.reversed = (flags & 0x10) != 0;
	}

	public void resetTrim() {
		trimHead(0);
		trimTail(0);
	}

	public void trimBoth(int headTrim, int tailTrim) {
		trimHead(headTrim);
		trimTail(tailTrim);
	}

	private void trimTail(int tailTrim) {
		int tailDeletion = NucleotideUtils.countTrailingGaps(this.sequence);

		if (tailTrim > 0) {
			tailDeletion -= tailTrim;

		}

		if (tailDeletion > 0) {
			int newLength = this.sequence.length - tailDeletion;
			crop(0, newLength);
			if (hasRawBytes()) {
				byte[] source = this.getRawBytes();
				byte[] m = new byte[newLength];
				System.arraycopy(source, 0, m, 0, newLength);

				setRawBytes(m);
			}

		}

	}

	private void trimHead(int headTrim) {
		int headDeletion = NucleotideUtils.countLeadingGaps(this.sequence);

		if (headTrim > 0) {
			headDeletion -= headTrim;

		}

		if (headDeletion > 0) {
			int newLength = this.sequence.length - headDeletion;
			crop(headDeletion, newLength);
			if (this.start == -1010101) {
				this.start = headDeletion + 1;
			} else {
				this.start += headDeletion;
			}
			if (hasRawBytes()) {
				byte[] m = new byte[newLength];

				System.arraycopy(this.getRawBytes(), headDeletion, m, 0, newLength);

				setRawBytes(m);
			}

		}
	}

	/**
	 * Clears the sequence data and the codec held by this object.
	 */
	void clearState() {
		this.sequence = null;
		this.cachedData = null;
		this.codec = null;
	}


}
