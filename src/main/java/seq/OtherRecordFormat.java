package seq;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * The tag blocks of an assembly file: a key line (such as RT{ for a read tag or CT{ for a contig tag),
 * a line "name type program start end date" (a whole-assembly tag has only "type program date"), the
 * comment lines, and a closing brace. Positions are 1-based; dates are written yyMMdd:HHmmss.
 */
public class OtherRecordFormat implements Formatter {
	private static final String DATE_PATTERN = "yyMMdd:HHmmss";

	@Override
	public String format(SequenceFeature feature) {
		StringBuilder sb = new StringBuilder();
		String key = feature.getKey();
		sb.append(key == null ? "CT{" : key).append('\n');
		String date = new SimpleDateFormat(DATE_PATTERN).format(feature.getDate() == null ? new Date() : feature.getDate());
		if (feature.getLabel() == null || feature.getLabel().length() == 0)
			sb.append(feature.getType()).append(' ').append(feature.getSource()).append(' ').append(date).append('\n');
		else
		sb.append(feature.getLabel()).append(' ').append(feature.getType()).append(' ').append(feature.getSource())
				.append(' ').append(feature.getStart()).append(' ').append(feature.getEnd()).append(' ').append(date)
				.append('\n');
		String note = feature.getNote();
		if (note != null && note.trim().length() > 0)
			sb.append(note).append('\n');
		sb.append("}\n");
		return sb.toString();
	}

	@Override
	public SequenceFeature parse(String[] lines) {
		try {
			StringTokenizer st = new StringTokenizer(lines[1]);
			String[] f = new String[st.countTokens()];
			for (int i = 0; i < f.length; i++)
				f[i] = st.nextToken();
			SequenceFeature result;
			String date;
			if (f.length >= 6) {
				result = SequenceFeature.create(f[1], null);
				result.setLabel(f[0]);
				result.setSource(f[2]);
				result.setStart(Integer.parseInt(f[3]));
				result.setEnd(Integer.parseInt(f[4]));
				date = f[5];
			} else {
				result = SequenceFeature.create(f[0], null);
				result.setSource(f.length > 1 ? f[1] : "");
				date = f.length > 2 ? f[2] : null;
			}
			result.setKey(lines[0].trim());
			Date d = date == null ? null : new SimpleDateFormat(DATE_PATTERN).parse(date, new ParsePosition(0));
			result.setDate(d == null ? new Date() : d);
			StringBuilder note = new StringBuilder();
			for (int i = 2; i < lines.length && lines[i] != null && !lines[i].trim().equals("}"); i++) {
				if (note.length() > 0)
					note.append('\n');
				note.append(lines[i]);
			}
			result.setNote(note.toString());
			return result;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
