/*
 * A DiskFileSystem variant whose paths carry a fixed prefix taken from its string table. Paths
 * returned by createTempFile, getCanonicalPath, listFiles, getParent2 and getAbsolutePath3 get the
 * prefix in front. expandPath strips it again before handing a path to the parent, so prefixed
 * names can be passed back in. One instance is built in the static initializer after the string
 * table, and getInstance9 returns it.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

public class PrefixedResolver extends DiskFileSystem
{
  private static final PrefixedResolver INSTANCE;
  private static final String[] strings;

  public static DiskFileSystem getInstance9()
  {
    return INSTANCE;
  }

  protected String getPrefix()
  {
    return strings[1];
  }

  public String createTempFile(String prefix, String suffix, boolean file, boolean dir)
    throws IOException
  {
    String temp = super.createTempFile(prefix, suffix, file, dir);

    return getPrefix() + temp;
  }

  protected String expandPath(String path) {
    // Only a leading prefix is removed; a path without it goes to the parent unchanged.
    if (path.startsWith(getPrefix()))
      path = path.substring(getPrefix().length());
    return super.expandPath(path);
  }

  public InputStream newInputStream(String path) throws IOException
  {
    return super.newInputStream(expandPath(path));
  }

  public String getCanonicalPath(String path) throws SQLException {
    String cpath = super.getCanonicalPath(path);
    return getPrefix() + cpath;
  }

  public String[] listFiles(String path) throws SQLException
  {
    String[] result = super.listFiles(path);
    int[] v = IntArrayState.getFlags();
    // The null test in the loop condition lets a null listing pass back as null.
    for (int i = 0; (result != null) && (i < result.length); i++)
    {
      result[i] = (getPrefix() + result[i]);
      // with flags set only the first entry gets the prefix
      if (v != null) break;
    }
    return result;
  }

  public String getParent2(String path) {
    String p = super.getParent2(path);
    return getPrefix() + p;
  }

  public String getAbsolutePath3(String path) {
    return getPrefix() + super.getAbsolutePath3(path);
  }

  public RandomAccessSource openRandomAccessFile(String name, String mode)
    throws IOException
  {
    // fname is the bare path without the prefix, used for both attempts and for the trace.
    String fname = expandPath(name);
    try {
      RandomAccessSource file = createResource(fname, mode);
      trace(strings[0], fname, file);
      return file;
    } catch (IOException e1) {
      // retry once after freeing memory
      collectGarbage();
      try {
        RandomAccessSource file = createResource(fname, mode);
        return file;
      }
      catch (IOException e2)
      {
      }
      // If the retry also fails, the first exception is thrown and the second is dropped.
      throw e1;
    }
  }

  protected RandomAccessSource createResource(String keyValue, String mode)
    throws IOException
  {
    // Subclasses can override this to supply another RandomAccessSource for the same name and
    // mode.
    return new FileChannelAccess(keyValue, mode);
  }

  private static final char[] toChars(String s) { char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x6E);
    }
    return chars;
  }

  // XOR-decodes an entry of the packed string table
  private static final String decode(int i, char[] cArray) {
    for (int l = cArray.length, s = 0; l > s; s++) {
      int key;
      switch (s % 7) { case 0: key = 92; break; case 1: key = 17; break; case 2: key = 122; break; case 3: key = 24; break; case 4: key = 2; break; case 5: key = 64; break; default: key = 110; }
      cArray[s] = ((char)(cArray[s] ^ i ^ key));
    }

    return new String(cArray).intern();
  }

  static
  {
    // strings is filled before INSTANCE is built, so getPrefix works as soon as the instance
    // exists.
    String[] decoded = new String[2];
    int index = 0;
    char chunkLength = 20;
    int s = -1;
    if ("".length() > 0) while (true)
    {
      s++; String chunk = "".substring(s, s + chunkLength);
      String value = decode(111, toChars(chunk));

      decoded[(index++)] = value;
      s += chunkLength;
      // Chunks start at length 20 and are decoded with key 111; the char after each chunk gives
      // the next chunk's length.
      if (s >= "".length()) {
        break;
      }
      chunkLength = "".charAt(s);
    }
    strings = decoded;

    INSTANCE = new PrefixedResolver();
  }
}
