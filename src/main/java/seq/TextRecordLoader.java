package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import seq.utilities.NucleotideUtils;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

public class TextRecordLoader extends RecordReader implements SequenceSource {
  private SequenceReader current;
  private boolean mergeExisting = false, cancelled = false, stopped = false,
      listing = false;
  private static String defaultTag, alternateTag;
  private String delimiters = defaultTag;
  private boolean reported = false;
  private int version;

  private static final String[] strings = decryptStrings();

  // Decodes the packed string table, block by block
  private static String[] decryptStrings() {
    String[] strings = new String[11];
    int strIndex = 0;
    String source = "";
    int length = source.length();
    int pivot = 3, index = -1;
    int key = 37;
    boolean lastBlock = false;

    if (length > 0) while (true) {
      index++;
      String fragment = source.substring(index, index + pivot);
      strings[strIndex++] = decode(key, toChars(fragment));

      if ((index += pivot) < length) {
        pivot = source.charAt(index);
        continue;
      }
      if (lastBlock)
        break;

      // The second block has its own key
      source = "";
      length = source.length();
      pivot = '#';
      index = -1;
      key = 72;
      lastBlock = true;
    }

    return strings;
  }

  private static char[] toChars(String fragment) {
    char[] data = fragment.toCharArray();
    if (data.length < 2)
      data[0] ^= 40;
    return data;
  }

  private static String decode(int key, char[] data) {
    for (int i = 0; i < data.length; i++) {
      int mask;

      switch (i % 7) {
      case 0:
        mask = 5;
        break;
      case 1:
        mask = 25;
        break;
      case 2:
        mask = 121;
        break;
      case 3:
        mask = 53;
        break;
      case 4:
        mask = 24;
        break;
      case 5:
        mask = 122;
        break;
      default:
        mask = 40;
        break;
      }

      data[i] = (char) (data[i] ^ (key ^ mask));
    }
    return new String(data).intern();
  }

  public TextRecordLoader(String dir, String name) {
    if (name.endsWith(strings[1])) {
      name = WindowUtils.normalizeName(name);
      if (!(new File(dir, name).exists())) {
        String test = name + strings[2];
        if (new File(dir, test).exists())
          name = test;
      }
    }
    directory = dir;
    fileName = name;
  } // Ends constructor

  public TextRecordLoader(File file) {
    this(file.getParent(), file.getName());
  } // Ends constructor

  @Override
  public void setDirty(boolean alt) {
    if (alt)
      delimiters = alternateTag;
    else
      delimiters = defaultTag;
  } // Ends setDirty method

  public IndexedList readRecords() throws IOException, SizeException,
      StatusException {
    records = new IndexedList();
    parseEntries();
    return records;
  } // Ends readRecords method

  @Override
  public void processRecords(IndexedList ils) throws IOException,
      SizeException, StatusException {
    records = ils;
    mergeExisting = true;
    process();
  } // Ends processRecords method

  @Override
  public void process() throws IOException, SizeException, StatusException {
    int previous = records.size();
    parseEntries();
    int difference = records.size() - previous;
    reportRejected(difference);
    if (isSpecial())
      return;
    if (stopped)
      return;
    parseFile();
  } // Ends process method

  private void parseEntries() throws IOException, SizeException,
      StatusException {
    try {
      checkCapacity();
      open();
      readNextLine();
      while (true) {
        boolean more = readEntry();
        updateProgress();
        if (!more)
          break;
      } // Ends loop to read each entry in turn

    } // Ends try block
    finally {
      closeReader();
    }
  } // Ends parseEntries method

  @Override
  public List<Record2> getEntries() throws IOException, SizeException,
      StatusException {
    List<Record2> entries = new Vector<Record2>(64000);
    setEntries(entries);
    return entries;
  } // Ends getEntries method

  @Override
  public void setEntries(List<Record2> entries) throws IOException,
      SizeException, StatusException {
    listing = true;
    checkCapacity();
    try {
      open();
      readNextLine();
      while (true) {
        boolean more = readEntry();
        if ((more) && (current != null)) {
          ByteRecord record;
          if (cancelled) {
            byte[] value = current.getBytes();
            record = new ByteRecord(value);
          } else
            record = new ByteRecord(current.getName(), current.getBytes());
          entries.add(record);
          accumulate(record);
          records.clear();
        } // Ends if an entry was read
        updateProgress();
        if (!more)
          break;
      } // Ends loop to read each entry in turn
      reportRejected(entries.size());
    } // Ends try block
    finally {
      closeReader();
    }
  } // Ends setEntries method

  @Override
  public void load() {
    cancelled = true;
  } // Ends load method

  @Override
  public void save() {
    stopped = true;
  } // Ends save method

  private void parseFile() throws IOException, SizeException {
    try {
      fileName += strings[1];
      if (!(new File(directory, fileName).exists())) {
        String base = WindowUtils.normalizeName(WindowUtils
            .normalizeName(fileName));
        String test = base + strings[1];
        if (new File(directory, test).exists())
          fileName = test;
      } // Ends if file not found
      checkCapacity();
      open();
      line = "";
      while (true) {
        boolean success = processHeaderLine();
        if (!success)
          break;
      } // Ends loop to process all lines

    } // Ends try block
    catch (FileNotFoundException fnfe) {
      logMessage(fileName, strings[8] + fileName);
    } // Ends catch Block
    finally {
      closeReader();
    }
  } // Ends parseFile method

  private boolean processHeaderLine() throws IOException {
    if (line == null)
      return false;
    while (!(line.startsWith(""))) {
      line = reader.readLine();
      if (line == null)
        return false;
    } // Ends loop to next entry start

    StringTokenizer tokenizer = new StringTokenizer(line, strings[7]);
    String name = tokenizer.nextToken();

    current = records.getByKey(name);
    if (current == null) {
      if (!reported) {
        reported = true;
        logMessage(fileName, strings[3]);
      } // Ends if need to report an unmatched name
      line = reader.readLine();
      return true;
    } // Ends if current object not found

    readByteData();
    return true;
  } // Ends processHeaderLine method

  private boolean readEntry() throws IOException {
    if (line == null)
      return false;
    while (!(line.startsWith(""))) {
      readNextLine();
      if (line == null)
        return false;
    } // Ends loop to next entry start

    try {
      parseEntryLine(line);
      readNotes();
      readData();
      boolean success = accept(current);
      if (success)
        records.add(current);
      else
        current = null;
    } // Ends try block
    catch (FormatException3 fe) {
      super.logMessage(fileName, fe.getMessage());
      current = null;
      readNextLine();
    } // Ends catch for a bad entry
    return true;
  } // Ends readEntry method

  private void parseEntryLine(String entryLine) throws FormatException3 {
    StringTokenizer tk = new StringTokenizer(entryLine, delimiters);
    if (tk.countTokens() < 1)
      throw new FormatException3(strings[9] + entryLine);

    String name = tk.nextToken();
    if (name.equalsIgnoreCase(strings[10]) && tk.hasMoreTokens()) {
      name = extractQuoted(name, entryLine);
    } // Ends if name is enclosed

    if (!mergeExisting) {
      if (records.getByKey(name) != null)
        throw new FormatException3(strings[6] + name);
      current = null;
    } // Ends if not merging with existing members
    else
      current = records.getByKey(name);

    if (current == null) {
      current = new SequenceReader();
      current.setId(name);
    } // Ends if this is an unmatched name

    StringBuffer text = new StringBuffer();
    while (tk.hasMoreTokens()) {
      String token = tk.nextToken();
      if (token.equals(strings[5]))
        handleToken(token, tk, text);
      else if (token.equals(strings[4]))
        handleToken(token, tk, text);
      else
        appendWord(text, token);
    } // Ends while more tokens in the text field

    if (text.length() > 0) {
      String oldLine = current.getText();
      String newText;
      if ((oldLine != null) && (oldLine.length() > 0))
        newText = oldLine + " " + new String(text);
      else
        newText = new String(text);
      current.setText(newText);
    } // Ends if there are any text tokens to store
  } // Ends parseEntryLine method

  private String extractQuoted(String name, String entryLine) {
    try {
      int first = entryLine.indexOf("");
      int second = entryLine.indexOf("", first + 2);
      if ((first < 0) || (second < 0))
        return name;

      String rest = entryLine.substring(first + 1, second).trim();
      if (rest.length() < 1)
        return name;

      name = stripQuotes(rest);
    } // Ends try block
    catch (Exception e) {
      // Keep the original name when the enclosed part cannot be read
    } // Ends catch Block
    return name;
  } // Ends extractQuoted method

  private String stripQuotes(String txt) {
    String stripped = "" + txt;
    String firstMark = "";
    String secondMark = "";

    boolean termsPresent = false;
    if (txt.startsWith(firstMark)
        && txt.lastIndexOf(firstMark) == txt.length() - 1)
      termsPresent = true;
    else if (txt.startsWith(secondMark)
        && txt.lastIndexOf(secondMark) == txt.length() - 1)
      termsPresent = true;

    if (termsPresent) {
      stripped = stripped.substring(1);
      stripped = stripped.substring(0, stripped.length() - 1);
    } // Ends if need to strip the enclosing marks

    return stripped;
  } // Ends stripQuotes method

  private void handleToken(String token, StringTokenizer st,
      StringBuffer entryTxt) {
    if (token.equals(strings[5]) && st.hasMoreTokens()) {
      String value = st.nextToken();
      if (value.equals(strings[4]))
        handleToken(value, st, entryTxt);
      else
        current.setName(value);
    } // Ends if this is the first tag form
    else if (token.equals(strings[4]) && st.hasMoreTokens()) {
      String value = st.nextToken();
      if (value.equals(strings[5]))
        handleToken(value, st, entryTxt);
      else
        current.setLabel(value);
    } // Ends if this is the second tag form
    else if (!token.equals(strings[5]) && !token.equals(strings[4]))
      appendWord(entryTxt, token);
  } // Ends handleToken method

  private void appendWord(StringBuffer text, String word) {
    if (text.length() > 0)
      text.append(" ");
    text.append(word);
  } // Ends appendWord method

  private void readNotes() throws IOException {
    StringBuffer notes = new StringBuffer();
    readNextLine();
    while ((line != null) && (line.startsWith(""))) {
      if (notes.length() > 0)
        notes.append("\n");
      notes.append(line.substring(1));
      readNextLine();
    } // Ends loop to read notes

    if (notes.length() > 0) {
      String oldLine = current.getText();
      if ((oldLine != null) && (oldLine.length() > 0))
        current.setText(oldLine + "\n" + notes);
      else
        current.setText(new String(notes));
    } // Ends if there are any notes to store
  } // Ends readNotes method

  private void readData() throws IOException {
    StringBuffer seq = new StringBuffer();
    while ((line != null) && !line.startsWith("")) {
      appendPrintable(seq, line);
      readNextLine();
    } // Ends loop to read data lines

    if (!current.hasBytes()) {
      String sequence = new String(seq);
      if (current.isReversed())
        sequence = complementReverse(sequence);
      byte[] bases = sequence.getBytes();
      NucleotideUtils.convertUToT(bases);
      current.setBytes(bases);
    }
  } // Ends readData method

  private void appendPrintable(StringBuffer seq, String line) {
    int nChars = line.length();
    for (int i = 0; i < nChars; i++) {
      char ch = line.charAt(i);
      if (!NucleotideUtils.isIupac(ch))
        continue;
      seq.append(ch);
    } // Ends loop to append accepted characters
  } // Ends appendPrintable method

  private void readByteData() throws IOException {
    StringBuffer seq = new StringBuffer();
    line = (reader.readLine()).trim();
    while ((line != null) && !(line.equals("")) && !line.startsWith("")) {
      seq.append(" ").append(line);
      line = reader.readLine();
      if (line != null)
        line = line.trim();
    } // Ends loop to read byte lines

    if (!current.hasRawBytes()) {
      String bytes = new String(seq);
      StringTokenizer tokens = new StringTokenizer(bytes, " ");
      byte[] data = new byte[tokens.countTokens()];
      int i = 0;
      while (tokens.hasMoreTokens())
        data[i++] = (Byte.parseByte(tokens.nextToken()));
      if (current.isReversed())
        data = reverseBytes(data);
      current.setRawBytes(data);
    } // Ends if no existing data
  } // Ends readByteData method

  @Override
  protected int getWorkUnits() {
    return (version < 230 && !listing) ? 4 : 2;
  } // Ends getWorkUnits method

  public void setVersion(int v) {
    version = v;
  } // Ends setVersion method

  static {
    defaultTag = strings[0];
    alternateTag = "";
  } // Ends static initializer

} // Ends TextRecordLoader class
