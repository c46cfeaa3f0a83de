package seq;

import java.io.DataInputStream;
import java.io.IOException;

import seq.app.Application;

public class SectionedDataFile extends FormatProbe {
   private static final String[] STRINGS;

   // Decodes the string table: each chunk is prefixed by its length and XOR-decoded with a per-block key.
   static {
      final String[] decoded = new String[56];
      int count = 0;
      String encoded = "";
      int length = ""
            .length();
      char chunkLength = '$';
      int index = -1;
      if (length > 0) outer:
      while (true) {
         int key = 109;
         index++;
         String chunk = encoded.substring(index, index + chunkLength);
         int stage = -1;
         while (true) {
            final String value = decode(key, toChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((index += chunkLength) < length) {
                     chunkLength = encoded.charAt(index);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((index += chunkLength) < length) {
                     chunkLength = encoded.charAt(index);
                     continue outer;
                  }
                  encoded = "";
                  length = "".length();
                  chunkLength = '\u0004';
                  index = -1;
                  break;
            }
            key = 101;
            index++;
            chunk = encoded.substring(index, index + chunkLength);
            stage = 0;
         }
      }
      STRINGS = decoded;
   }

   private final int headerLength = 28;
   private final String dataTag = STRINGS[35];
   private final String basesTag = STRINGS[47];
   private final String positionsTag = STRINGS[52];
   private final String optionalTag = STRINGS[43];
   private final String channelOrderTag = STRINGS[15];
   private final String colorsTag = STRINGS[36];
   private final int processedTraceNumber = 9;
   private final int rawTraceNumber = 1;
   private char firstChannel;
   private char secondChannel;
   private char thirdChannel;
   private char fourthChannel;
   private byte[] optionalData;
   private int directoryOffset;
   private int entryCount;
   private int rawTraceLength;
   private TraceNode table;
   DirectoryEntry[] entries;
   private final boolean loaded;

   protected SectionedDataFile(final FormatProbe message) {
      fileName = message.getFileName();
      setSource(message.getSource());
      setInput(message.getInput());
      setSize(message.getSize());
      setDataStream(message.getDataStream());
      position = message.getPosition();
      setTraceLength(message.getTraceLength());
      setBaseCount(message.getBaseCount());
      setDisplayName(message.getFileName());
      reset();
      loaded = true;
   }

   @Override
   void readHeader() throws IOException {
      byte[] array = new byte[4];
      getDataStream().readFully(array);
      advance(4);
      String s = new String(array, 0, 4);
      if (!s.equals(STRINGS[9])) {
         throw new IOException(STRINGS[20] + getFileName() + STRINGS[4] + s + STRINGS[24]);
      }
      // Directory entry count and directory offset live at fixed header positions.
      seek(18);
      entryCount = getDataStream().readInt();
      advance(4);
      seek(26);
      directoryOffset = getDataStream().readInt();
      advance(4);
      checkCount(entryCount, 1);
      entries = new DirectoryEntry[entryCount];
      readEntries();
      try {
         setTraceLength(DirectoryEntry.getElementCount(findEntry(STRINGS[35], 9)));
         rawTraceLength = DirectoryEntry.getElementCount(findEntry(STRINGS[35], 1));
      } catch (IOException ex) {
         throw new IOException(STRINGS[6] + getFileName() + STRINGS[0]);
      }
      checkCount(getTraceLength(), 2);
      checkCount(rawTraceLength, 2);
      setBaseCount(DirectoryEntry.getElementCount(findEntry(STRINGS[47], 1)));
      checkCount(getBaseCount(), 2);
      // Four channel letters packed into one int, most significant byte first.
      int packedOrder = DirectoryEntry.getValue(findEntry(STRINGS[15], 1));
      firstChannel = (char) (packedOrder / 16777216);
      secondChannel = (char) (packedOrder / 65536 % 256);
      thirdChannel = (char) (packedOrder / 256 % 256);
      fourthChannel = (char) (packedOrder % 256);
      buildInfo();
   }

   @Override
   void readData() throws IOException {
      try {
         readBases();
         readIndex();
         readOptionalData();
         if (rawTraceLength > 0) {
            if (Application.getSequenceDoc().isTraceEnabled()) {
               buildTable();
            }
         }
         buildDefaultTable();
      } finally {
         closeStream();
      }
   }

   private void readBases() throws IOException {
      try {
         seek(DirectoryEntry.getDataOffset(findEntry(STRINGS[47], 1)));
         checkCount(blockSize, 1);
         bases = new byte[blockSize];
         getDataStream().readFully(bases, 0, blockSize);
         advance(blockSize);
      } catch (IOException ex) {
         throw new IOException(STRINGS[21] + getFileName());
      }
   }

   private void readOptionalData() {
      try {
         seek(DirectoryEntry.getDataOffset(findEntry(STRINGS[43], 1)));
         checkCount(blockSize, 1);
         optionalData = new byte[blockSize];
         getDataStream().readFully(optionalData, 0, blockSize);
         advance(blockSize);
         hasOptionalData = true;
      } catch (Exception ex) {
         hasOptionalData = false;
         optionalData = null;
      }
   }

   @Override
   protected byte[] getData() {
      return optionalData;
   }

   private void checkCount(final int count, final int elementSize) throws IOException {
      if (count < 0 || (long) count * elementSize > getSize()) {
         throw new IOException("Invalid element count " + count + " in " + getFileName());
      }
   }

   private void readIndex() throws IOException {
      try {
         seek(DirectoryEntry.getDataOffset(findEntry(STRINGS[52], 1)));
         basePositions = new int[getBaseCount()];
         final DataInputStream stream = getDataStream();
         for (int i = 0; i < getBaseCount(); ++i) {
            basePositions[i] = stream.readUnsignedShort();
         }
         advance(getBaseCount() * 2);
      } catch (IOException ex) {
         throw new IOException(STRINGS[30] + getFileName());
      }
   }

   @Override
   boolean hasTable() {
      return table != null && (table.getLength() > 0);
   }

   @Override
   TraceNode getTable() {
      return table;
   }

   private void buildTable() throws IOException {
      try {
         maxValue = -1;
         final int number = 1;
         final int length = rawTraceLength;
         loadSection(number, length, firstChannel, 0);
         loadSection(number, length, secondChannel, 1);
         loadSection(number, length, thirdChannel, 2);
         loadSection(number, length, fourthChannel, 3);
         table = new TraceNode(traceA, traceC, traceG, traceT);
      } catch (IOException ex) {
         final IOException error = new IOException(STRINGS[12] + getFileName());
         error.initCause(ex);
         error.printStackTrace(System.out);
         Application.reportError(error, STRINGS[17], null);
      }
   }

   private void buildDefaultTable() throws IOException {
      try {
         maxValue = -1;
         final int number = 9;
         final int length = getTraceLength();
         loadSection(number, length, firstChannel, 0);
         loadSection(number, length, secondChannel, 1);
         loadSection(number, length, thirdChannel, 2);
         loadSection(number, length, fourthChannel, 3);
      } catch (IOException ex) {
         final IOException error = new IOException(STRINGS[13] + getFileName());
         error.initCause(ex);
         throw error;
      }
   }

   private void loadSection(final int n, final int n2, final char c, final int n3) throws IOException {
      try {
         final short[] array = new short[n2];
         switch (c) {
            case 65:
            case 97:
               traceA = array;
               break;
            case 67:
            case 99:
               traceC = array;
               break;
            case 71:
            case 103:
               traceG = array;
               break;
            default:
               traceT = array;
               break;
         }
         final int offset = DirectoryEntry.getDataOffset(findEntry(STRINGS[35], n + n3));
         seek(0);
         seek(offset);
         final DataInputStream stream = getDataStream();
         for (int i = 0; i < n2; ++i) {
            final short value = stream.readShort();
            // Negative samples are clamped to zero.
            array[i] = ((value >= 0) ? value : 0);
            if (array[i] > maxValue) {
               maxValue = array[i];
            }
         }
         advance(getTraceLength() * 2);
      } catch (IOException ex) {
         throw new IOException(STRINGS[26] + getFileName() + "");
      }
   }

   private void readEntries() throws IOException {
      try {
         seek(directoryOffset);
         final DataInputStream stream = getDataStream();
         for (int i = 0; i < entryCount; ++i) {
            final DirectoryEntry entry = new DirectoryEntry(this);
            DirectoryEntry.read(entry, stream);
            entries[i] = entry;
         }
      } catch (IOException ex) {
         throw new IOException(STRINGS[19] + getFileName());
      }
   }

   private String formatVersion(final int n) {
      final String version = readVersion(STRINGS[49], n);
      if (version == "") {
         return "";
      }
      return version + " " + readTriple(STRINGS[7], n);
   }

   private String readVersion(final String s, final int n) {
      try {
         seek(DirectoryEntry.getEntryOffset(findEntry(s, n)) + 20);
         final int unsignedShort = getDataStream().readUnsignedShort();
         position += 2;
         final byte first = getDataStream().readByte();
         position++;
         final byte second = getDataStream().readByte();
         position++;
         return "" + unsignedShort + "" + ((first < 10) ? "" : "") + first + "" + ((second < 10) ? "" : "") + second;
      } catch (Throwable t) {
         return "";
      }
   }

   private String readTriple(final String s, final int n) {
      try {
         seek(DirectoryEntry.getEntryOffset(findEntry(s, n)) + 20);
         final byte first = getDataStream().readByte();
         ++position;
         final byte second = getDataStream().readByte();
         ++position;
         final byte third = getDataStream().readByte();
         ++position;
         return "" + ((first < 10) ? "" : "") + first + "" + ((second < 10) ? "" : "") + second + "" + ((third < 10) ? "" : "") + third;
      } catch (Throwable t) {
         return "";
      }
   }

   private DirectoryEntry findEntry(final String s, final int n) throws IOException {
      for (int i = 0; i < entryCount; ++i) {
         final DirectoryEntry entry = entries[i];
         if (n == DirectoryEntry.getNumber(entry) && s.equals(DirectoryEntry.getName(entry))) {
            return entry;
         }
      }
      throw new IOException(STRINGS[6] + getFileName() + STRINGS[3] + s + STRINGS[34] + n);
   }

   private void buildInfo() {
      final StringBuffer sb = new StringBuffer();
      appendColors(STRINGS[36], sb, STRINGS[42]);
      appendVersion(STRINGS[2], sb, STRINGS[11]);
      appendEntry(STRINGS[50], 1, sb, STRINGS[14]);
      appendEntry(STRINGS[5], 1, sb, STRINGS[45]);
      appendEntry(STRINGS[16], 1, sb, STRINGS[46]);
      appendEntry(STRINGS[38], 1, sb, STRINGS[48]);
      appendEntry(STRINGS[37], 1, sb, STRINGS[29]);
      appendEntry(STRINGS[32], 1, sb, STRINGS[27]);
      appendEntry(STRINGS[39], 1, sb, STRINGS[44]);
      appendEntry(STRINGS[54], 1, sb, STRINGS[31]);
      appendEntry(STRINGS[53], 1, sb, STRINGS[41]);
      appendEntry(STRINGS[33], 1, sb, STRINGS[10]);
      appendLine(STRINGS[22], formatVersion(1), sb);
      appendLine(STRINGS[40], formatVersion(2), sb);
      appendEntry(STRINGS[32], 2, sb, STRINGS[1]);
      appendEntry(STRINGS[25], 2, sb, STRINGS[55]);
      if (sb.length() > 0) {
         this.info = sb.toString().getBytes();
      } else {
         this.info = new byte[0];
      }
   }

   private void appendEntry(final String s, final int n, final StringBuffer sb, final String s2) {
      DirectoryEntry entry;
      int dataSize;
      int elementType;
      try {
         entry = this.findEntry(s, n);
         dataSize = DirectoryEntry.getDataSize(entry);
         elementType = DirectoryEntry.getElementType(entry);
      } catch (IOException ex) {
         return;
      }
      if (dataSize < 1) {
         return;
      }
      // Values of up to four bytes are stored inline in the directory entry.
      if (dataSize > 4) {
         seek(DirectoryEntry.getDataOffset(entry));
      } else {
         seek(DirectoryEntry.getEntryOffset(entry) + 20);
      }
      this.appendLine(s2, this.readValue(s, elementType, dataSize), sb);
   }

   private void appendLine(final String s, final String s2, final StringBuffer sb) {
      if (s2 != null) {
         final String trim = s2.trim();
         if (trim.length() > 0) {
            sb.append(s);
            sb.append(trim);
            sb.append("\n");
         }
      }
   }

   private String readValue(final String s, final int n, final int n2) {
      String s2 = null;
      try {
         if (n == 18 || n == 2) {
            int n3 = n2;
            if (n2 != 4) {
               n3 = getDataStream().readUnsignedByte();
               ++position;
            }
            final byte[] array = new byte[n3];
            getDataStream().readFully(array, 0, n3);
            position += n3;
            s2 = new String(array);
            return s2;
         } else if (n == 7) {
            return "" + getDataStream().readFloat();
         }
         final String string = STRINGS[8] + s + STRINGS[51] + n + STRINGS[23] + n2 + STRINGS[18] + getFileName();
         System.err.println(string);
         Application.printLine(string);
         return s2;
      } catch (IOException ex) {
         reset();
      }
      return null;
   }

   private void appendColors(final String s, final StringBuffer sb, final String str) {
      try {
         seek(DirectoryEntry.getDataOffset(findEntry(s, 1)));
         final int n = getDataStream().readShort();
         final int n2 = getDataStream().readShort();
         final int n3 = getDataStream().readShort();
         final int n4 = getDataStream().readShort();
         position += 8;
         sb.append(str);
         sb.append(firstChannel + "" + n + "");
         sb.append(secondChannel + "" + n2 + "");
         sb.append(thirdChannel + "" + n3 + "");
         sb.append(fourthChannel + "" + n4 + "\n");
      } catch (IOException ex) {
      }
   }

   private void appendVersion(final String s, final StringBuffer sb, final String s2) {
      try {
         seek(DirectoryEntry.getEntryOffset(findEntry(STRINGS[2], 1)) + 20);
         final int unsignedShort = getDataStream().readUnsignedShort();
         position += 2;
         if (unsignedShort >= 0 && unsignedShort <= 4048) {
            sb.append(s2 + unsignedShort + "\n");
         } else {
            System.err.println(STRINGS[28] + unsignedShort + "\n");
         }
      } catch (IOException ex) {
      }
   }

   private static char[] toChars(final String str) {
      final char[] charArray = str.toCharArray();
      if (charArray.length < 2) {
         charArray[0] ^= 6;
      }
      return charArray;
   }

   // XORs each char with the key combined with a seven-entry rotating mask.
   private static String decode(final int key, final char[] c) {
      for (int i = 0; i < c.length; i++) {
         final int mask;
         switch (i % 7) {
            case 0:
               mask = 17;
               break;
            case 1:
               mask = 27;
               break;
            case 2:
               mask = 11;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 24;
               break;
            case 5:
               mask = 98;
               break;
            default:
               mask = 6;
               break;
         }
         c[i] = (char) (c[i] ^ (key ^ mask));
      }
      return new String(c).intern();
   }
}
