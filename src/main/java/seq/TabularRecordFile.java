package seq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Reader of a trace written as a table of numbers: one line per trace point whose last four numbers
 * are the samples of A, C, G and T (a leading column, such as the point's index, is passed over).
 */
public class TabularRecordFile extends FormatProbe {

	protected TabularRecordFile(FormatProbe probe) {
		super(probe);
	}

	@Override
	void readData() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(getDataStream(), "ISO-8859-1"));
		short[][] rows = new short[4][1024];
		int n = 0;
		maxValue = 0;
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			StringTokenizer st = new StringTokenizer(line);
			int count = st.countTokens();
			if (count < 4)
				continue;
			for (int skip = count - 4; skip > 0; skip--)
				st.nextToken();
			if (n == rows[0].length)
				for (int c = 0; c < 4; c++)
					rows[c] = java.util.Arrays.copyOf(rows[c], 2 * n);
			try {
				for (int c = 0; c < 4; c++) {
					int v = Integer.parseInt(st.nextToken());
					rows[c][n] = (short) v;
					maxValue = Math.max(maxValue, v);
				}
			} catch (NumberFormatException e) {
				throw new IOException(getFileName() + ": " + line);
			}
			n++;
		}
		traceA = java.util.Arrays.copyOf(rows[0], n);
		traceC = java.util.Arrays.copyOf(rows[1], n);
		traceG = java.util.Arrays.copyOf(rows[2], n);
		traceT = java.util.Arrays.copyOf(rows[3], n);
		setTraceLength(n);
	}
}
