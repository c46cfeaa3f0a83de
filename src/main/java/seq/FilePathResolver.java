package seq;

import java.io.File;

import seq.utilities.FileUtils;
import seq.utilities.Platform;

public class FilePathResolver extends CommandBase
{
  private String fPath;
  private static final String[] STRINGS;

  // Decodes the encoded string table in two passes with different keys.
  static
  {
    String[] strings = new String[5];
    int count = 0;

    String blob = "";
    int length = blob.length();
    int segmentLength = '(';
    int pos = -1;
    if (length > 0) while (true)
    {
      pos++;
      strings[count++] = decode(82, toChars(blob.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= length)
        break;
      segmentLength = blob.charAt(pos);
    }

    blob = "";
    length = blob.length();
    segmentLength = '\u0012';
    pos = -1;
    if (length > 0) while (true)
    {
      pos++;
      strings[count++] = decode(38, toChars(blob.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= length)
        break;
      segmentLength = blob.charAt(pos);
    }

    STRINGS = strings;
  }

  protected FilePathResolver(String path)
  {
    super(STRINGS[2],path);
  }

  /**
   *  Passes the resolved path to the handler and fails when the handler
   *  does not accept it.
   */
  @Override
  public boolean perform()
  {
    boolean success = handler.verifyOutput(fPath);
    if(!success)
    {
      throw new ReportException (STRINGS[0]);
    }
    return success;
  }


  /**
   * Validates the contents of arguments. In this case, the argument string
   * is supposed to be the path of the resource.
   */
  @Override
  protected void validate() throws AppException3
  {
    checkArgCount(1);

    fPath = arguments.get(0);
    resolvePath();
  }


  /**
   * Resolves the file pathname. First searches the file path as given
   * by the user. If not found, searches for the path relative to the
   * directory where this application is installed.
   */
  private void resolvePath() throws AppException3
  {
    File resource = new File(fPath);
    if (resource.exists())
    {
      return; // path as given by the user
    }

    if (searchInstallDirectory())
    {
      return; // found the fPath relative to the installation directory
    }

    throw new AppException3 (STRINGS[3] + fPath +
        STRINGS[1]);
  }


  /**
   * Searches the file path relative to the installation directory.
   * This is only done on non-windows platforms and when the path
   * passes isValidPath.
   *
   * This function returns true and updates the path upon finding the
   * file relative to the installation directory. Otherwise, it returns
   * false.
   */
  private boolean searchInstallDirectory()
  {
    if (!Platform.isWindows() && isValidPath(fPath))
    {
      String propertyPath = System.getProperty(STRINGS[4]);
      propertyPath = FileUtils.normalizePath(propertyPath);
      String install = FileUtils.normalizePath(
          ConfigSettings.getInstallDirectory());

      // Nothing more to search when both directories are the same.
      if (propertyPath.equalsIgnoreCase(install))
      {
        return false;
      }

      String absolutePath = install + fPath;
      File resource = new File(absolutePath);
      if (resource.exists())
      {
        fPath = absolutePath;
        return true;
      }
    }

    return false;
  }


  /**
   * Returns false when the marker string occurs after the first
   * character of the given path, true otherwise.
   */
  private boolean isValidPath(String path)
  {
    if (path.indexOf("") > 0)
    {
      return false;
    }

    return true;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x46;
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
          mask = 36;
          break;
        case 1:
          mask = 106;
          break;
        case 2:
          mask = 43;
          break;
        case 3:
          mask = 96;
          break;
        case 4:
          mask = 121;
          break;
        case 5:
          mask = 71;
          break;
        default:
          mask = 70;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
