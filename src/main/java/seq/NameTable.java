/*
 * Decodes a fixed set of strings once at class load and keeps them in one list indexed from 1,
 * with a null at position 0. indexOf searches that list by value, while getEntries and getEntry
 * read it by position.
 */
package seq;

import java.util.ArrayList;

public class NameTable {
  private static final ArrayList<String> entries;

  static {
    String[] strings = new String[36];
    int index = 0;
    String input = ""; int inputLength = input.length();
    char c = (char)8; int j = -1;
    // The first chunk's length comes from the initial c; after each chunk, the character just past
    // it gives the next chunk's length, and the following j++ skips over that length character.
    if (inputLength > 0) while (true) {
      j++;
      String decoded = decodeString(50, prepareChars(input.substring(j, j + c)));
      strings[index++] = decoded;
      j += c; if (j >= inputLength) break;
      c = input.charAt(j);
    }
    input = ""; inputLength = input.length();
    c = (char)15; j = -1;
    // Second pass keeps filling strings from where index stopped, using its own starting length
    // and key; both passes share the 36 slots.
    if (inputLength > 0) while (true) {
      j++;
      String decoded = decodeString(5, prepareChars(input.substring(j, j + c)));
      strings[index++] = decoded;
      j += c; if (j >= inputLength) break;
      c = input.charAt(j);
    }
    String[] stringsFinal = strings;

    entries = MapFactory.createList();
    // Each add(i, …) below only appends when the list already holds i elements, so this null must
    // come first and createList must return an empty list.
    entries.add(null);
    entries.add(1, stringsFinal[24]);
    entries.add(2, stringsFinal[11]);
    entries.add(3, stringsFinal[26]);
    entries.add(4, stringsFinal[19]);
    entries.add(5, stringsFinal[7]);
    entries.add(6, stringsFinal[1]);
    entries.add(7, stringsFinal[17]);
    entries.add(8, stringsFinal[13]);
    entries.add(9, stringsFinal[10]);
    entries.add(10, stringsFinal[16]);
    entries.add(11, stringsFinal[6]);
    entries.add(12, stringsFinal[35]);
    entries.add(13, stringsFinal[4]);
    entries.add(14, stringsFinal[18]);
    entries.add(15, stringsFinal[29]);
    entries.add(16, stringsFinal[34]);
    entries.add(17, stringsFinal[12]);
    entries.add(18, stringsFinal[5]);
    entries.add(19, stringsFinal[8]);
    entries.add(20, stringsFinal[9]);
    entries.add(21, stringsFinal[14]);
    entries.add(22, stringsFinal[28]);
    entries.add(23, stringsFinal[22]);
    entries.add(24, stringsFinal[30]);
    entries.add(25, stringsFinal[32]);
    entries.add(26, stringsFinal[27]);
    entries.add(27, stringsFinal[21]);
    entries.add(28, stringsFinal[15]);
    entries.add(29, stringsFinal[0]);
    entries.add(30, stringsFinal[2]);
    entries.add(31, stringsFinal[25]);
    entries.add(32, stringsFinal[33]);
    entries.add(33, stringsFinal[20]);
    entries.add(34, stringsFinal[31]);
    entries.add(35, "");
    entries.add(36, stringsFinal[3]);
    entries.add(37, stringsFinal[23]);
  }

  public static int indexOf(String name) {
    String[] flags = StateHolder.getStrings();
    int i = 0;
    while (i < getEntries().size()) {
      // The null at position 0 never equals a name, and a null name throws here.
      boolean found = name.equals(getEntries().get(i));
      if (flags == null) return found ? 1 : 0;
      if (found) return i;
      i++;
      if (flags == null) break;
    }
    return -1;
  }

  public static ArrayList<String> getEntries() {
    return entries;
  }

  public static String getEntry(int i) {
    return getEntries().get(i);
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) chars[0] ^= 0x7b;
    return chars;
  }

  /**
   * Each character is XORed with k ^ b, where b comes from a seven-entry table chosen by position
   * mod 7, so positions 1 and 8 use the same entry.
   */
  private static String decodeString(int j, char[] chars) {
    int n = chars.length, i = 0, k = j;
    while (n > i) {
      int b;
      switch (i % 7) {
        case 0: b = 0x0f; break;
        case 1: b = 0x09; break;
        case 2: b = 0x2d; break;
        case 3: b = 0x28; break;
        case 4: b = 0x7b; break;
        case 5: b = 0x36; break;
        default: b = 0x7b; break;
      }
      chars[i] = (char)(chars[i] ^ (k ^ b));
      i++;
    }
    return new String(chars).intern();
  }
}
