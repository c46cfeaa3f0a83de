/*
 * Writes a list of sequences and their features to a text file as keyed rows. `write` wraps each
 * list item, maps each sequence to its feature array, then opens the shared `writer` and emits
 * four things in order: a count line, one record block per sequence, the per-feature blocks, and
 * finally the reference lines built from annotations. Every private write method appends through
 * the `writer` field, so they work only while `write` holds it open. Records follow `Hashtable`
 * key order, which need not match list order. Row prefixes come from the static `strings` table
 * filled at class load.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import seq.app.Application;
import seq.utilities.SafeFileWriter;
import seq.utilities.StatusMessageInterface;

public class EmblWriter {
    /**
     * Passed to `getCharacters` in `writeFeatureData` through `isEnabled`; it is only assigned
     * here in the shown code.
     */
    private boolean enabled = true;

    /**
     * Assigned at the start of each `write` call and closed when that call ends, so the helper
     * methods must only run inside `write`.
     */
    private SafeFileWriter writer;

    /**
     * Number of residues or values written per output row.
     */
    private final int lineWidth = 50;

    boolean isEnabled() { return enabled; }
    /**
     * A cancel request or a failing step stops output part-way through, but the `finally` block
     * still closes the file.
     */
    public void write(ItemList list, File file) throws IOException, Exception4, StatusException {
        // The wrapped objects become the map keys, so later steps look features up by the same
        // instances.
        Sequence3[] sequences = wrapSequences(list);
        // Map each sequence to all of its features
        Hashtable featureMap = mapFeatures(sequences);
        try {
            writer = new SafeFileWriter(file, false);
            writeRecordCount(featureMap);
            writer.writeBlankLine();
            writeRecords(featureMap);
            writeReferenceSection(sequences);
        } finally {
            if(writer != null){
                writer.close();
            }
        }
    }
    /**
     * Builds one wrapper per list index from 0 to `getCount()-1`. Each item is cast to
     * `Sequence2`, so an item of any other type throws `ClassCastException`.
     */
    private Sequence3[] wrapSequences(ItemList list) {
        int length = list.getCount();
        Sequence3[] sequences = new Sequence3[length];
        for(int i = 0; i < length; i++){
            sequences[i] = new Sequence3((Sequence2)list.getItem(i));
        }
        return sequences;
    }


    /**
     * Called after each feature has been written; nothing else happens here.
     */
    private void noOp(){
    }


    /**
     * Fetches each sequence's features once, so the count line, the summary lines and the feature
     * blocks all use the same array.
     */
    private Hashtable mapFeatures(Sequence3[] sequences){
        Hashtable table = new Hashtable();
        for(int i = 0; i < sequences.length; i++){
            Sequence3 sequence = sequences[i];
            SequenceFeature[] features = sequence.getFeatures();
            table.put(sequence,features);
        }
        return table;
    }


    /**
     * The count line holds the number of map entries and the total of all feature-array lengths.
     * For example, two sequences with 3 and 4 features give the counts "2 7".
     */
    private void writeRecordCount(Hashtable featureMap) throws IOException {
        int numSequences = featureMap.size();
        int numFeatures = 0;
        for (Object features : featureMap.values()) numFeatures += ((SequenceFeature[])features).length;
        writer.appendLine(strings[2] + numSequences + " " + numFeatures);
    }


    /**
     * For each sequence the order is: id line, residues, blank line, separator, numeric rows,
     * blank line, one summary line per feature, header lines, blank line, then a full block per
     * feature. After each feature the status indicator is ticked and cancellation is checked, so a
     * cancel leaves the finished features in the file.
     */
    private void writeRecords(Hashtable featureMap) throws IOException, Exception4, StatusException {
        StatusMessageInterface statusInterface = Application.getStatusMessageInterface();
        Enumeration enumeration = featureMap.keys();
        while(enumeration.hasMoreElements()){
            Sequence3 sequence = (Sequence3)enumeration.nextElement();
            SequenceFeature[] features = (SequenceFeature[])featureMap.get(sequence);
            Header header = sequence.getHeader();
            writeIdLine(sequence, header);
            writeResidues(sequence);
            writer.writeBlankLine();
            writeSeparator();
            writeSequenceLines(sequence);
            writer.writeBlankLine();
            writeFeatures(sequence, features);
            writeHeader(header);
            writer.writeBlankLine();
            for (SequenceFeature feature : features) {
                writeFeature(feature);
                statusInterface.showDefaultIndicator();
                if(statusInterface.isProcessCanceled()) throw new StatusException(strings[7]);
            }
        }
    }

    /**
     * The fields are separated by spaces: prefix, name, residue count, the value of
     * `getFeatureCount()` and the header title.
     */
    private void writeIdLine(Sequence3 sequence, Header header) throws IOException {
        StringBuffer buffer= new StringBuffer();
        buffer.append(strings[1]);
        buffer.append(" ");
        buffer.append(sequence.getName());
        buffer.append(" ");
        buffer.append(sequence.getResidues().length);
        buffer.append(" ");
        buffer.append(sequence.getFeatureCount());
        buffer.append(" ");
        buffer.append(header.getTitle());
        buffer.append(" ");
        buffer.append("");
        writer.appendLine(new String(buffer));
    }


    /**
     * write sequence as character string with no spaces, starting in column 1.
     * @param sequence to put into writter
     * @throws IOException with error occurs
     */
    private void writeResidues(Sequence3 sequence) throws IOException {
        // Gaps are replaced before wrapping, so '-' never reaches the file. Rows hold at most
        // `lineWidth` characters each.
        char[] chars = sequence.getResidues();
        chars = replaceGaps(chars);
        String[] outputLines = wrapCharLines(chars);
        for(int i = 0; i < outputLines.length; i++){
            writer.appendLine(outputLines[i]);
        }
    }


    /***
     * formats chars into lines of string data. this data is
     * not separated by any characters and will start on the
     * first column for every line.
     * @param chars to be converted
     * @return wrapped character strings
     */
    private String[] wrapCharLines(char[] chars){
        // Rounds the row count up. For example, 120 characters give 2 full rows plus a remainder
        // of 20, so 3 rows of 50, 50 and 20. An empty array gives zero rows and the loop never
        // runs.
        int numLines = chars.length/lineWidth;
        if(chars.length % lineWidth != 0) numLines++;
        String[] strings = new String[numLines];
        int length = chars.length;
        int outputRow = 0;
        int startIndex = 0;
        int endIndex = 0;
        int lastIndex = length - 1;
        // Each pass starts just after the previous row's last index. `Math.min` clamps the final
        // row to the end of the array.
        for(int i = 0; i < length; i = endIndex+1){
            startIndex = i;
            endIndex = Math.min(startIndex+lineWidth - 1, lastIndex);
            //build output line.
            StringBuffer stringBuffer = new StringBuffer();
            for(int j = startIndex; j <= endIndex; j++){
                stringBuffer.append(chars[j]);
            }
            String line = new String(stringBuffer);
            strings[outputRow] = line;
            outputRow++;
        }
        return strings;
    }

    /***
     * parses the bytes into a string where each number is seperated by white space.
     * each row holds at most 50 values. it is assumed that spaces are allowed
     * at the beginning of a line.
     * @param bytes to put into string
     * @return String value
     */
    private String[] formatBytes(byte[] bytes){
        // Uses the same row arithmetic as `wrapCharLines`, but each value is written with a
        // leading space as a signed decimal (-128 to 127). A full row therefore has 50
        // space-prefixed numbers.
        int numLines = bytes.length/lineWidth;
        if(bytes.length % lineWidth != 0) numLines++;
        String[] strings = new String[numLines];
        int length = bytes.length;
        int outputRow = 0;
        int startIndex = 0;
        int endIndex = 0;
        int lastIndex = length - 1;
        for(int i = 0; i < length; i = endIndex+1){
            startIndex = i;
            endIndex = Math.min(startIndex+lineWidth - 1, lastIndex);
            //build output line. each number is preceded by a space.
            StringBuffer stringBuffer = new StringBuffer();
            for(int j = startIndex; j <= endIndex; j++){
                stringBuffer.append(" ");
                stringBuffer.append(bytes[j]);
            }
            String line = new String(stringBuffer);
            strings[outputRow] = line;
            outputRow++;
        }
        return strings;
    }

    /**
     * write separator between id stuff and sequence data.
     * @throws IOException
     */
    private void writeSeparator() throws IOException {
        writer.appendLine(strings[6]);
    }

    /***
     * write the sequence residue information.
     * @param sequence to put into file.
     */

    private void writeSequenceLines(Sequence3 sequence) throws IOException {
        // These values are written as numeric rows directly after the separator line.
        byte[] bytes = sequence.getValues(false);
        String[] outputLines = formatBytes(bytes);
        for(int i = 0; i < outputLines.length; i++){
            writer.appendLine(outputLines[i]);
        }
    }


    /**
     * writes one line for each feature of the sequence.
     * @param sequence
     * @param features
     */
    private void writeFeatures(Sequence3 sequence, SequenceFeature[] features) throws IOException {
        // Loops up to `getFeatureCount()` and not `features.length`, so it relies on the array
        // holding at least that many entries.
        int length = sequence.getFeatureCount();
        String gap = "";
        for(int i = 0; i < length; i++){
            SequenceFeature feature = features[i];
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(strings[10]);
            stringBuffer.append(" ");
            stringBuffer.append(feature.getKey());
            stringBuffer.append(" ");
            if(feature.isReverse()) stringBuffer.append("");
            else stringBuffer.append(gap);
            stringBuffer.append(" ");
            // Each summary line ends with the feature's absolute start position.
            stringBuffer.append(feature.getAbsoluteStart());
            String line = new String(stringBuffer);
            writer.appendLine(line);
        }
    }


    private void writeHeader(Header header) throws IOException {
        // Each header line is prefixed with `strings[0]` directly, without an added space.
        String[] infoLines = header.getLines();
        for(int i = 0; i < infoLines.length; i++){
            writer.appendLine(strings[0]+infoLines[i]);
        }
    }

    /**
     * The per-feature block is: key line, wrapped data rows, blank line, range line, qualifiers
     * line, blank line.
     */
    private void writeFeature(SequenceFeature feature) throws IOException {
        writeFeatureKey(feature);
        writeFeatureData(feature);
        writer.writeBlankLine();
        writeFeatureRange(feature);
        writeFeatureQualifiers(feature);
        writer.writeBlankLine();
        noOp();
    }


    private void writeFeatureKey(SequenceFeature feature) throws IOException {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[4]);
        buffer.append(" ");
        String key = feature.getKey();
        buffer.append(key);
        buffer.append(" ");
        buffer.append(feature.getLabel());
        buffer.append(" ");
        buffer.append("");
        buffer.append(" ");
        buffer.append("");
        String string = new String(buffer);
        writer.appendLine(string);
    }

    private void writeFeatureData(SequenceFeature feature) throws IOException {
        // The `enabled` flag is passed through, so it controls which characters the feature
        // returns.
        char[] chars = feature.getCharacters(isEnabled());
        chars = replaceGaps(chars);
        String[] outputLines = wrapCharLines(chars);
        for(int i = 0; i < outputLines.length; i++){
            writer.appendLine(outputLines[i]);
        }
    }

    /**
     * Works on a copy, so the caller's array is left unchanged. For example, "AC-G" becomes
     * "AC*G"; every other character is kept as it is.
     */
    private char[] replaceGaps(char[] chars) {
        char[] replacement = new char[chars.length];
        for(int i = 0; i < chars.length; i++){
            if(chars[i] == '-') replacement[i] = '*';
            else replacement[i] = chars[i];
        }
        return replacement;
    }

    /**
     * The absolute start and end are written as returned, while the sequence start and end are
     * shifted by one. For example, a zero-based range 0..9 prints as "1 10".
     */
    private void writeFeatureRange(SequenceFeature feature) throws IOException {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[9]);
        buffer.append(" ");
        buffer.append(feature.getAbsoluteStart());
        buffer.append(" ");
        buffer.append(feature.getAbsoluteEnd());
        buffer.append(" ");
        buffer.append(feature.getSequenceStart() + 1);
        buffer.append(" ");
        buffer.append(feature.getSequenceEnd() + 1);
        String string = new String(buffer);
        writer.appendLine(string);
    }

    /**
     * Writes the feature key twice, passed through `TextFormat.fit` with widths 60 and then 50,
     * each behind its own label from `strings`, and ends with the feature length.
     */
    private void writeFeatureQualifiers(SequenceFeature feature) throws IOException {
        String key = feature.getKey();
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[3]);
        buffer.append(" ");
        buffer.append(strings[11]);
        buffer.append(" ");
        buffer.append(TextFormat.fit(key,60));
        buffer.append(" ");
        buffer.append(strings[8]);
        buffer.append(" ");
        buffer.append(TextFormat.fit(key,50));
        buffer.append(" ");
        buffer.append(strings[5]);
        buffer.append(" ");
        buffer.append(feature.getLength());
        String string = new String(buffer);
        writer.appendLine(string);
    }

    /**
     * writes all of the sequence annotation that will go in the reference section.
     * each type of annotation is responsible for specifying the text that will
     * be written in this section.
     * @param sequences array being writting to file.
     * @throws IOException
     */
    private void writeReferenceSection(Sequence3[] sequences) throws IOException {
        // A blank line separates the feature blocks from the reference lines.
        writer.writeBlankLine();
        writeReferenceLines(sequences);
    }

    /**
     * writes reference lines to the file for each annotation that occurs.
     * @param sequences with annotation information
     * @throws IOException
     */
    private void writeReferenceLines(Sequence3[] sequences) throws IOException  {
        // Writes one line per annotation, sequence by sequence in array order. Each annotation
        // gets its own formatter, chosen by `ObjectFactory` from the annotation's type.
        int length = sequences.length;
        for(int i = 0; i < length; i++){
            for(SequenceFeature annotation : sequences[i].getAnnotations()){
                Formatter annotationFormatter = ObjectFactory.createParser(annotation.getType());
                String string = annotationFormatter.format(annotation);
                writer.appendLine(string);
            }
        }
    }



    /**
     * Filled once in the static block; the fixed indexes used throughout this class pick row
     * prefixes and the cancel message.
     */
    private static final String[] strings;

    static {
        // Has 12 slots. The second call starts at the index returned by the first, so the two
        // calls fill consecutive ranges.
        String[] decoded = new String[12];
        int count = unpackStrings(decoded, 0, "", 3, 40);
        unpackStrings(decoded, count, "", 2, 48);
        strings = decoded;
    }

    /**
     * Splits a packed literal into its length-prefixed parts and decodes each part
     * into the target array, starting at index. Returns the next free index.
     */
    private static int unpackStrings(String[] target, int index, String packed, int partLength, int key) {
        // The parts are laid out as part, length character, part, and so on. The first part's
        // length comes from `partLength`, and each later length is read from the character after
        // the previous part. Returns the next free index, or `index` unchanged when `packed` has
        // no characters.
        int position = 0;
        if (packed.length() > 0) while (true) {
            target[index++] = decode(key, toChars(packed.substring(position, position + partLength)));
            position += partLength;
            if (position >= packed.length()) {
                return index;
            }
            partLength = packed.charAt(position);
            position++;
        }
        return index;
    }

    private static char[] toChars(String part) {
        char[] chars = part.toCharArray();
        // A one-character part also gets a fixed XOR before decoding.
        if (chars.length < 2) {
            chars[0] ^= 0x39;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        // Each character is XORed with `key` combined with one of seven masks, chosen by position
        // `i % 7`. The result is interned, so equal decoded texts share one instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 92;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
