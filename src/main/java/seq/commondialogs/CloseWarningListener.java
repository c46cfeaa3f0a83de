package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings("serial")
class CloseWarningListener extends WindowAdapter {

  final AlignmentDialog owner;

  CloseWarningListener(final AlignmentDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(final WindowEvent event) {
    if (owner.alignmentView.isModified()) {
      final long timeVal = System.currentTimeMillis();
      WarningDlg warningDlg = new WarningDlg(owner, strings[0],
          strings[2], 0, true, strings[1], strings[4]);
      final long elapsedTime = System.currentTimeMillis() - timeVal;
      // Ask again if the warning was dismissed almost immediately.
      if (!warningDlg.isOk() && elapsedTime < 900) {
        warningDlg = new WarningDlg(owner, strings[0], strings[2],
            0, true, strings[1], strings[3]);
      }
      if (warningDlg.isOk()) {
        owner.okAction.actionPerformed(null);
      } else {
        owner.cancelAction.actionPerformed(null);
      }
    } else {
      owner.cancelAction.actionPerformed(null);
    }
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\f';
    int offset = -1;
    if (length > 0) outer:
    while (true) {
      int key = 11;
      offset++;
      String chunk = encoded.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((offset += chunkLength) < length) {
              chunkLength = encoded.charAt(offset);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0006';
            offset = -1;
            break;
        }
        key = 5;
        offset++;
        chunk = encoded.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toChars(final String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x45;
    }
    return chars;
  }

  private static String decode(final int key, final char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 24;
          break;
        case 2:
          mask = 125;
          break;
        case 3:
          mask = 57;
          break;
        case 4:
          mask = 49;
          break;
        case 5:
          mask = 10;
          break;
        default:
          mask = 69;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
