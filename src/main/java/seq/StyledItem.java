package seq;

public class StyledItem extends BaseStream {
	
	private float weight;
	private String label;
	private int rank;
	private int offset;
	private short kind;
	private float scaleX;
	private float scaleY;
	private float angle;
	private float depth;
	private float opacity;
	private float tint;
	
	private static final String[] strings;

	// Strings are stored scrambled in two packed blocks; each chunk is prefixed by its length.
	static {
		String[] result = new String[28];
		int count = 0;
		String packed = "";
		char size = '\n';
		int pos = -1;
		if (packed.length() > 0) while (true) {
			pos++;
			result[count++] = decode(66, prepare(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) {
				break;
			}
			size = packed.charAt(pos);
		}
		packed = "";
		size = '\u000e';
		pos = -1;
		if (packed.length() > 0) while (true) {
			pos++;
			result[count++] = decode(101, prepare(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) {
				break;
			}
			size = packed.charAt(pos);
		}
		strings = result;
	}
	
	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getWeight() {
		return weight;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getRank() {
		return rank;
	}

	public void setKind(short kind) {
		this.kind = kind;
	}

	public short getKind() {
		return kind;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getOffset() {
		return offset;
	}

	// the first and last position covered; a reverse item (kind 2) ends at its offset
	public int getStart() {
		return kind == 2 ? offset - (getLength() - 1) : offset;
	}

	public int getEnd() {
		return kind == 2 ? offset : offset + getLength() - 1;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return angle;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}

	public float getDepth() {
		return depth;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
	
	public float getOpacity() {
		return opacity;
	}

	public void setTint(float tint) {
		this.tint = tint;
	}
	
	public float getTint() {
		return tint;
	}
	
	public String describe() {
		int[] sharedIds = ReportDialog.getSharedIds();
		String string = strings[25];
		sharedIds:
		do {
			if(kind == 0) {
				string = strings[6];
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 2) {
				string = strings[17];
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 1) string = strings[5];
		} while(false);
		return new StringBuilder().append(strings[19]).append(rank).append("\n").append(new String(sequence)).append(strings[12]).append(label).append(strings[22]).append(weight).append(strings[23]).append(string).append(strings[20]).append(offset).append(strings[16]).append(scaleX).append(strings[8]).append(scaleY).append(strings[14]).append(angle).append(strings[3]).append(depth).append(strings[9]).append(opacity).append(strings[1]).append(tint).toString();
	}

	public String describeAt(int position) {
		int[] sharedIds = ReportDialog.getSharedIds();
		String string = strings[2];
		int length = sequence.length - 1;
		String localPosition = offset + strings[11] + (offset + length + position);
		sharedIds:
		do {
			if(kind == 0) {
				string = strings[6];
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 2) {
				string = strings[17];
				localPosition = offset + strings[11] + (offset - length - position);
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 1) string = strings[24];
		} while(false);
		return new StringBuilder().append(strings[15]).append(weight).append(strings[10]).append(localPosition).append(strings[13]).append(sequence.length).append(strings[21]).append(string).append(strings[16]).append(scaleX).append(strings[8]).append(scaleY).append(strings[14]).append(angle).append(strings[3]).append(depth).append(strings[0]).append(opacity).append(strings[1]).append(tint).append(strings[18]).append(new String(sequence)).toString();
	}
	
	public String describeFrom(int position) {
		String string = strings[2];
		int[] sharedIds = ReportDialog.getSharedIds();
		int length = sequence.length - 1;
		String localPosition = offset + strings[11] + (offset + length + position);
		sharedIds:
		do {
			if(kind == 0) {
				string = strings[7];
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 2) {
				string = strings[26];
				localPosition = offset + strings[11] + (offset - length - position);
				if(sharedIds == null) break sharedIds;
			}
			if(kind == 1) string = strings[27];
		} while(false);
		return new StringBuilder().append(string).append(strings[4]).append(getHeader()).append(strings[18]).append(new String(sequence)).append(strings[10]).append(localPosition).append(strings[16]).append(scaleX).append(strings[8]).append(scaleY).append(strings[14]).append(angle).append(strings[3]).append(depth).append(strings[0]).append(opacity).append(strings[1]).append(tint).toString();
	}

	public String getText() {
		return new String(sequence);
	}

	// the columns of a result table, in the order describeAt gives them
	public Object firstValue() {
		return Float.valueOf(weight);
	}

	public Object secondValue() {
		int length = sequence.length - 1;
		return offset + strings[11] + (kind == 2 ? offset - length : offset + length);
	}

	public Object thirdValue() {
		return Integer.valueOf(sequence.length);
	}

	public Object fourthValue() {
		return kind == 0 ? strings[6] : kind == 2 ? strings[17] : kind == 1 ? strings[24] : strings[2];
	}

	public Object fifthValue() {
		return Float.valueOf(scaleX);
	}

	public Object sixthValue() {
		return Float.valueOf(scaleY);
	}

	public Object seventhValue() {
		return Float.valueOf(angle);
	}

	public Object eighthValue() {
		return Float.valueOf(depth);
	}

	public Object ninthValue() {
		return Float.valueOf(opacity);
	}

	public Object tenthValue() {
		return Float.valueOf(tint);
	}

	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x14;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 72;
				break;
			case 4:
				key = 47;
				break;
			case 5:
				key = 93;
				break;
			default:
				key = 20;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
}
