package seq;

import java.util.Vector;

public class AlignOptions2 extends RecordCollection {
	
	private boolean hasValue = false;
	private boolean changed = false;
	private String leftText = null;
	private String rightText = null;
	
	private int leftCount;
	private int rightCount;
	private int middleCount;
	private int gapCount;
	
	private String leftLabel;
	private String rightLabel;
	private String middleLabel;
	private String gapLabel;
	
	private static final String[] labels;

	// Decodes the label table
	static {
		String[] decoded = new String[4];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0011';
		int pos = -1;
		if (encodedLength > 0) outer: while (true) {
			int key = 17;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, decodeChars(chunk));
				switch (stage) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(pos);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u000f';
						pos = -1;
						break;
				}
				key = 4;
				pos++;
				chunk = encoded.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		labels = decoded;
	}
	
	public int getLeftCount() {
		return leftCount;
	}

	public void setLeftCount(int leftCount) {
		this.leftCount = leftCount;
	}

	public int getRightCount() {
		return rightCount;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public int getMiddleCount() {
		return middleCount;
	}

	public void setMiddleCount(int middleCount) {
		this.middleCount = middleCount;
	}
	
	public int getGapCount() {
		return gapCount;
	}

	public void setGapCount(int gapCount) {
		this.gapCount = gapCount;
	}

	public void setLeftLabel(String leftLabel) {
		this.leftLabel = leftLabel;
		this.changed = true;
	}

	public void setRightLabel(String rightLabel) {
		this.rightLabel = rightLabel;
		this.changed = true;
	}

	public void setMiddleLabel(String label) {
		this.middleLabel = label;
		this.changed = true;
	}

	public void setGapLabel(String label) {
		this.gapLabel = label;
		this.changed = true;
	}
	
	public boolean isHasValue() {
		return hasValue;
	}
	
	public String getLeftText() {
		return leftText;
	}

	public void setLeftText(String value) {
		this.leftText = value;
		if (value != null && value.trim().length() > 0) {
			this.hasValue = true;
		}
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String value) {
		this.rightText = value;
		if (value != null && value.trim().length() > 0) {
			this.hasValue = true;
		}
	}
	
	public String buildSummary() {
		String result = new String();
		if (this.leftLabel != null) {
			if (this.leftLabel.trim().length() > 0) {
				result += labels[1] + leftLabel + "\n";
			}
		}
		if (this.rightLabel != null) {
			if (this.rightLabel.trim().length() > 0) {
				result += labels[2] + rightLabel + "\n";
			}
		}
		if (this.gapLabel != null) {
			if (this.gapLabel.trim().length() > 0) {
				result += labels[3] + gapLabel + "\n";
			}
		}
		if (this.middleLabel != null) {
			if (this.middleLabel.trim().length() > 0) {
				result += labels[0] + middleLabel;
			}
		}
		if (result.trim().length() == 0) {
			return null;
		}
		else {
			return result;
		}
	}
	
	public Vector<StyledItem> getLeftRows() {
		return getRecordsByType(0);
	}
	
	public Vector<StyledItem> getRightRows() {
		return getRecordsByType(2);
	}

	public Vector<StyledItem> getMiddleRows() {
		return getRecordsByType(1);
	}
	
	public boolean isEmpty() {
		if (this.hasValue || this.changed || 
				middleCount > 0 || leftCount > 0 || rightCount > 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Returns the changed.
	 * @return boolean
	 */
	public boolean isChanged() {
		return changed;
	}

	private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)((chars[0]) ^ 0x69);
        }
        return chars;
    }
    
    private static String decodeString(int initialCode, char[] orig) {

        char[] a = orig;
        int q = a.length;
        int codeKey = initialCode;
        int doOr2 = 0;
        while (q > doOr2) {
            int l = 0;
            switch (doOr2 % 7) {
                case 0:
                    l = 5;
                    break;
                case 1:
                    l = 72;
                    break;
                case 2:
                    l = 31;
                    break;
                case 3:
                    l = 81;
                    break;
                case 4:
                    l = 20;
                    break;
                case 5:
                    l = 118;
                    break;
                default:
                    l = 105;
                    break;
            }
            a[doOr2] = (char)((a[doOr2]) ^ (codeKey ^ l));
            doOr2 += 1;
        }
        String s = new String(orig);
        return s.intern();
    }

}
