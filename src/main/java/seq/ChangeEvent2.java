package seq;

public class ChangeEvent2 {
public ChangeEvent2(int tag)
  {
    this.tag = tag;
  }
  
  public ChangeEvent2(int tag, int[] sizes)
  {
    this(tag);
    this.sizes = sizes;
  }
  
  public ChangeEvent2(Object value, int tag)
  {
    this(tag);
    this.value = value;
  }
  
  public ChangeEvent2(Object value, int tag, int[] sizes, AbstractDataPanel info)
  {
    this(tag);
    this.value = value;
    this.sizes = sizes;
    this.info = info;
  }
  
  public boolean isEnabled()
  {
    return this.enabled;
  }
  
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public String describe()
  {
    // When the shared state is null, every case falls through to the next one.
    int[] now = Sequence.getState();
    
    String str = this.tag + " ";
    switch (this.tag)
    {
    case 1: 
      str = str + encodedStrings[33];
      if (now != null) break;
    case 2: 
      str = str + encodedStrings[30];
      if (now != null) break;
    case 3: 
      str = str + encodedStrings[0];
      if (now != null) break;
    case 4: 
      str = str + encodedStrings[8];
      if (now != null) break;
    case 5: 
      str = str + encodedStrings[4];
      if (now != null) break;
    case 6: 
      str = str + encodedStrings[5];
      if (now != null) break;
    case 7: 
      str = str + encodedStrings[16];
      if (now != null) break;
    case 8: 
      str = str + encodedStrings[34];
      if (now != null) break;
    case 9: 
      str = str + encodedStrings[20];
      if (now != null) break;
    case 10: 
      str = str + encodedStrings[17];
      if (now != null) break;
    case 11: 
      str = str + encodedStrings[19];
      if (now != null) break;
    case 12: 
      str = str + encodedStrings[10];
      if (now != null) break;
    case 13: 
      str = str + encodedStrings[11];
      if (now != null) break;
    case 14: 
      str = str + encodedStrings[36];
      if (now != null) break;
    case 15: 
      str = str + encodedStrings[2];
      if (now != null) break;
    case 16: 
      str = str + encodedStrings[28];
      if (now != null) break;
    case 17: 
      str = str + encodedStrings[12];
      if (now != null) break;
    case 30: 
      str = str + encodedStrings[14];
      if (now != null) break;
    case 31: 
      str = str + encodedStrings[18];
      if (now != null) break;
    case 32: 
      str = str + encodedStrings[9];
      if (now != null) break;
    case 33: 
      str = str + encodedStrings[26];
      if (now != null) break;
    case 51: 
      str = str + encodedStrings[38];
      if (now != null) break;
    case 52: 
      str = str + encodedStrings[21];
      if (now != null) break;
    case 53: 
      str = str + encodedStrings[13];
      if (now != null) break;
    case 54: 
      str = str + encodedStrings[1];
      if (now != null) break;
    case 55: 
      str = str + encodedStrings[27];
      if (now != null) break;
    case 56: 
      str = str + encodedStrings[6];
      if (now != null) break;
    case 57: 
      str = str + encodedStrings[25];
      if (now != null) break;
    case 58: 
      str = str + "";
      if (now != null) break;
    case 59: 
      str = str + encodedStrings[32];
      if (now != null) break;
    case 60: 
      str = str + encodedStrings[24];
      if (now != null) break;
    case 100: 
      str = str + encodedStrings[23];
      if (now != null) break;
    case 101: 
      str = str + encodedStrings[37];
      if (now != null) break;
    case 102: 
      str = str + encodedStrings[29];
      if (now != null) break;
    case 110: 
      str = str + encodedStrings[35];
      if (now != null) break;
    case 111: 
      str = str + encodedStrings[7];
      if (now != null) break;
    case 112: 
      str = str + encodedStrings[22];
      if (now != null) break;
    case 113: 
      str = str + encodedStrings[22];
      if (now != null) break;
    case 114: 
      str = str + encodedStrings[3];
      if (now != null) break;
    default: 
      str = str + encodedStrings[15];
    }
    if (this.sizes == null)
    {
      str = str + encodedStrings[39];
      if (now != null) {
        return str;
      }
    }
    str = str + encodedStrings[31] + this.sizes.length;
    return str;
  }
  
  public Object value = null;
  public AbstractDataPanel info = null;
  public int tag = 0;
  public int[] sizes = null;
  public int count = 0;
  private boolean enabled = true;
  private static final String[] encodedStrings;
  
  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x2B));
    }
    return chars;
  }
  
  private static String decode(int key, char[] encoded)
  {
    char[] chars = encoded;int i = key;int length = chars.length; for (char c = '\000'; length > c; c++)
    {
      switch (c % 7)
      {
      case 0: 
        chars[c] = ((char)(chars[c] ^ i ^ ';')); break;
      case 1: 
        chars[c] = ((char)(chars[c] ^ i ^ '\f')); break;
      case 2: 
        chars[c] = ((char)(chars[c] ^ i ^ '0')); break;
      case 3: 
        chars[c] = ((char)(chars[c] ^ i ^ '-')); break;
      case 4: 
        chars[c] = ((char)(chars[c] ^ i ^ 'i')); break;
      case 5: 
        chars[c] = ((char)(chars[c] ^ i ^ '.')); break;
      default: 
        chars[c] = ((char)(chars[c] ^ i ^ '+'));
      }
    }
    return new String(chars).intern();
  }
  
  // Decodes the packed description strings in two segments with different keys.
  static
  {
    String[] decoded = new String[40];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u0013';
    int pos = -1;
    if (packedLength > 0) outer: while (true)
    {
      int key = 121;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true)
      {
        String plain = decode(key, toXorChars(chunk));
        switch (stage)
        {
        case 0: 
          decoded[index++] = plain;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            break;
          }
          break outer;
        default: 
          decoded[index++] = plain;
          if ((pos += chunkLength) < packedLength) {
            chunkLength = packed.charAt(pos);
            continue outer;
          }
          packed = "";
          packedLength = "".length();
          chunkLength = '\u000f';
          pos = -1;
          break;
        }
        key = 37;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    encodedStrings = decoded;
  }
}
