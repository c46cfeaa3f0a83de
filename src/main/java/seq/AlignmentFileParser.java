package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the output file of a design run: records of name=value lines, each
 * ended by a line holding only '='. Each record becomes an AlignOptions2 whose
 * items are the numbered entries of the record: the names sharing a stem and a
 * number make one item, the stem its kind (in the order the stems first
 * appear) and the number its rank.
 */
public class AlignmentFileParser {
    private static final Pattern NUMBERED = Pattern.compile("^(.*?)_(\\d+)(?:_(.*))?$");

    private final Vector<AlignOptions2> records = new Vector<AlignOptions2>();

    public AlignmentFileParser(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            Map<String, String> values = new LinkedHashMap<String, String>();
            for (String line; (line = reader.readLine()) != null;) {
                if (line.trim().equals("=")) {
                    records.add(toRecord(values));
                    values = new LinkedHashMap<String, String>();
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            if (!values.isEmpty()) {
                records.add(toRecord(values));
            }
        } finally {
            reader.close();
        }
    }

    private static AlignOptions2 toRecord(Map<String, String> values) {
        AlignOptions2 record = new AlignOptions2();
        Map<String, Short> kinds = new LinkedHashMap<String, Short>();
        Map<String, StyledItem> items = new LinkedHashMap<String, StyledItem>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            Matcher m = NUMBERED.matcher(entry.getKey());
            if (!m.matches()) {
                continue;
            }
            String stem = m.group(1);
            Short kind = kinds.get(stem);
            if (kind == null) {
                kind = (short) kinds.size();
                kinds.put(stem, kind);
            }
            String key = stem + '_' + m.group(2);
            StyledItem item = items.get(key);
            if (item == null) {
                item = new StyledItem();
                item.setKind(kind);
                item.setRank(Integer.parseInt(m.group(2)));
                item.setLabel(key);
                items.put(key, item);
                record.addRecord(item);
            }
            if (m.group(3) == null) {
                // the entry of the item itself: its position, then its length
                String[] parts = entry.getValue().split(",");
                item.setText(entry.getValue());
                try {
                    item.setOffset(Integer.parseInt(parts[0].trim()));
                } catch (NumberFormatException e) {
                    // not a position
                }
            }
        }
        return record;
    }

    public int getRecordCount() {
        return records.size();
    }

    public Vector getRecords() {
        return records;
    }

    public Vector<AlignOptions2> getEntries() {
        return records;
    }
}
