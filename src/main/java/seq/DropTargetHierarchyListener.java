/*
 * On each hierarchy change of one component, logs through DropTargetHelper and installs a new
 * DropTarget wired to the owner's dropListener. When the component has no parent its drop target
 * is cleared first, and if DropTargetHelper.getTag() was null the method stops there; otherwise
 * MenuAction.setActions receives a new two-element array before the drop target is reinstalled.
 */
package seq;

import java.awt.Component;
import java.awt.dnd.DropTarget;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.PrintStream;

class DropTargetHierarchyListener implements HierarchyListener
{
  final PrintStream log;
  final Component component;
  final DropTargetHelper owner;
  private static final String[] STRINGS;

  // Decodes the encoded string table.
  static
  {
    String[] strings = new String[3];
    int count = 0;
    String blob = "";
    int length = blob.length();
    // The first segment is 45 chars long (the char '-'); after each segment the char at pos gives
    // the next length, and the pos++ at the loop top steps past it.
    int segmentLength = '-';
    int pos = -1;
    if (length > 0) while (true)
    {
      pos++;
      strings[count++] = decode(34, toChars(blob.substring(pos, pos + segmentLength)));
      if ((pos += segmentLength) >= length)
        break;
      segmentLength = blob.charAt(pos);
    }
    STRINGS = strings;
  }
  
  DropTargetHierarchyListener(DropTargetHelper p,
                              PrintStream s,
                              Component c)
  {
    owner = p;
    log = s;
    component = c;
  }
  
  @Override
  public void hierarchyChanged(HierarchyEvent e)
  {
    DropTargetHelper.log(log, STRINGS[2]);
    String status = DropTargetHelper.getTag();
    if(component.getParent() == null)
    {
      component.setDropTarget(null);  // this prevents dropping!
      DropTargetHelper.log(log, STRINGS[0]);
      if(status == null)
      {
        return;
      }
      MenuAction.setActions(new MenuAction[2]);
    }
    // The AWT DropTarget constructor registers itself on the component, so this line alone
    // restores drop support.
    new DropTarget(component,owner.dropListener);
    DropTargetHelper.log(log, STRINGS[1]);
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x19;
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
          mask = 37;
          break;
        case 1:
          mask = 37;
          break;
        case 2:
          mask = 38;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 26;
          break;
        case 5:
          mask = 122;
          break;
        default:
          mask = 25;
          break;
      }
      // With key 34, index 3 uses mask 74, so the char is XORed with 34 ^ 74 = 104.
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
