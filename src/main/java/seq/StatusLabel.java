package seq;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import seq.app.AlignIRApp;

class StatusLabel extends JLabel {
	final SelectionModel2 model;
	private final static String[] strings;

	// unpacks the string table
	static {
		String[] decoded = new String[8];
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int pos = -1;
		if (packedLength > 0) outer: while (true) {
			int key = 4;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toChars(chunk));
				switch (stage) {
				case 0:
					decoded[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[index++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0005';
					pos = -1;
					break;
				}
				key = 103;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}


	StatusLabel(SelectionModel2 model, Font f) {
		super();
		this.model = model;
		showPosition(0, 0);
		setFont(f);
		setHorizontalAlignment(SwingConstants.CENTER);
	}
	
	
	void showPosition(int x, int y) {
		setText(buildText(x, y, 0, false));
	}
	
	
	private String buildText(int x, int y, int s, boolean showPosition) {
		StringBuilder sb = new StringBuilder();
		Sequence2 sib = (model.srcSeq == (Sequence) null) ? (Sequence2)
				null : AlignIRApp.getInstance().lookup((Sequence) model.srcSeq);
		int[] seqRows = (model.srcSeq == (Sequence) null) ? null : model.srcSeq.getSelectedRows();
		if (seqRows != null && seqRows.length > 1) {
			int t = model.srcSeq.getSelectionStart();
			int u = model.srcSeq.getSelectionEnd();
			sb.append("");
			sb.append(u - t + 1);
			sb.append(strings[3]);
			sb.append(model.srcSeq.getResidueNumber(t));
			sb.append("");
			sb.append(model.srcSeq.getResidueNumber(u));
			if (showPosition) {
				t += model.srcSeq.getRowOffset();
				u += model.srcSeq.getRowOffset();
				if (sib == (Sequence2) null) { // adjust to base 1
					t += 1;
					u += 1;
				}
				else {
					t = sib.getPosition(t);
					u = sib.getPosition(u);
				}
				sb.append(strings[2]);
				sb.append(t);
				sb.append("");
				sb.append(u);
				sb.append(strings[7]);
			}
			sb.append("");
		}
		else {
			sb.append(strings[6]);
			sb.append(x + 1); // adjust to base 1
			sb.append(strings[1]);
			sb.append(y);
			int row = (model.srcSeq == (Sequence) null) ? x + 1 : model.srcSeq.getResidueNumber(x);
			boolean adjusted = false;
			if (row != x + 1) {
				sb.append(strings[5]);
				sb.append(row);
				adjusted = true;
			}
			if (showPosition) {
				if (adjusted) {
					sb.append(strings[2]);
				}
				else {
					sb.append(strings[0]);
				}
				s = (sib == (Sequence2) null) ? s + 1 : sib.getPosition(s);
				sb.append(s);
				sb.append(strings[4]);
			}
			else {
				if (adjusted) sb.append("");
			}
		}
		return new String(sb);
	}
	
	
	void showPositionDetail(int x, int y, int s) {
		setText(buildText(x, y, s, true));
	}


	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}


	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 64;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 45;
				break;
			case 3:
				mask = 124;
				break;
			case 4:
				mask = 81;
				break;
			case 5:
				mask = 120;
				break;
			default:
				mask = 26;
				break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
