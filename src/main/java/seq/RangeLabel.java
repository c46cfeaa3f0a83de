package seq;

import javax.swing.JLabel;

@SuppressWarnings("serial")
class RangeLabel extends JLabel {
	final RecordPanel owner;
	
	private static final String[] messages;
	
	// Decodes the message table from two length-prefixed encoded blocks.
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int key = 106;
		boolean secondPart = false;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = xorDecode(key, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0007';
			pos = -1;
			key = 112;
			secondPart = true;
		}
		messages = decoded;
	}
	
	RangeLabel(final RecordPanel panel, int rangeStart, int rangeEnd) {
		super();
		owner = panel;
		setFont(panel.font);
		updateText(rangeStart, rangeEnd);
	}
	
	void updateText(int rangeStart, int rangeEnd) {
		int[] marker = SequenceViewPanel2.getMarker();
		int[] windows = owner.info.getSelection();
		String descr;
		if (windows == null || windows.length <= 1) {
			int roi = rangeStart + 1;
			descr = messages[5]+(roi)+messages[0]+(rangeEnd);
			int original = owner.info.getOriginalIndex(rangeStart);
			if (original != roi) {
				descr += messages[4] + original + messages[2];
			}
			setText(descr);
			if (marker == null) {
				return;
			}
		}
		
		int overlapStart = owner.info.getSelectionStart();
		int overlapEnd = owner.info.getSelectionEnd();
		int overlapRoi = overlapStart + 1;
		descr = "" + (overlapEnd - overlapStart + 1) + messages[3] + (overlapRoi) + "" + (overlapEnd + 1) + messages[1] + rangeEnd;
		int original = owner.info.getOriginalIndex(overlapStart);
		if (original != overlapRoi) {
			int end = owner.info.getOriginalIndex(overlapEnd);
			descr += messages[4] + original + "" + end + "";
		}
		setText(descr);
	}

	private static char[] toXorChars(String seed) {
		char[] s = seed.toCharArray();
		if (s.length < 2) {
			s[0] ^= 0x33;
		}
		return s;
	}
	
	// Decodes an encoded string constant.
	private static String xorDecode(int mask1, char[] seed) {
		char[] s = seed;
		int mask = mask1;
		for (int i = 0, n = s.length; i < n; ++i) {
			char c = s[i];
			switch (i % 7) {
			case 0: c ^= mask ^ 0x41; break;
			case 1: c ^= mask ^ 0x1C; break;
			case 2: c ^= mask ^ 0x6B; break;
			case 3: c ^= mask ^ 0x16; break;
			case 4: c ^= mask ^ 0x29; break;
			case 5: c ^= mask ^ 0x69; break;
			default: c ^= mask ^ 0x33; break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
}
