/*
 * Builds two static byte arrays when the class loads. It splits a key string into chunks,
 * XOR-decodes each chunk with a seed and a repeating mask, and stores the second decoded chunk as
 * keyOne and the first as keyTwo. An array stays null when its chunk is absent.
 */
package seq;

class KeyBytes {
  final static byte keyOne[],keyTwo[];

  static {
    // XOR protection of strings
    String mAux[] = new String[2];
    String key="";
    int p=0;
    int end=key.length();
    int nextY=4;
    int cutStart=-1;
    // The first chunk is four characters long. The character just after each chunk gives the next
    // chunk's length, and that character is skipped.
    if (end > 0) do {
      String dX = decodeString(50,xorChars(key.substring(++cutStart,cutStart+nextY)));
      mAux[p++] = dX;
      cutStart+=nextY;
      if(cutStart>=end) break;
      nextY=key.charAt(cutStart);
    } while(true);
    keyOne=mAux[1]==null?null:mAux[1].getBytes();
    keyTwo=mAux[0]==null?null:mAux[0].getBytes();
  }

  private static char[] xorChars(String s) {
    char[] chars=s.toCharArray();
    if (chars.length<2) chars[0]^=7;
    return chars;
  }

  private static String decodeString(int seed,char[] chars) {
    for (int n=0; n<chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0: mask=63; break;
        case 1: mask=102; break;
        case 2: mask=23; break;
        case 3: mask=2; break;
        case 4: mask=73; break;
        case 5: mask=116; break;
        default: mask=7; break;
      }
      chars[n]=(char)(chars[n] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
