/*
 * Menu action for an ItemMenuBuilder whose two texts come from STRINGS, filled when the class
 * loads, and are handed to IndexedAction in reverse order with index 4.
 */
package seq;

class OptionItem extends IndexedAction
{
  final ItemMenuBuilder owner;
  
  private static final String[] STRINGS;
  
  // the texts are stored encoded and decoded once when the class loads
  static
  {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = 'H';
    int pos = -1;
    
    // Each part is preceded by a char giving its length, and the first length is the initial
    // partLength; after a part, pos lands on the next length char.
    if (length > 0) while (true)
    {
      pos++;
      decoded[count++] = decode(67, toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length) break;
      partLength = packed.charAt(pos);
    }
    
    STRINGS = decoded;
  }
  
  public OptionItem(ItemMenuBuilder owner)
  {
    super(owner, STRINGS[1], STRINGS[0], 4, null);
    this.owner = owner;
  }
  
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      // Only a part shorter than two chars gets this extra XOR before the positional masks.
      chars[0] ^= 0x1e;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    // Each char is XORed with key XOR a mask chosen by its index mod 7, so index 7 reuses the mask
    // of index 0; the result is interned.
    for (int n = 0; n < chars.length; n++)
    {
      int mask;
      switch (n % 7)
      {
        case 0: mask = 117; break;
        case 1: mask = 101; break;
        case 2: mask = 17; break;
        case 3: mask = 80; break;
        case 4: mask = 52; break;
        case 5: mask = 56; break;
        default: mask = 30; break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
