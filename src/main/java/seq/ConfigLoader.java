package seq;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.commondialogs.WarningDlg;

/**
 * This class can parse and load configuration files.
 *
 */

public class ConfigLoader {

 
  /** Default content of a configuration file */
  private String defaultText;

  /** Constructs a new instance of ConfigLoader. The default text used
      to create configuration files is assembly from parts here*/
  public ConfigLoader() {

    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(strings[8])
        .append(NamedIntList.label).append(strings[1])
        .append(NamedIntList.valuesText.substring(1,
            NamedIntList.valuesText.length() - 1))
        .append (strings[2]);
    defaultText = stringBuilder.toString();

  } 

  /**
   * Read a configuration file (along with default config strings) and store the
   * parsed configuration in the NameRegistry. If file is not found or is not
   * readable report the problem to the user.
   * 
   * @param file
   *          configuration file
   */
  public void load(File file) {
    BufferedReader reader = null;
    try {
      StringReader stringReader = new StringReader(defaultText);
      reader = new BufferedReader(stringReader);
      parseLines(reader);
      
      if (file.exists()) {
        try {
          reader = new BufferedReader(new FileReader(file));
          parseLines(reader);
        }
        catch (FileNotFoundException ex) {
          Application.logError(ex,strings[4], "");
          showWarning();
        }
      }
    }
    catch (IOException ex) {
      Application.logError(ex, strings[9],"");
      }
    
    finally {
      try {
        if (reader != null) {
          reader.close();
        }
      }
      catch (IOException nop) {
      }
    }
  }

  /**
   * Parse all lines from a reader, skipping empty lines.
   * 
   * @param reader
   *          source of the configuration lines
   */
  private void parseLines(BufferedReader reader) throws IOException {
    String line = reader.readLine();
    while (line != null) {
      if (line.length() != 0) {
        try {
          parseLine(line,NameRegistry.getInstance());
        }
        catch (NumberFormatException e) {
          Application.logError(e, strings[6] + line + "", "");
        }
      }
      line = reader.readLine();
    }
  }

  /**
   * Parse a config line.
   * 
   * This scans for separator "" then split
   * the line into a name part and a digit part. The digit part is converted to
   * an array of integers. Add new element NamedIntList to the name registry
   * when at least two values are present.
   * 
   * @param line
   *          string holding a name and its values
   * @param nreg
   *          Name registry where the config will be added.
   */
  private void parseLine(String line, NameRegistry nreg) throws NumberFormatException {
    
    if (line.startsWith("")) return;
    
    int sep = line.indexOf("");
    if (sep > 0) {

      NamedIntList element = new NamedIntList();

      String nameStr = line.substring(0, sep).trim();
      if (nameStr.length() > 0) {
        
        element.setName(nameStr);
        nameStr = line.substring(sep + 1, line.length()).trim();
        StringTokenizer digitzer = new StringTokenizer(nameStr, "");
        
        int npr = digitzer.countTokens();

        if (npr >= 2) {
          int[] npdata = new int[npr];
          for (int i = 0; i < npr; i++) {
            npdata[i] = Integer.parseInt(digitzer.nextToken().trim());
          }
          
          element.setValues(npdata);
          nreg.add(element);
        }
      }
    }
  }
  

  /**
   * Show a message box that informs the user that default strings should be
   * used since configuration file could not be found or read.
   */
  private void showWarning() {
    String title = strings[5];
    String msg1 = strings[7];
    Frame target = Application.getParentFrame();
    Application.logMessage(strings[0] + title + strings[3]);
    @SuppressWarnings("unused")
    WarningDlg dialog = new WarningDlg(target, title, msg1,
        0, false);
  }

  private static final String[] strings;

  // Decodes the packed string table in two passes, each with its own key.
  static {
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char partLength = '\u0013';
    int pos = -1;
    if (packedLength > 0) outer: while (true) {
      int key = 71;
      pos++;
      String part = packed.substring(pos, pos + partLength);
      int pass = -1;
      while (true) {
        String value = decode(key, prepareChars(part));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += partLength) < packedLength) {
              partLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += partLength) < packedLength) {
              partLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = ""
                .length();
            partLength = '\u00d0';
            pos = -1;
            break;
        }
        key = 13;
        pos++;
        part = packed.substring(pos, pos + partLength);
        pass = 0;
      }
    }
    strings = decoded;
  }

  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x46;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 126;
          break;
        case 1:
          mask = 82;
          break;
        case 2:
          mask = 117;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 75;
          break;
        case 5:
          mask = 14;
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
