package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import seq.utilities.DateFormatter;
import seq.utilities.SafeFileWriter;

/**
 *  Writer for sequence files.
 **/

public class SequenceWriter2 extends BaseWriter2 {
    private SequenceEntry[] records;
    private final int lineWidth = 60;
    private SafeFileWriter writer;

    /**
     *  Create the writer.
     **/

    public SequenceWriter2(final String config, final int lock) {
        super(config, lock);
    }

    /**
     *  Write a sequence file.
     *
     *  @param  records  sequence entries to write.
     *  @param  seqPath  path to write out.
     *  @param  encode   encoding scheme to use.
     *  @param  conn     database connection.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    @Override
    void write(final SequenceEntry[] records, final String seqPath,
               final String encode, final Connection conn)
            throws IOException, FormatException3, StatusException {
        // Store the records for use internally.  Open the writer,
        // write the file and close it.

        this.records = records;

        try {
            this.writer = this.openWriter(seqPath, encode);
            this.writeFile();
            this.finishWrite();
        }

        finally {
            this.closeWriter();
        }
    }

    /**
     *  Open the file writer.
     *
     *  @param  seqPath  path to write out.
     *  @param  encode   encoding scheme to use.
     *
     *  @return  safe file writer stream.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    private SafeFileWriter openWriter(final String seqPath,
                                      final String encode) throws IOException {
        // Construct the file location and if the path doesn't
        // exist, construct it.

        File stream = FileNames.getConfigFile(seqPath);

        if (!stream.exists()) {
            stream.mkdirs();
        }

        // Create from a file writer with the necessary names.

        return (new SafeFileWriter(stream.getPath(), encode));
    }

    /**
     *  Close the file writer.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    private void closeWriter() throws IOException {
        // If the writer is not active (null), then skip the rest.

        if (this.writer == null) {
            return;
        }

        // Close the writer.  If this does not work, report it.

        if (!this.writer.close()) {
            this.reportError(strings[3] +
                             FileNames.appendTypeSuffix(getTitle(), 40) +
                             strings[29]);
        }

        this.writer = null;
    }

    /**
     *  Write the contents of the file and close it.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    private void writeFile() throws IOException {
        String typeLine = strings[17];
        this.writer.writePair(strings[2], typeLine);
        this.writeDescription();
        this.writeVersion();
        this.writeComments();
        this.writeSequenceCount();
        this.writeMaxLength();
        this.writeStart();
        this.writeEnd();
        this.writeSequences();
        this.writeSequence();
        this.writeQuality();
        this.writeFeatures();
        this.closeWriter();
    }

    /**
     *  Write the description.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeDescription() throws IOException {
        String descriptionLine = strings[21];
        this.writer.writePair(descriptionLine, getTitle());
    }

    /**
     *  Write the version.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    private void writeVersion() throws IOException {
        String versionNumber = Integer.toString(getVersion());
        String versionLine = strings[22];
        this.writer.writePair(versionLine, versionNumber);
    }

    /**
     *  Write the comments.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeComments() throws IOException {
        // Write the comment start.

        this.writer.appendLine(strings[5]);

        // If the comment is not blank, then write it out.

        String comments = getComments();

        try {
            if (comments.trim().length() > 0) {
                this.writer.appendLine(comments);
            }
        } catch (IOException ex) {
            throw asIOException(ex);
        }

        // Write the comment ending.
        
        this.writer.appendLine(strings[23]);
    }

    /**
     *  Write the sequence count.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeSequenceCount() throws IOException {
        // Write the total count.

        String sequenceCount = Integer.toString(getSequenceCount());
        String sequenceCountLine = strings[12];
        this.writer.writePair(sequenceCountLine, sequenceCount);
    }

    /**
     *  Write the sequences section of the file.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeSequences() throws IOException {
        this.writer.appendLine(strings[4]);

        // Process the sequences record table.  If there are no
        // records go directly to the end statement.

        if (getSequenceCount() > 0) {
            for (int i = 0; i < getSequenceCount(); i++) {
                // Write the key information of the entry.

                this.writer.writeBlankLine();
                this.writer.appendLine(strings[16]);
                this.writer.writePair(strings[11],
                                      this.records[i].getDescription());
                if (this.records[i].isAlignment()) {
                    this.writer.appendLine(strings[25]);
                }

                // Write statistics out.

                this.writer.writePair(strings[1],
                                      Integer.toString(this.records[i].
                                                       startIndex + 1));
                this.writer.writePair(strings[14],
                                      Integer.toString(this.records[i].
                                                       endIndex + 1));
                this.writer.writePair(strings[19],
                                      Integer.toString(this.records[i].count +
                                                       1));
                this.writer.writePair(strings[26],
                                      (this.records[i].isComplete()) ?
                                      strings[30] :
                                      strings[27]);

                // Write lock status out.

                this.writer.writePair(strings[8],
                                      (this.records[i].isLocked()) ?
                                      strings[30] :
                                      strings[27]);

                // Process positions.
                
                this.writer.appendLine(strings[15]);
                this.writeNumbers(this.records[i].getPositions());
                this.writer.appendLine(strings[9]);
                this.writer.appendLine(strings[18]);
                this.writer.writeBlankLine();
            }
        }

        this.writer.appendLine(strings[31]);
    }

    /**
     *  Write a list of numbers, several per line.
     *
     *  @param  numbers  list of the numbers (null if none).
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    private void writeNumbers(final int[] numbers) throws IOException {
        // If an array has been specified, then construct a buffer to
        // hold the information.

        try {
            if (numbers == null) {
                return;
            }

            StringBuffer buffer = new StringBuffer();

            // Process the array.

            for (int i = 0; i < numbers.length; i++) {
                // Add an entry.  If the length of the buffer has hit, then
                // output it and reset the buffer.
                
                buffer.append(numbers[i]).append(" ");
                if (buffer.length() >= this.lineWidth) {
                    this.writer.appendLine(new String(buffer));
                    buffer.setLength(0);
                }
            }
            
            // If there is anything still in the buffer, then write it
            // out.
            
            if (buffer.length() > 0) {
                this.writer.appendLine(new String(buffer));
            }
        } catch (IOException ex) {
            throw asIOException(ex);
        }
    }

    /**
     *  Write the sequence maximum length.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeMaxLength() throws IOException {
        // Write the maximum length.

        String maximumLength = Integer.toString(getMaxLength());
        String maximumLengthLine = strings[10];
        this.writer.writePair(maximumLengthLine, maximumLength);
    }

    /**
     *  Write the sequence start.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeStart() throws IOException {
        String start = DateFormatter.format(getStartTime());
        String startLine = strings[20];
        this.writer.writePair(startLine, start);
    }

    /**
     *  Write the sequence end.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeEnd() throws IOException {
        String finished = DateFormatter.format(getEndTime());
        String endLine = strings[6];
        this.writer.writePair(endLine, finished);
    }

    /**
     *  Write the sequence.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeSequence() throws IOException {
        this.writer.appendLine(strings[0]);
        char[] data = getSequenceData();

        // Process the sequence, writing it out in lines.

        StringBuffer buffer = new StringBuffer();
        
        if (data.length > 0) {
            for (int i = 0;;) {
                // If the length of the buffer has hit or the data is
                // exhausted, then output it and reset the buffer.
                
                if ((buffer.length() >= this.lineWidth) || (i >= data.length)) {
                    this.writer.appendLine(new String(buffer));
                    buffer = new StringBuffer();
                }
                
                if (i >= data.length) {
                    break;
                }
                
                buffer.append(data[i++]);
            }
        }
        
        this.writer.appendLine(strings[24]);
        this.writer.writeBlankLine();
    }

    /**
     *  Write the sequence quality.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeQuality() throws IOException {
        this.writer.appendLine(strings[13]);
        byte[] data = getQuality(false);

        // Process the sequence quality, writing it out in lines.

        StringBuffer buffer = new StringBuffer();
        
        if (data.length > 0) {
            for (int i = 0;;) {
                // If the length of the buffer has hit or the data is
                // exhausted, then output it and reset the buffer.
                
                if ((buffer.length() >= this.lineWidth) || (i >= data.length)) {
                    this.writer.appendLine(new String(buffer));
                    buffer = new StringBuffer();
                }
                
                if (i >= data.length) {
                    break;
                }
                
                buffer.append(data[i++] + " ");
            }
        }
        
        this.writer.appendLine(strings[28]);
        this.writer.writeBlankLine();
    }

    /**
     *  Write the feature table.
     *
     *  @exception  IOException  if an IO error occurred.
     **/

    void writeFeatures() throws IOException {
        FeatureList features = getFeatures();
        prepareFeatures(features);

        // Process the feature table.  Each entry is formatted and
        // written out.

        Formatter parse =
            ObjectFactory.createParser(strings[7]);

        for (SequenceFeature entry : features) {
            this.writer.appendLine(parse.format(entry));
        }
    }

    /**
     *  @return  always <code>true</code>.
     **/

    @Override
    boolean isComplete() {
        return (true);
    }

    /////////////////////////////////////////////////////////////////////
    // ERROR HANDLING METHODS.                                         //
    /////////////////////////////////////////////////////////////////////

    /**
     *  Return the given exception unchanged.
     *
     *  @param  ex  original exception.
     *
     *  @return  the same exception.
     **/

    private static IOException asIOException(final IOException ex) {
        return (ex);
    }

    /**
     *  Convert a string into a character array.  A single character
     *  is masked.
     *
     *  @param  key  string to convert.
     *
     *  @return  character array.
     **/

    private static char[] toChars(String key) {
        char[] data = key.toCharArray();
        if (data.length < 2) {
            data[0] = (char)(data[0] ^ 0x58);
        }

        return (data);
    }

    /**
     *  Decode the characters by XOR with the cypher code and a
     *  position dependent mask.
     *
     *  @param  cypher  cypher code.
     *  @param  key     characters to convert.
     *
     *  @return  converted string.
     **/

    private static String decryptString(int cypher, char[] key) {
        for (int i = 0; i < key.length; i++) {
            int mask;
            switch (i % 7) {
                case 0: mask = 37; break;
                case 1: mask = 11; break;
                case 2: mask = 121; break;
                case 3: mask = 109; break;
                case 4: mask = 76; break;
                case 5: mask = 14; break;
                default: mask = 88;
            }

            key[i] = (char)(key[i] ^ (cypher ^ mask));
        }

        return (new String(key).intern());
    }

    private static final String[] strings;
    static {
        // The first literal is decoded with code 6, the second with
        // code 121.  Each element is preceded by its length.

        String[] initStrings = new String[32];
        int index = 0;
        String literal = "";
        int initLength = "".length();
        int stringLength = 24;
        int stringIndex = -1;
        int code = 6;
        if (initLength > 0) while (true) {
            stringIndex++;
            String element = literal.substring(stringIndex, stringIndex + stringLength);
            initStrings[index++] = decryptString(code, toChars(element));

            stringIndex += stringLength;
            if (stringIndex < initLength) {
                stringLength = literal.charAt(stringIndex);
            }
            else if (code == 6) {
                literal = "";
                initLength = "".length();
                stringIndex = -1;
                stringLength = 4;
                code = 121;
            }
            else {
                break;
            }
        }

        strings = initStrings;
    }
}
