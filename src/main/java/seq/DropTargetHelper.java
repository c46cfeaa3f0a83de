/*
 * Attaches one shared drop listener to a component, and optionally to all its descendants, and can
 * later strip drop targets from such a tree. The constructor first checks, once per JVM through a
 * cached flag, that the class named by messages[1] loads; only then does it build a
 * FileDropListener and install it. hasFileFlavor tests a drag event for the Java file-list flavor
 * and can echo every flavor to a diagnostic stream. A static tag shared by all instances changes
 * several paths: when set, recursion stops after the first child and the flavor test always fails.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetListener;
import java.io.PrintStream;
import java.util.TooManyListenersException;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class DropTargetHelper {
  protected transient Border border;
  /**
   * Created once per constructor call and shared by every DropTarget that install creates, for the
   * root and for each descendant.
   */
  protected transient DropTargetListener dropListener;
  /**
   * Null until the first isDropSupported call, so the class lookup runs at most once while it
   * stays set.
   */
  private static Boolean dropSupported;
  private static Color borderColor;
  /**
   * When non-null, the constructor logs messages[4] even after a successful install, install and
   * disableRecursively stop after the first child, and hasFileFlavor returns false.
   */
  private static String tag;
  private static final String[] messages;
  static {
    // Decodes the message table from two packed blocks of length-prefixed chunks.
    String[] temp = new String[5];
    // Shared by both blocks, so entries from the second block land after those from the first in
    // temp.
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // Length of the first chunk; each later length is read from the char that follows a chunk,
    // e.g. with length 3 the chunk is [0,3), the next length is at 3, and i++ skips it so the next
    // chunk starts at 4.
    char chunkLength = 'Z';
    int i = -1;
    setTag(null);
    if (packedLength > 0) while (true) {
      i++;
      temp[count++] = decrypt(21, decodeChars(packed.substring(i, i + chunkLength)));
      if ((i += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(i);
    }
    packed = "";
    packedLength = "".length();
    chunkLength = '\'';
    i = -1;
    if (packedLength > 0) while (true) {
      i++;
      temp[count++] = decrypt(63, decodeChars(packed.substring(i, i + chunkLength)));
      if ((i += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(i);
    }
    // Slots that no chunk filled stay null.
    messages = temp;
    // Translucent blue at a quarter alpha, used for the default 2-pixel matte border.
    borderColor = new Color(0.0F, 0.0F, 1.0F, 0.25F);
  }

  public DropTargetHelper(Component aTarget, FileHandler aListener) {
    // Defaults to no diagnostic stream and a recursive install.
    this(null, aTarget, BorderFactory.createMatteBorder(2, 2, 2, 2, borderColor), true, aListener);
  }

  public DropTargetHelper(PrintStream diagnostic, Component aTarget,
                          Border fileDragBorder, boolean doRecursive, FileHandler anActionListener) {
    String currentTag = getTag();
    if (isDropSupported()) {
      dropListener = new FileDropListener(this, diagnostic, aTarget, fileDragBorder, anActionListener);
      install(diagnostic, aTarget, doRecursive);
      if (currentTag == null) {
        return;
      }
    }
    // Reached when drop is unsupported, or when it is supported and a tag is set.
    log(diagnostic, messages[4]);
  }

  private static boolean isDropSupported() {
    if (dropSupported == null) {
      boolean bool;
      // supported when the class named by messages[1] can be loaded
      try {
        Class.forName(messages[1]);
        bool = true;
      } catch (Exception e) {
        bool = false;
      }
      dropSupported = new Boolean(bool);
    }
    return dropSupported.booleanValue();
  }

  private void install(PrintStream diagnostic, Component aTarget, boolean recurse) {
    String currentTag = getTag();
    // A standalone DropTarget used to register the listener; a TooManyListenersException is logged
    // and install carries on.
    DropTarget target = new DropTarget();
    try {
      target.addDropTargetListener(dropListener);
    } catch (TooManyListenersException e) {
      e.printStackTrace();
      log(diagnostic, messages[0]);
    }

    // Added to every visited component; a component without a parent at this point gets no
    // DropTarget here.
    aTarget.addHierarchyListener(new DropTargetHierarchyListener(this, diagnostic, aTarget));
    if (aTarget.getParent() != null)
      new DropTarget(aTarget, dropListener);

    if (recurse && (aTarget instanceof Container)) {
      Component[] children = ((Container) aTarget).getComponents();
      for (int i = 0; i < children.length; ++i) {
        install(diagnostic, children[i], recurse);
        // with a tag set only the first child is handled
        if (currentTag != null) break;
      }
    }
  }


  /**
   * Returns true as soon as one flavor equals javaFileListFlavor; with a stream it logs every
   * flavor, or messages[2] when there are none.
   */
  boolean hasFileFlavor(PrintStream diagnostic, DropTargetDragEvent dtde) {
    String currentTag = getTag();
    boolean bool = false;
    DataFlavor[] dataFlavors = dtde.getCurrentDataFlavors();
    if (currentTag != null) {
      // with a tag set only the first flavor is logged and no file list is reported
      if (dataFlavors.length > 0) {
        DropTargetHelper.log(diagnostic, dataFlavors[0].toString());
      }
      return false;
    }
    for (int i = 0; !bool && i < dataFlavors.length; i++) {
      if (dataFlavors[i].equals(DataFlavor.javaFileListFlavor)) {
        bool = true;
      }
    }
    // log already ignores a null stream, so this return only skips the logging loops.
    if (diagnostic == null) {
      return bool;
    }
    if (dataFlavors.length == 0) {
      DropTargetHelper.log(diagnostic, messages[2]);
    }
    for (int j = 0; j < dataFlavors.length; ++j) {
      DropTargetHelper.log(diagnostic, dataFlavors[j].toString());
    }
    return bool;
  }

  static void log(PrintStream diagnostic, String message) {
    if (diagnostic != null)
      diagnostic.println(message);
  }

  /**
   * Clears drop targets on the component and all descendants without logging.
   */
  public static boolean disableDropTarget(Component aTarget) {
    return disableRecursively(null, aTarget, true);
  }

  /**
   * Returns false when unsupported or when aTarget is not recursed into, so a leaf returns false
   * even though its target was cleared; returns true after all children, or the first child's
   * result when a tag is set.
   */
  public static boolean disableRecursively(PrintStream diagnostic, Component aTarget, boolean recurse) {
    String currentTag = getTag();
    if (!isDropSupported()) {
      return false;
    }
    log(diagnostic, messages[3]);
    aTarget.setDropTarget(null);
    if (recurse && (aTarget instanceof Container)) {
      Component[] children = ((Container) aTarget).getComponents();
      for (int i = 0; i < children.length; i++) {
        boolean bool = disableRecursively(diagnostic, children[i], recurse);
        if (currentTag != null) return bool;
      }
      return true;
    }
    return false;
  }

  /**
   * Installed DropTargets keep their own reference to the listener; this only drops this object's
   * fields.
   */
  public void reset() {
    border = null;
    dropListener = null;
  }

  public static void setTag(String aTag) {
    tag = aTag;
  }

  public static String getTag() {
    return tag;
  }

  private static TooManyListenersException passThrough(TooManyListenersException tmlex) {
    return tmlex;
  }

  /**
   * A one-char string has its char XORed with 13; longer strings come back unchanged.
   */
  private static char[] decodeChars(String data) {
    char[] work = data.toCharArray();
    if (work.length < 2)
      work[0] ^= 13;
    return work;
  }

  /**
   * XORs each char with code ^ k, where k cycles over seven constants by i % 7; e.g. code 21 at i
   * = 0 uses 21 ^ 61 = 40.
   */
  private static String decrypt(int code, char[] string) {
    char[] work = string;
    for (int i = 0; i < work.length; i++) {
      work[i] = (char) ((work[i]) ^ (code ^ (i % 7 == 0 ? 61 : (i % 7 == 1 ? 1 : (i % 7 == 2 ? 42 : (i % 7 == 3 ? 108 : (i % 7 == 4 ? 23 : (i % 7 == 5 ? 26 : 13))))))));
    }
    return new String(work).intern();
  }
}
