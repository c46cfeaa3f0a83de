package seq;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import seq.app.AlignIRApp;

public class AlignmentExporter3 {
private char separator;
private int columnLimit;
private boolean plainLayout;
	static private final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		if (dataLength > 0) outer:
		while (true) {
			int key = 12;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeString(key, stringToCharArray(chunk));
				switch (pass) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u001a';
					pos = -1;
					break;
				}
				key = 118;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
		strings = decoded;
	}
public AlignmentExporter3(char separator) {
	this.separator = separator;
	ConfigSettings config=AlignIRApp.getConfig();
	plainLayout = config.getBooleanWithDefault(strings[14], false);
	columnLimit = config.getInt(strings[7], 256);
}
public void export(Sequence2[] Sequence2s, File file) throws IOException {
	CsvWriter out = null;
	try {
		out = new CsvWriter(separator, file, true);
		if (Sequence2s.length > 0) {
			writeMetadata(out);
			try {
				for (int i=0; i<Sequence2s.length; i++)
					writeSequence(out, Sequence2s[i]);
			} catch (IOException e) {
				throw wrapException(e);
			}
		}
	} finally {
		try {
			if (out != null) out.close();
		} catch (IOException e) {
			throw wrapException(e);
		}
	}
}
private void writeSequence(CsvWriter out, Sequence2 Sequence2) throws IOException {
	out.writeBlankLine();
	out.writeLine(strings[0]+separator+Sequence2.getName());
	FilteredSampleTable model = new FilteredSampleTable();
	model.refresh(Sequence2);
	int mRows = model.getRowCount();
	int mCols = model.getColumnCount();
	try {
		if ( (!plainLayout) && (mCols <= mRows || mCols <= columnLimit) ) {
			writeColumnHeaders(out, model);
			writeRows(out, model);
		} else {
			StringBuilder s=new StringBuilder();s.append(strings[13]);AlignIRApp.getStatusMessageInterface().showMessage(s.append(Sequence2.getName()).append(strings[5]).toString());
			writeTransposed(out, model);
		}
	} catch (IOException e) {
		throw wrapException(e);
	}
}
private void writeMetadata(CsvWriter out) throws IOException {
	String project = AlignIRApp.getProjectInfo().getName();
	out.writeLine(strings[4]+separator+project );
	DateFormat fmt = new SimpleDateFormat(strings[8]);
	Date d = new Date();
	out.writeLine(strings[9]+separator+fmt.format(d));
	ConfigSettings config=AlignIRApp.getConfig();
	boolean inclNames = config.isIncludeNames();
	boolean inclRanges = config.isIncludeRanges();
	boolean inclAnnotations = config.isIncludeAnnotations();
	if (!inclNames && !inclRanges && !inclAnnotations) {
		out.writeLine(strings[3]+separator+strings[2]);
		return;
	}
	String columns = strings[3];
	if (inclNames) 
		columns = columns + separator + strings[10];
	if (inclRanges) 
		columns = columns + separator + strings[15];
	if (inclAnnotations) 
		columns = columns + separator + strings[6]+config.getAnnotationText();
	out.writeLine(columns);
}
private void writeRows(CsvWriter out, FilteredSampleTable model) throws IOException {
	int rows=model.getRowCount(), cols=model.getColumnCount();
	for (int i=0; i<rows; i++) {
		int n = 0;
		String[] record = new String[cols];
		for (int j=0; j<cols; j++) {
			record[n++] = cellText(model, i, j);
		}
		out.writeRow(record);
	}
}
private String cellText(FilteredSampleTable model, int i, int j) {
	Object obj = model.getValueAt(i, j);
	String s;
	if (obj==null)
		s = "";
	else {
		s = obj.toString();
		if ("".equals(s)) s = "";
	}
	return s;
}
private void writeColumnHeaders(CsvWriter out, FilteredSampleTable model) throws IOException {
	CommaTokenizer tokenizer;
	int mCols = model.getColumnCount();
	String[] s1 = new String[mCols];
	String[] s2 = new String[mCols];
	String colLabel;
	int j2=0;
	for (int j=0; j<mCols; j++) {
		colLabel = model.getColumnName(j2);
		tokenizer = new CommaTokenizer(colLabel);
		s1[j] = tokenizer.nextToken();
		if (j==mCols-1)
			s1[j] += strings[12];
		s2[j] = tokenizer.remainder();
		j2++;
	}
	out.writeRow(s1);
	out.writeRow(s2);
}
private void writeTransposed(CsvWriter out,FilteredSampleTable model) throws IOException {
	int rows=model.getRowCount(),cols=model.getColumnCount();
	int n;
	String[] record = new String[rows+2];
	n = 0;
	record[n++] = strings[11];
	record[n++] = strings[1];
	for (int i=0; i<rows; i++)
		record[n++] = cellText(model,i, 0);
	out.writeRow(record);
	for (int j=1; j<cols; j++) {
		n = 0;
		CommaTokenizer tokenizer;
		String colLabel;
		colLabel = model.getColumnName(j);
		tokenizer = new CommaTokenizer(colLabel);
		record[n++] = tokenizer.nextToken();
		if (j==cols-1) record[n-1] += strings[12];
		record[n++] = tokenizer.remainder();
		for (int i=0; i<rows; i++)
			record[n++] = cellText(model, i, j);
		out.writeRow(record);
	}
}
private static IOException wrapException(IOException e) {
	return e;
}
	private static char[] stringToCharArray(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5a;
		return chars;
	}
	private static String decodeString(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0: mask = 123; break;
			case 1: mask = 35; break;
			case 2: mask = 91; break;
			case 3: mask = 16; break;
			case 4: mask = 72; break;
			case 5: mask = 72; break;
			default: mask = 90; break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
