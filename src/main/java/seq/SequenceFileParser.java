package seq;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

/**
 * SequenceFileParser is responsible for the logical organisation of a sequence
 * database file into a format that is amenable for manipulation in memory at
 * run-time.
 */
public class SequenceFileParser extends FileSizeCheck {
    private NodeRegistry dataSet;
    private BufferedReader reader;
    private int sequenceCount = -1;
    private int alignmentLength = -1;
    private String currentLine;
    private StringTokenizer tokenizer;
    private StatusMessageInterface statusMessages;
    private final String emptyString = "";
    private MessageCollector messageLog; // errors and warnings found in file
    private int lineNumber;
    private static final String[] strings;

    static {
        String[] decoded = new String[28];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int position = -1;
        if (encodedLength > 0) outer: while (true) {
            int key = 92;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toXorChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\f';
                        position = -1;
                        break;
                }
                key = 103;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

    public SequenceFileParser(String directory, String fileName)
                       throws SizeException {
        this.directory = directory;
        this.fileName = fileName;
        checkCapacity();
        statusMessages = Application.getStatusMessageInterface();
        messageLog = new MessageCollector();
    }

    public NodeRegistry getDataSet() { return dataSet; }

    public void parse() throws SizeException, IOException, FormatException3 {
        lineNumber = 0;
        try { openReader(new File(directory, fileName));
              dataSet = new NodeRegistry();
              dataSet.setName(fileName);
              readHeader();
              // skip the two lines following the header
              currentLine = readLine();
              currentLine = readLine();
              for (int i = 0; i < sequenceCount; i++) {
                  ExtendedRecord sequenceRecord = readSequence();
                  dataSet.addTree(sequenceRecord); } readAllEntries();
              applyDatesToEntries(); }
        catch (RuntimeException e) {
            Application.logError(e, strings[27] + this.fileName, null);
            throw new FormatException3(strings[0xf] + lineNumber); }
        finally { closeReader(); } }

    private void openReader(File file) throws FileNotFoundException {
        try { reader = new BufferedReader(new FileReader(file)); }
        catch (FileNotFoundException exception) {
            throw new FileNotFoundException
                (strings[0x18] + fileName + emptyString); } }

    private String readLine() throws IOException {
                //use lineNumber for error cases.
                try { lineNumber++;  return reader.readLine(); }
                catch (IOException exception) {
                    throw new IOException(strings[1] + fileName +
                                                strings[0x16] + lineNumber); } }

    private void readHeader() throws IOException {
                           currentLine = readLine();
                           StringTokenizer headerTokens = new StringTokenizer(currentLine);
                           headerTokens.nextToken();
                           sequenceCount = new Integer(headerTokens.nextToken());
                           alignmentLength = new Integer(headerTokens.nextToken());      }

    protected int getSequenceCount() throws IOException {
                                                        // read if necessary.
                           if(reader == null) { openReader(new
                                   File(directory, fileName));  readHeader();
                                   closeReader(); }
                           return sequenceCount; }

    protected int getAlignmentLength() throws IOException {
                                                        // read if necessary.
                            if(reader == null) {
                                    openReader(new File(directory, fileName));
                                    readHeader();
                                    closeReader(); }
                        return alignmentLength; }

    private ExtendedRecord readSequence() throws IOException, FormatException3 {
        ExtendedRecord sequenceRecord = new ExtendedRecord();
        readSequenceData(sequenceRecord);
        readQualityValues(sequenceRecord);
        readAnnotations(sequenceRecord);
        readTagArray(sequenceRecord);
        readRecords(sequenceRecord);
        statusMessages.showDefaultIndicator();
        return sequenceRecord;
    }

    private void readSequenceData(ExtendedRecord sequenceRecord)
                          throws IOException, FormatException3 {
        skipBlankLines();
        expectKeyword(strings[0]);
        sequenceRecord.setName(readString());
        int dataLength = nextInt();
        sequenceRecord.setDataLength(dataLength);
        sequenceRecord.setIndex2(nextInt());
        sequenceRecord.setLength(nextInt());
        sequenceRecord.setBlank(readString().equals(""));
        StringBuffer dataBuffer = new StringBuffer(dataLength);
        currentLine = readLine();
        // data runs until the next empty line
        while ((currentLine != null) && (currentLine.length() > 0)) {
            dataBuffer.append(currentLine);
            currentLine = readLine();
        }
        if (dataLength != dataBuffer.length())
            throw new FormatException3(strings[0xb] + sequenceRecord.getName() +
                    strings[0xe] + dataLength + strings[0x12] + dataBuffer.length() + "\n");
        sequenceRecord.setData(new String(dataBuffer).getBytes());
    }

    private void skipBlankLines() throws IOException {
        while (!((currentLine != null) && (currentLine.trim().length() >= 1)))
            currentLine = readLine();
    }

    private void readQualityValues(ExtendedRecord sequenceRecord)
                          throws IOException, FormatException3 {
        currentLine = readLine();
        skipBlankLines();
        expectKeyword(strings[10]);
        byte[] values = new byte[sequenceRecord.getDataLength()];
        int valueCount = 0;
        currentLine = readLine();
        while ((currentLine != null) && (currentLine.length() > 0)) {
            tokenizer = new StringTokenizer(currentLine);
            while (tokenizer.hasMoreTokens()) {
                values[valueCount] = nextByte();
                valueCount++;
            }
            currentLine = readLine();
        }
        byte[] readValues = new byte[valueCount];
        System.arraycopy(values, 0, readValues, 0, valueCount);
        sequenceRecord.setQuality(readValues);
    }

    private void readAnnotations(ExtendedRecord sequenceRecord)
                          throws IOException, FormatException3            {
                    int annotationCount = sequenceRecord.getIndex2();
                        for (int i = 0; i < annotationCount; i++) {
                                currentLine = readLine();
                                         skipBlankLines();
                                expectKeyword(strings[4]);
            SequenceReader annotation = new SequenceReader();
                     annotation.setIdentifier(readString());
                         annotation.setBlank
                      (readString().equals(emptyString));
               annotation.setStart(nextInt());
               sequenceRecord.addChild(annotation);  }    }

                           private void readTagArray
                (ExtendedRecord sequenceRecord)
            throws IOException, FormatException3 {
                            int tagCount =
                     sequenceRecord.getLength();
              SequenceTag[] tags =
                     new SequenceTag[tagCount];
          for (int i = 0; i < tagCount; i++) {
                          currentLine = readLine();
                     expectKeyword(strings[0xC]);
                      int position1 = nextInt();
                      int position2 = nextInt();
               String tagType = readString();
            tags[i] = new SequenceTag
               (tagType, position1, position2); }
                                             sequenceRecord.setItems(tags);  }

            private void readRecords
                    (ExtendedRecord sequenceRecord) throws
                        IOException, FormatException3 {

        int annotatedRecordCount = sequenceRecord.getIndex2();
                     for (int i = 0; i < annotatedRecordCount; i++) {
                       readRecord(sequenceRecord);
                       statusMessages.showDefaultIndicator();
                         }
            currentLine = readLine();
                           if((currentLine != null) &&
                           (currentLine.length() < 1))
            currentLine = readLine();  }

            private void readRecord(ExtendedRecord sequenceRecord)
                                throws IOException, FormatException3 {
                            while (!currentLine.startsWith(strings[0x17]))
                                         currentLine = readLine();

            expectKeyword(strings[0x17]);
                       String annotation = readString();
               SequenceReader record1 =
               sequenceRecord.findChild(annotation);
            if (record1 == null) {
             throw new FormatException3(strings[6] +
                           annotation + strings[2] + strings[4] +
                                                strings[0x15]);
        }
            int dataLength = nextInt();
            record1.setDataLength(dataLength);
            record1.setWidth(nextInt());
            record1.setHeight(nextInt());

            StringBuffer dataBuffer = new StringBuffer(dataLength);

                          currentLine = readLine();
                          while((currentLine != null) &&
                           (currentLine.length() > 0)) {
                           dataBuffer.append(currentLine);
                                          currentLine = readLine(); }

                                  record1.setData(new String(dataBuffer).getBytes());
                if(dataLength != dataBuffer.length())
                    throw new
                        FormatException3(strings[0xb] + annotation +
                                   strings[0xe] + dataLength +
                                 strings[0x12] + dataBuffer.length() +
                                                  "\n");

              currentLine = readLine();   skipBlankLines();
                       expectKeyword(strings[7]);
                   record1.setClipStart(nextInt());
                   record1.setClipEnd(nextInt());
                   record1.setAlignStart(nextInt());
               record1.setAlignEnd(nextInt());
            currentLine = readLine();
                                            if(currentLine.length() > 0) {
               expectKeyword(strings[0x11]);  while (tokenizer.hasMoreTokens()) {
            String tokenKey = tokenizer.nextToken();
                   if(tokenKey.equals(strings[8])) {
               record1.setLabel(tokenizer.nextToken());
                                      continue; }

                      if(tokenKey.equals(strings[0x19]))
                                        record1.setName(tokenizer.nextToken()); } }
                                   int monomerCount = record1.getWidth()
                                 + record1.getHeight();
                                            for (int i = 0; i < monomerCount;
                                         i++) { appendEntry(record1); } }

                  private void
                         appendEntry(SequenceReader record1)
                            throws FormatException3, IOException {
                                      SequenceFeature readEntry = readEntry();
                                if(readEntry != null) {
                       record1.addFeature(readEntry); } }

             private SequenceFeature readEntry() throws IOException,
                                 FormatException3 {
                                    // skip empty lines and continuation lines
                                    while (true) {
              if(currentLine == null) return null;
                    if((currentLine.length() > 0)
                    && (!currentLine.equals(emptyString))
                      && (currentLine.startsWith(strings[0x11])
                                                        == false))
                              break;
                      currentLine = readLine(); }

                    Vector entryVector = new Vector();
                            entryVector.add(currentLine);
         do {
                              currentLine = readLine();
                    entryVector.add(currentLine);    }
                    while (!currentLine.equals(emptyString));
                                   int entryLength = entryVector.size();
                                        String[] entryLines =
                                  new String[entryLength];
                              entryVector.copyInto(entryLines);
                return TrackFileFactory.createModel
                                       (20).parse
                                       (entryLines); }

                           private void readAllEntries()
                   throws FormatException3, IOException {
                             SequenceFeature entry;
                           do { entry = readEntry();
                   if(entry != null) {
                              String entryKey = entry.getKey();
            if(entryKey.equals(strings[0x13]))
                                   { dataSet.findTree(entry.getLabel())
                                                   .addFeature(entry); }
                else { dataSet.addHandler(entry); } } }
                        while(entry != null); }

                           void applyDatesToEntries() {
                    FeatureList entryList =
                         dataSet.getHandlers();
                          for (int i = 0; i < entryList.size(); i++) {
                                 SequenceFeature currentEntry =
                                entryList.elementAt(i);
                                        String entryKey = currentEntry.getType();
          if(!entryKey.equalsIgnoreCase(strings[26]) ||
                                !currentEntry.getSource().equalsIgnoreCase(strings[9])) {
                        continue; }
                        Date entryDate = currentEntry.getDate();
                            RecordList sequenceRecords = dataSet.getTrees();
             int sequenceRecordCount = sequenceRecords.size();
            for (int j =
                 0; j < sequenceRecordCount;
                                    j++) { sequenceRecords.get(j)
                                           .setDate(entryDate); } return; } }

             private void closeReader() {
                    try { if(reader != null){
                             reader.close();  reader = null; } }
                        catch(IOException exception) {
                                                    messageLog.addMessage
                                                     (dataSet.getName(),
                   strings[0x10] + fileName + strings[0x5]); } }

            public MessageCollector getMessageLog() {
                                                     return messageLog; }

                           private String firstToken() {
                           tokenizer = new StringTokenizer(currentLine);
                                                 return nextToken(); }

        private byte nextByte() { return Byte.parseByte(nextToken());  }
        private int nextInt() { return Integer.parseInt(nextToken());  }
        private String nextToken() { return tokenizer.nextToken();  }

        private String readString() { return nextToken();  }

        private void expectKeyword
           (String keyword) throws FormatException3 {
              String gotKeyword;
              try { gotKeyword = firstToken(); }
                              catch
                        (RuntimeException exception) {
           String errorMessage = strings[3] + keyword + strings[0x16] + lineNumber;
                  throw new FormatException3(errorMessage);
              }
            if (!gotKeyword.equals(keyword)) {
                          throw new FormatException3
                              (strings[0x14] + keyword +
                              strings[0xd] + gotKeyword + emptyString);    } }

           @Override
           protected int getWorkUnits()
            {   return 4;   }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
