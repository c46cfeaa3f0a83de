package seq;

import java.util.StringTokenizer;

import seq.app.Application;

public class ConfigRecord
{
  private String appName;
  private String label;
  private String title;
  private String subtitle;
  private String comment;
  private String notes;
  private byte[] payload;
  private static final String[] STRINGS;

  // Decodes the encoded string table in two passes with different keys.
  static
  {
    String[] strings = new String[5];
    int count = 0;

    String blob = "";
    int length = blob.length();
    int segmentLength = '\u0005';
    int pos = -1;
    if (length > 0) while (true)
    {
      pos++;
      strings[count++] = decode(66, toChars(blob.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= length)
        break;
      segmentLength = blob.charAt(pos);
    }

    blob = "";
    length = blob.length();
    segmentLength = '\u0002';
    pos = -1;
    if (length > 0) while (true)
    {
      pos++;
      strings[count++] = decode(104, toChars(blob.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= length)
        break;
      segmentLength = blob.charAt(pos);
    }

    STRINGS = strings;
  }

  public ConfigRecord()
  {
    title = STRINGS[1];
    subtitle = STRINGS[1];
    comment = "";
    notes = "";
    appName = currentAppName();
    label = STRINGS[2];
  }

  /**
   * Returns the output file name of the current sequence document, or a
   * default value when it cannot be obtained.
   */
  public static String currentAppName()
  {
    try
    {
      return Application.getSequenceDoc().getOutputFile();
    }
    catch (Exception x)
    {
      return STRINGS[4];
    }
  }

  /**
   * Returns a copy of this record.
   */
  @Override
  public Object clone()
  {
    ConfigRecord record = new ConfigRecord();
    record.appName = this.appName;
    record.label = this.label;
    record.title = this.title;
    record.subtitle = this.subtitle;
    record.comment = this.comment;
    record.notes = this.notes;

    if (payload != null)
    {
      record.payload = new byte[payload.length];
      System.arraycopy(payload, 0, record.payload, 0, payload.length);
    }

    if (signature != null)
    {
      record.signature = new byte[signature.length];
      System.arraycopy(signature, 0, record.signature, 0, signature.length);
    }

    return record;
  }

  /**
   * Returns the appName.
   *
   * @return String
   */
  public String getAppName()
  {
    return appName;
  }

  /**
   * Sets the appName.
   *
   * @param appName The appName to set
   */
  public void setAppName(String appName)
  {
    this.appName = appName;
  }

  /**
   * Returns the title.
   *
   * @return String
   */
  public String getTitle()
  {
    return title;
  }

  /**
   * Sets the title.
   *
   * @param title The title to set
   */
  public void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Returns the subtitle.
   *
   * @return String
   */
  public String getSubtitle()
  {
    return subtitle;
  }

  /**
   * Sets the subtitle.
   *
   * @param roject The subtitle to set
   */
  public void setSubtitle(String roject)
  {
    this.subtitle = roject;
  }

  /**
   * Returns the comment.
   *
   * @return String
   */
  public String getComment()
  {
    return comment;
  }

  /**
   * Sets the comment.
   *
   * @param comment The comment to set
   */
  public void setComment(String comment)
  {
    this.comment = comment;
  }

  /**
   * Returns the notes.
   *
   * @return String
   */
  public String getNotes()
  {
    return notes;
  }

  /**
   * Sets the notes.
   *
   * @param notes The notes to set
   */
  public void setNotes(String notes)
  {
    this.notes = notes;
  }

  /**
   * Returns the payload.
   *
   * @return byte[]
   */
  public byte[] getPayload()
  {
    return payload;
  }

  /**
   * Sets the payload.
   *
   * @param config The payload to set
   */
  public void setPayload(byte[] config)
  {
    this.payload = config;
  }


  /**
   *  Returns the remainder of the first payload token that starts with
   *  the prefix, or an empty string when there is none.
   */
  public String extractValue() {
    
    String value = "";
    String payload = new String(this.getPayload());
    String charset = STRINGS[3];
    StringTokenizer tuples = new StringTokenizer(payload, charset);
    int[] flags = Sequence.getFlags();

    boolean searchResult = true;
    String token = "";
    while (searchResult)
    {
      boolean hasMore = tuples.hasMoreTokens();
      if (flags == null)
      {
        searchResult = hasMore;
        break;
      }
      if (hasMore)
      {
        token = tuples.nextToken();
        if (token.startsWith(STRINGS[0]))
        {
          searchResult = false;
          break;
        }
      }
      else
        break;
    }

    if(!searchResult)
      value = token.substring( STRINGS[0].length());

    return value;
  }

  /**
   * Returns the signature.
   *
   * @return byte[]
   */
  public byte[] getSignature()
  {
    return signature;
  }

  /**
   * Sets the signature.
   *
   * @param bs byte[]
   */
  public void setSignature(byte[] bs)
  {
    signature = bs;
  }

  private byte[] signature;

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x26;
    return chars;
  }

  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 62;
          break;
        case 1:
          mask = 94;
          break;
        case 2:
          mask = 7;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 109;
          break;
        case 5:
          mask = 70;
          break;
        default:
          mask = 38;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
