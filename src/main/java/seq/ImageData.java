/*
 * Holds one alignment record whose fixed fields arrive as constructor arguments while the variable
 * part stays packed in a little-endian byte payload. The payload holds the read name, the CIGAR
 * words, the 4-bit packed bases, the qualities and then the tags, and each offset helper finds its
 * part by adding up the lengths before it. Each getter for a variable part decodes it on first
 * call and caches it in a field. Reference names come from the attached ProjectModel, and close
 * decodes everything before dropping the payload.
 */
package seq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * A read alignment record as read in binary form from a stream: the fixed
 * fields are given, the rest (name, alignment, bases, qualities and tags)
 * stays in its bytes and is decoded when first asked for.
 */
class ImageData extends DecodedSequence {

	/**
	 * Indexed by a 4-bit base code from 0 to 15; the string has exactly 16 characters, one per
	 * code.
	 */
	private static final String BASES = "=ACMGRSVTWYHKDBN";

	private ProjectModel source;
	private final int referenceIndex;
	private final int position;
	private final int nameLength;
	private final int cigarLength;
	private final int flags;
	private final int sequenceLength;
	private final int matePosition;
	private final int rawLength;
	private byte[] payload;

	private String name;
	private Cigar cigar;
	private String bases;
	private byte[] quality;
	private Map<String, Object> tags;

	ImageData(ProjectModel source, int referenceIndex, int position, short nameLength, short mappingQuality,
			int bin, int cigarLength, int flags, int sequenceLength, int mateReferenceIndex, int matePosition,
			int insertSize, byte[] payload) {
		this.source = source;
		this.referenceIndex = referenceIndex;
		this.position = position;
		this.nameLength = nameLength;
		this.cigarLength = cigarLength;
		this.flags = flags;
		this.sequenceLength = sequenceLength;
		this.matePosition = matePosition;
		this.payload = payload;
		// Counts the payload plus 36 fixed bytes, so a 100-byte payload gives 136.
		this.rawLength = 4 + 32 + payload.length;
	}

	/** Takes the reference names from the given header. */
	void attach(ProjectModel source) {
		this.source = source;
	}

	/**
	 * The offsets chain: with nameLength 5, cigarLength 2 and sequenceLength 7 the CIGAR starts at
	 * 5, the bases at 13, the qualities at 17 and the tags at 24; two bases share a byte, so an
	 * odd length rounds up.
	 */
	private int cigarOffset() {
		return nameLength;
	}

	private int basesOffset() {
		return cigarOffset() + 4 * cigarLength;
	}

	private int qualityOffset() {
		return basesOffset() + (sequenceLength + 1) / 2;
	}

	private int tagsOffset() {
		return qualityOffset() + sequenceLength;
	}

	private ByteBuffer wrap(int offset) {
		ByteBuffer buffer = ByteBuffer.wrap(payload);
		// Each call wraps the payload anew, so reading through one buffer never moves the position
		// of another.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.position(offset);
		return buffer;
	}

	@Override
	public String getReadName() {
		if (name == null) {
			// the name is stored with its closing zero
			int length = Math.max(nameLength - 1, 0);
			char[] chars = new char[length];
			for (int i = 0; i < length; i++)
				chars[i] = (char) (payload[i] & 0xff);
			name = new String(chars);
		}
		return name;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public String getReferenceName() {
		return source == null ? null : source.getReferenceName(referenceIndex);
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public Cigar getCigar() {
		if (cigar == null) {
			Cigar decoded = new Cigar();
			ByteBuffer buffer = wrap(cigarOffset());
			for (int i = 0; i < cigarLength; i++) {
				int value = buffer.getInt();
				// The top 28 bits hold the operation length and the low 4 bits the operator code.
				decoded.add(new CigarElement(value >>> 4, CigarOperator.fromCode(value & 0xf)));
			}
			cigar = decoded;
		}
		return cigar;
	}

	@Override
	public int getMatePosition() {
		return matePosition;
	}

	@Override
	public String getSequence() {
		if (bases == null) {
			int offset = basesOffset();
			char[] chars = new char[sequenceLength];
			for (int i = 0; i < sequenceLength; i++) {
				int packed = payload[offset + i / 2] & 0xff;
				// Even indexes take the high nibble and odd ones the low nibble, so a byte 0x12
				// yields code 1 and then code 2.
				int code = (i % 2 == 0) ? packed >> 4 : packed & 0xf;
				chars[i] = BASES.charAt(code);
			}
			bases = new String(chars);
		}
		return bases;
	}

	@Override
	public byte[] getQuality() {
		if (quality == null) {
			int offset = qualityOffset();
			// a first value of 0xff marks a record without qualities
			if (sequenceLength == 0 || (payload[offset] & 0xff) == 0xff) {
				quality = new byte[0];
			} else {
				quality = new byte[sequenceLength];
				System.arraycopy(payload, offset, quality, 0, sequenceLength);
			}
		}
		return quality;
	}

	@Override
	public Object getTag(String tag) {
		if (tags == null)
			tags = decodeTags();
		return tags.get(tag);
	}

	private Map<String, Object> decodeTags() {
		Map<String, Object> decoded = new HashMap<String, Object>();
		ByteBuffer buffer = wrap(tagsOffset());
		// Each tag needs two key bytes and a type byte; a tail shorter than three bytes is left
		// unread.
		while (buffer.remaining() >= 3) {
			String key = new String(new char[] { (char) buffer.get(), (char) buffer.get() });
			char type = (char) buffer.get();
			decoded.put(key, readValue(buffer, type));
		}
		return decoded;
	}

	private static Object readValue(ByteBuffer buffer, char type) {
		switch (type) {
		case 'A':
			return Character.valueOf((char) buffer.get());
		case 'c':
			return Integer.valueOf(buffer.get());
		case 'C':
			return Integer.valueOf(buffer.get() & 0xff);
		case 's':
			return Integer.valueOf(buffer.getShort());
		case 'S':
			return Integer.valueOf(buffer.getShort() & 0xffff);
		case 'i':
			return Integer.valueOf(buffer.getInt());
		case 'I':
			return Long.valueOf(buffer.getInt() & 0xffffffffL);
		case 'f':
			return Float.valueOf(buffer.getFloat());
		case 'Z':
		case 'H':
			StringBuilder text = new StringBuilder();
			for (byte b = buffer.get(); b != 0; b = buffer.get())
				text.append((char) (b & 0xff));
			return text.toString();
		// An array is an element type byte, a 32-bit count, then each element read by recursion
		// with that type.
		case 'B':
			char elementType = (char) buffer.get();
			int count = buffer.getInt();
			Object[] values = new Object[count];
			for (int i = 0; i < count; i++)
				values[i] = readValue(buffer, elementType);
			return values;
		default:
			throw new FormatException2(String.valueOf(type));
		}
	}

	@Override
	public int getRawLength() {
		return rawLength;
	}

	@Override
	public void close() {
		// Decodes and caches every part before the payload is dropped, so the getters keep working
		// afterwards; getTag with an empty key forces the tag map to be built.
		getReadName();
		getCigar();
		getSequence();
		getQuality();
		getTag("");
		payload = null;
	}
}
