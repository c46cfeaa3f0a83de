package seq;

import java.io.File;
import java.io.IOException;

import seq.utilities.FileUtils;

public class AlignmentWriter extends BaseWriter {

	private BufferLayout index;
	
	private static boolean useShorts = false;
	private static int progressStep = 1000;
	private static int progressThreshold = progressStep;
	private static final String[] messages;
	
	@Override
	public void writeFile(String path, String extension) throws IOException {
		String fnOut = path + extension;
		File tmp = File.createTempFile(messages[3], null, new File(path));
		String fnTmp = path + tmp.getName();
		
		tmp.delete();
		openOutput(fnTmp);
		index = new BufferLayout();
		index.layout(symbols, x1, groupBytes, tailBytes);
		
		if (useShorts) {
			short[] c = new short[computeChunkSize()];
				
			index.layout(symbols, c, groupBytes, tailBytes);
		}
		
		writeHeader();
		writeSections();
		closeOutput();
		FileUtils.moveFile(new File(fnTmp), new File(fnOut));
	}
	
	private void writeSections() throws IOException {
		writeCoordinates();
		writeSymbols();
		writeGroupBytes();
		writeTail();
	}

	// caps the item count once it runs far past the last record
	private int computeChunkSize() {
		int lastRecord = index.getRecordCount() - 1;
		int nReads = recordOffsets[lastRecord];
		int nap = index.getItemCount();
		int nextReadGroup = nReads + progressStep;
		int difference = nap - nextReadGroup;
		
		if (difference > progressThreshold) {
			int percent = nextReadGroup * 100 / nap;
			
			System.err.println(messages[7] + nap + messages[4] +
					nextReadGroup + messages[5] + percent + messages[6]);
			index.setItemCount(nextReadGroup);
			nap = nextReadGroup;
		}
		
		return nap;
	}
	
	private void writeGroupBytes() throws IOException {
		if (index.getLabelCount() < 1 || index.getLabelOffset() < 128) {
			return;
		}
		
		try {
			out.write(groupBytes, 0, index.getLabelCount());
		} catch (IOException e) {
			System.err.println(messages[1]);
			throw new IOException(e.toString());
		}
	}

	private void writeTail() throws IOException {
		if (index.getAuxCount() < 1) {
			return;
		}
		
		try {
			out.write(tailBytes);
		} catch (IOException e) {
			System.err.println(messages[2]);
			throw new IOException(e.toString());
		}
	}
	
	private void writeHeader() {
		try {
			out.write(index.getKey());
			out.writeInt(index.getItemCount());
			out.writeInt(index.getHeaderOffset());
			out.writeInt(index.getRecordCount());
			out.writeInt(index.getFlags());
			out.writeInt(index.getMode());
			out.writeInt(index.getRecordOffset());
			out.writeInt(index.getLabelCount());
			out.writeInt(index.getLabelOffset());
			out.write(index.getTable());
			out.writeInt(index.getStride());
			out.writeInt(index.getSpare());
			out.writeInt(index.getAuxCount());
			out.writeInt(index.getAuxOffset());
			
			int[] indx = index.getIndices();
			
			for (int j = 0; j < indx.length; j++) {
				out.writeInt(indx[j]);
			}
		} catch (IOException e) {
			// ignore
		}
	}

	private void writeCoordinates() {
		try {
			for (int j = 0; j < index.getItemCount(); j++) {
				out.writeShort(x1[j]);
				out.writeShort(y1[j]);
				out.writeShort(x2[j]);
				out.writeShort(y2[j]);
			}
		} catch (IOException e) {
			// ignore
		}
	}

	private void writeSymbols() throws IOException {
		byte[] b = new byte[3];
		
		try {
			for (int j = 0; j < index.getRecordCount(); j++) {
				out.writeInt(recordOffsets[j]);
				
				if (symbolValuesEnabled) {
					writeSymbol(j);
				} else {
					out.writeInt(0);
				}
				
				out.writeByte(symbols[j]);
				out.write(b);
			}
		} catch (IOException e) {
			e = new IOException(messages[0] + e.toString());
			System.err.println(e.getMessage());
			throw e;
		}
	}

	// puts the record's value in the byte slot of its base; other symbols fill all four
	private void writeSymbol(int j) throws IOException {
		char s = (char)symbols[j];
		byte[] b = new byte[4];
		
		switch(s) {
		default:
			b[0] = b[1] = b[2] = b[3] = (byte)symbolValues[j];
			break;
		case 'U':
		case 'T':
		case 't':
		case 'u':
			b[3] = (byte)symbolValues[j];
			break;
		case 'G':
		case 'g':
			b[2] = (byte)symbolValues[j];
			break;
		case 'C':
		case 'c':
			b[1] = (byte)symbolValues[j];
			break;
		case 'A':
		case 'a':
			b[0] = (byte)symbolValues[j];
			break;
		}
		
		for (int jj = 0; jj < 4; jj++) {
			out.writeByte(b[jj]);
		}
	}

	public static void setUseShorts(boolean useShorts) {
		AlignmentWriter.useShorts = useShorts;
	}
	
	public static void setProgressStep(int progressStep) {
		AlignmentWriter.progressStep = Math.max(10, progressStep);
	}

	public static int getProgressStep() {
		return progressStep;
	}

	private static char[] toXorChars(String messages2) {
		char[] chars = messages2.toCharArray();
		
		if(chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 3);
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int pos = 0; pos < chars.length; pos++) {
			int mask;
			
			switch(pos % 7) {
			case 0:
				mask = 9;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 92;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 3;
				break;
			}
			chars[pos] = (char)(chars[pos] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	// the message table is stored as length-prefixed encoded chunks
	static {
		String[] strings = new String[8];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u0018';
		int pos = -1;
		
		if (length > 0) while (true) {
			pos++;
			strings[count++] = decode(59, toXorChars(packed.substring(pos, pos + chunk)));
			
			if ((pos += chunk) >= length) {
				break;
			}
			
			chunk = packed.charAt(pos);
		}
		
		packed = "";
		length = "".length();
		chunk = '\u0002';
		pos = -1;
		
		if (length > 0) while (true) {
			pos++;
			strings[count++] = decode(115, toXorChars(packed.substring(pos, pos + chunk)));
			
			if ((pos += chunk) >= length) {
				break;
			}
			
			chunk = packed.charAt(pos);
		}
		
		messages = strings;
	}
}
