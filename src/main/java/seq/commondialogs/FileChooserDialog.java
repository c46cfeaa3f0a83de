package seq.commondialogs;

import java.io.File;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.FormatException;
import seq.ItemList;
import seq.ConfigSettings;
import seq.Sequence;
import seq.FileNames;
import seq.StatusException;

public class FileChooserDialog
{
  private boolean autoExtension;
  private String fileName;
  private String directory;
  private ConfigSettings settings = Application.getSequenceDoc();
  private final String keyPrimary = strings[38];
  private final String keySecondary = strings[39];
  private final String keyThird = strings[29];
  private final String keyFourth = strings[19];
  private final String keyFifth = strings[33];
  private final String keySixth = strings[32];
  private final String keySeventh = strings[30];
  private final String keyEighth = strings[0];

  // Last directory chosen, reused as the start folder of the next dialog.
  private static String lastDirectory;
  private static final String[] strings;

  public FileChooserDialog(String title, String filter, JFrame frame, ItemList list)
    throws StatusException
  {
    if ((list != null) && (list.size() < 1)) {
      Application.printLine(strings[9]);
      throw new StatusException(strings[12]);
    }
    filter = resolveFilter(filter);
    String defaultName = buildPath(title, filter, list);
    String defaultFolder = defaultDirectory();
    File tempFile = FileChooser.saveFile(frame, resolveKey(title), 0, defaultFolder, defaultName);

    if (tempFile != null) {
      this.fileName = tempFile.getName();

      if (tempFile.isDirectory()) {
        this.directory = tempFile.getPath();
      } else {
        this.directory = tempFile.getParent();
      }

      if (this.directory != null)
      {
        // Directories containing this marker are not remembered.
        if (this.directory.indexOf(strings[34]) >= 0)
        {
          return;
        }

        lastDirectory = this.directory;
      }
    } else {
      throw new StatusException(strings[28]);
    }
  }

  public String getDirectory() {
    return this.directory;
  }

  public String getFileName() {
    return this.fileName;
  }

  public boolean isAutoExtension() {
    return this.autoExtension;
  }

  private String defaultDirectory() {
    if ((lastDirectory != null) &&
      (new File(lastDirectory).exists()))
      return lastDirectory;

    if (AlignIRApp.getItemTree().isChanged()) {
      return this.settings.getLastDirectory();
    }
    return FileNames.getOutputDir();
  }

  private String resolveFilter(String filter) {
    String newFilter = "";
    if (filter.equals(strings[22])) {
      newFilter = strings[5];
      this.autoExtension = true;
    } else if (filter.equals(strings[2])) {
      newFilter = strings[5];
      this.autoExtension = false;
    } else if (filter.equals(strings[16])) {
      this.autoExtension = true;
    } else if (filter.equals(strings[15])) {
      newFilter = strings[35];
      this.autoExtension = false;
    } else if (filter.equals(strings[10])) {
      newFilter = strings[43];
      this.autoExtension = false;
    } else if (filter.equals(strings[21])) {
      newFilter = strings[1];
      this.autoExtension = false;
    }
    else if ((filter.equals(strings[27])) || (filter.equals(strings[14]))) {
      newFilter = strings[42];
      this.autoExtension = true;
    } else if ((filter.equals(strings[13])) || (filter.equals(strings[6]))) {
      newFilter = strings[26];
      this.autoExtension = true;
    } else if (filter.equals(strings[36])) {
      newFilter = strings[17];
      this.autoExtension = true;
    } else if (filter.equals(strings[37])) {
      newFilter = strings[43];
      this.autoExtension = false;
    } else if (filter.equals(strings[23])) {
      newFilter = strings[24];
      this.autoExtension = true;
    } else if (filter.equals(strings[7])) {
      newFilter = strings[4];
      this.autoExtension = true;
    }
    return newFilter;
  }

  private String resolveKey(String title) {
    if (title.equals(strings[3]))
      title = strings[38];
    else if (title.equals(strings[11]))
      title = strings[19];
    else if (title.equals(strings[18]))
      title = strings[29];
    else if (title.equals(strings[33]))
      title = strings[33];
    else if (title.equals(strings[32]))
      title = strings[32];
    else if (title.equals(strings[39]))
      title = strings[39];
    else if (title.equals(strings[30]))
      title = strings[30];
    else if (title.equals(strings[0])) {
      title = strings[0];
    } else {
      throw new FormatException(strings[40] + title);
    }

    return title;
  }

  private String buildPath(String title, String suffix, ItemList list) throws StatusException {
    String defaultName = null;

    if (title.equals(strings[3])) {
      defaultName = seq.utilities.WindowUtils.toFileName(AlignIRApp.getItemTree().getFileName()) + suffix;
    }
    else if ((title.equals(strings[11])) || (title.equals(strings[18])))
    {
      defaultName = buildPrefix(suffix, list, strings[25]);
    }
    else if ((title.equals(strings[33])) || (title.equals(strings[32])))
    {
      defaultName = buildPrefix(suffix, list, strings[25]);
    }
    else if (title.equals(strings[30])) {
      defaultName = buildPrefix(suffix, list, strings[25]);
    }
    else if (title.equals(strings[0])) {
      defaultName = buildPrefix(suffix, list, strings[25]);
    }
    else if (title.equals(strings[39]))
    {
      defaultName = buildPrefix(suffix, list, strings[31]);
    } else {
      throw new FormatException(strings[40] + title);
    }

    return defaultName;
  }

  private String buildPrefix(String suffix, ItemList list, String prefix)
    throws StatusException
  {
    String defaultName = "";
    boolean batch = list.size() > 1;

    if ((this.autoExtension) && (batch)) {
      defaultName = strings[41];
    } else if (batch) {
      defaultName = prefix + suffix;
    } else if (list.size() > 0) {
      Sequence aSequence = list.get(0);
      defaultName = aSequence.getName() + suffix;
    } else {
      Application.printLine(strings[8]);
      throw new StatusException(strings[20]);
    }

    return defaultName;
  }

  // Decodes the string table from two packed sources, each part prefixed by its length.
  static
  {
    String[] decoded = new String[44];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\f';
    int offset = -1;
    if (packedLength > 0) while (true) {
      offset++;
      decoded[count++] = decodeStrings(48, toChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= packedLength)
        break;
      partLength = packed.charAt(offset);
    }
    packed = "";
    packedLength = "".length();
    partLength = '\u0004';
    offset = -1;
    if (packedLength > 0) while (true) {
      offset++;
      decoded[count++] = decodeStrings(84, toChars(packed.substring(offset, offset + partLength)));
      if ((offset += partLength) >= packedLength)
        break;
      partLength = packed.charAt(offset);
    }
    strings = decoded;
    lastDirectory = null;
  }

  private static char[] toChars(String text) {
    char[] arrayOfChar;
    if ((arrayOfChar = text.toCharArray()).length < 2) arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x29));
    return arrayOfChar;
  }

  private static String decodeStrings(int i, char[] c) {
    char[] out = c;
    int k = 0;
    int length = c.length;
    int j = i;
    while (length > k) { short mask = 41;
      switch (k % 7) { case 0:  mask = 48; break;
      case 1:  mask = 76; break;
      case 2:  mask = 65; break;
      case 3:  mask = 99; break;
      case 4:  mask = 17; break;
      case 5: mask = 93; }
      out[k] = ((char)(out[k] ^ (j ^ mask)));
      k++;
    }
    return new String(out).intern();
  }
}
