package seq;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TokenKey extends KeyBase {

  private String name = null;

  public static final Set<String> reservedWords;

  static {
    String[] decoded = new String[9];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0002';
    int offset = -1;
    if (packedLength > 0) while (true) {
      offset++;
      String value = decode(97, toChars(packed.substring(offset, offset + chunkLength)));
      decoded[index++] = value;
      if ((offset += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(offset);
    }
    String packed2 = "";
    int packedLength2 = "".length();
    char chunkLength2 = '\u0002';
    int offset2 = -1;
    if (packedLength2 > 0) while (true) {
      offset2++;
      String value = decode(3, toChars(packed2.substring(offset2, offset2 + chunkLength2)));
      decoded[index++] = value;
      if ((offset2 += chunkLength2) >= packedLength2) {
        break;
      }
      chunkLength2 = packed2.charAt(offset2);
    }
    reservedWords = new HashSet<String>(Arrays.asList(
        decoded[4], decoded[3], decoded[5], decoded[7], decoded[1],
        decoded[6], decoded[2], decoded[0], decoded[8]));
  }

  public TokenKey (String n) {
    name = n;
  }

  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TokenKey tokenKey = (TokenKey) o;
    if (!baseEquals(tokenKey)) return false;

    if (name != null ? !name.equals(tokenKey.name) : tokenKey.name != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return name != null ? name.hashCode() : 0;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4a;
    }
    return chars;
  }

  private static String decode(int seed, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 92;
          break;
        case 4:
          mask = 66;
          break;
        case 5:
          mask = 35;
          break;
        default:
          mask = 74;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
