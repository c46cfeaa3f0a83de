package seq;

import java.util.function.Predicate;

public class LabelFilter extends PredicateFilter {

  private static String   name3;
  private static String   operator;
  private static String   filterValue = "";

  // --------------- Constructor --------------------
  public LabelFilter() {
    super(strings[4], strings[7], pairLabels, strings[5], optionNames, filterValue, "");
  }

  // ---------------------------------------
  @Override
  public void setField(final String name) {

    name3 = name;
  }

  // ---------------------------------------
  @Override
  public void setOperator(final String op) {

    operator = op;
  }

  // ---------------------------------------
  @Override
  void setValue(final String value) {

    filterValue = value;
  }

  // --------------- getKey --------------------
  @Override
  protected String getKey() {

    return name3;
  }

  // --------------- getSavedChoice --------------------
  @Override
  protected String getSavedChoice() {

    return operator;
  }

  // --------------- predicate --------------------
  @Override
  Predicate<Sequence> predicate() {
    if (filterValue == null) {
      return (sequence) -> true;
    }

    if (strings[0].equals(operator)) {
      return (sequence) -> filterValue.equals(sequence.getName());
    }

    if (strings[1].equals(operator)) {
      return (sequence) -> sequence.getName().contains(filterValue);
    }

    if (strings[8].equals(operator)) {
      return (sequence) -> !sequence.getName().contains(filterValue);
    }

    if (strings[6].equals(operator)) {
      return (sequence) -> sequence.getName().startsWith(filterValue);
    }
    if (strings[2].equals(operator)) {
      return (sequence) -> sequence.getName().endsWith(filterValue);
    }
    throw new RuntimeException(strings[3] + operator + "");
  }

  // -----------------------------------------------------------------
  private static final String[] strings;

  // decodes the string table
  static {
    final String[] decoded = new String[9];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    if (packedLength > 0) outer: while (true) {
      int key = 110;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        final String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\r';
            pos = -1;
            break;
        }
        key = 15;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toChars(final String text) {
    final char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x27;
    }
    return chars;
  }

  private static String decode(final int key, final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 37;
          break;
        case 1:
          mask = 102;
          break;
        case 2:
          mask = 28;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 19;
          break;
        case 5:
          mask = 108;
          break;
        default:
          mask = 39;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
} // end of class
