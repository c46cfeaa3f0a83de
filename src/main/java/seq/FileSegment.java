package seq;

import seq.utilities.FileUtils;

/**
 * A pair of sequence data + geometric properties that describe how it was
 * formed from its parent segment
 */
public class FileSegment implements Segment {

	public FileSegment(String filePath, int end, Segment parent, int start, boolean reversed,
			boolean enabled) {
		loadData(filePath);
		this.end = end;
		this.parent = parent;
		this.start = start;
		this.reversed = reversed;
		this.enabled = enabled;
	}

	private static boolean fileBacked = false;
	public void loadData(String filePath) {
		if (fileBacked) {
			data = FileUtils.readBytes(filePath);
		}
	}
	private byte[] data;
	private int end;
	@Override
	public String getContent() {
		return data == null ? "" : FileUtils.bytesToString(data);
	}

	private int start;
	private Segment parent;
	@Override
	public int getStart() {
		return start;
	}
	private int leftScore, rightScore;
	private boolean reversed, enabled;
	@Override
	public boolean isReversed() {
		return reversed;
	}
	@Override
	public int getEnd() {
		return end;
	}
	@Override
	public int getParentEnd() {
		return parent.getEnd();
	}
	public Segment getParent() {
		return parent;
	}
	public int getLeftScore() {
		return leftScore;
	}
	public void setLeftScore(int leftScore) {
		this.leftScore = leftScore;
	}
	public int getRightScore() {
		return rightScore;
	}
	public void setRightScore(int rightScore) {
		this.rightScore = rightScore;
	}

	private static int shortThreshold = 20;
	public boolean isLeftValid() {
		return isReversed() ? rightScore <= shortThreshold : leftScore <= shortThreshold;
	}
	public boolean isRightValid() {
		return isReversed() ? leftScore <= shortThreshold : rightScore <= shortThreshold;
	}
	private static int longThreshold = 30;
	public boolean isLeftExtended() {
		return leftScore - start >= longThreshold;
	}
	public boolean isRightExtended() {
		return getStart() + getEnd() - getParentEnd() >= longThreshold;
	}
	public boolean isDiscardable(int segmentLength) {
		if (isLeftExtended() && rightScore <= shortThreshold || isRightExtended()
				&& leftScore <= shortThreshold) {
			return true;
		}
		if (getEnd() > getParentEnd() + shortThreshold * 2) {
			return getEnd() - getLeftScore() - getRightScore() >= getParentEnd() - shortThreshold;
		}
		return false;
	}

	private static final String[] messages;
	static {
		String[] out = new String[4];
		int count = 0;
		String in = "";
		int lastX = in.length();
		char partLength = '\t';
		int x = -1;
		int key = 7;
		boolean secondPart = false;
		if (lastX > 0) while (true) {
			x++;
			out[count++] = decode(key, prepare(in.substring(x, x + partLength)));
			if ((x += partLength) < lastX) {
				partLength = in.charAt(x);
				continue;
			}
			if (secondPart) {
				break;
			}
			in = "";
			lastX = in.length();
			partLength = '\u0003';
			x = -1;
			key = 68;
			secondPart = true;
		}
		messages = out;
	}

	public String describe() {
		return (data == null ? messages[0] : new String(data)) + messages[2] + getParent().getContent()
				+ messages[1] + getStart() + messages[3] + isReversed();
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	// Reverses the XOR masking applied to the stored string constants.
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 100;
				break;
			case 1:
				mask = 100;
				break;
			case 2:
				mask = 25;
				break;
			case 3:
				mask = 32;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 57;
				break;
			default:
				mask = 40;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
