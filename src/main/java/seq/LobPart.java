/*
 * Represents one storage page of a split object, holding a header with start and end values ahead
 * of its data. open rebuilds a part from an existing page buffer through init. create followed by
 * begin writes a fresh header into a buffer from storage. writeFrom and readInto move at most
 * remaining bytes and shrink that count, and writeTo stores the buffer as page getId(). After
 * open, remaining stays zero until skipHeader sets it, so skipHeader must run before readInto.
 */
package seq;

import java.sql.SQLException;

public class LobPart extends Datum {
  private final Session storage;
  
  private DataBuffer writer;
  
  private int start;
  
  private int end;
  
  private int remaining;
  
  private static final String[] names = new String[2];
  
  static  {
    String[] a = names;
    int f = 0;
    String b = "";
    int be = b.length();
    int g = 18;
    int i = -1;
    if (be > 0) while (true) {
      ++i;
      String d = decode(1, toChars(b.substring(i, i + g)));
      a[f++] = d;
      if ((i += g) >= be)
        break; 
      g = b.charAt(i);
    } 
  }
  
  private LobPart(Session storage, int id, int start, int end) {
    setId(id);
    this.storage = storage;
    this.start = start;
    this.end = end;
  }
  
  static LobPart open(Session storage, DataBuffer reader, int id) {
    LobPart part = new LobPart(storage, id, 0, 0);
    part.writer = reader;
    part.init();
    return part;
  }
  
  static LobPart create(Session storage, int id, int start, int end) {
    return new LobPart(storage, id, start, end);
  }
  
  private void init() {
    // Rewinds the buffer and skips the type byte and short field to recover start and end.
    this.writer.reset();
    this.writer.readByte();
    this.writer.readShortInt();
    this.start = this.writer.readInt();
    this.end = this.writer.readInt();
  }
  
  @Override
  public int length2(Row row) {
    return this.storage.getPageSize();
  }
  
  void begin() {
    this.writer = this.storage.createData();
    // The layout must match what init reads back: type byte 8, a zero short field, then start and
    // end. remaining becomes the page size minus whatever the header took.
    this.writer.writeByte((byte)8);
    this.writer.writeShortInt(0);
    this.writer.writeInt(this.start);
    this.writer.writeInt(this.end);
    this.remaining = this.storage.getPageSize() - this.writer.position();
  }
  
  int readInto(byte[] output, int position, int length) {
    // Returns fewer than length bytes when this part runs out of room.
    int size = Math.min(this.remaining, length);
    this.writer.read(output, position, size);
    this.remaining -= size;
    return size;
  }
  
  @Override
  public void writeTo(Row Row) throws SQLException {
    this.storage.writePage(getId(), this.writer);
  }
  
  static int headerOffset(int length) {
    // Subtracts the 11 header bytes that skipHeader jumps over, so a 4096-byte page leaves 4085.
    return length - 11;
  }
  
  int writeFrom(byte[] input, int off, int length) {
    int size = Math.min(this.remaining, length);
    this.writer.write(input, off, size);
    this.remaining -= size;
    return size;
  }
  
  int remaining() {
    return this.remaining;
  }
  
  @Override
  public int blockCount() {
    // One block per four bytes of page, giving 1024 for a 4096-byte page.
    return this.storage.getPageSize() >> 2;
  }
  
  void skipHeader() {
    this.writer.setPosition(11);
    this.remaining = this.storage.getPageSize() - 11;
  }
  
  @Override
  public void onEvent(Session2 session, int type) {}
  
  int getPosition() {
    return this.end;
  }
  
  @Override
  public String toString() {
    return getId() + names[0] + this.writer.position() + names[1] + this.remaining;
  }
  
  @Override
  public boolean isPart() {
    return true;
  }
  
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x44; 
    return chars;
  }
  
  // XOR-decodes an obfuscated string constant.
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 7) {
        case 0:
          k = 25;
          break;
        case 1:
          k = 94;
          break;
        case 2:
          k = 122;
          break;
        case 3:
          k = 13;
          break;
        case 4:
          k = 106;
          break;
        case 5:
          k = 91;
          break;
        default:
          k = 68;
          break;
      } 
      chars[i] = (char)(chars[i] ^ (key ^ k));
    } 
    return new String(chars).intern();
  }
}
