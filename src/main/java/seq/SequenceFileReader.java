package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a check script: one step a line ("type arguments"), its indentation giving its level; blank
 * lines and lines starting with '#' are passed over.
 */
public class SequenceFileReader {

	public CheckReport read(File file) throws IOException, AppException3 {
		CheckReport report = new CheckReport(file.getName());
		BufferedReader in = new BufferedReader(new FileReader(file));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				String text = line.trim();
				if (text.length() == 0 || text.startsWith("#"))
					continue;
				int level = 0;
				while (Character.isWhitespace(line.charAt(level)))
					level++;
				report.add(SequenceParser.getInstance().open(text, level));
			}
		} finally {
			in.close();
		}
		return report;
	}
}
