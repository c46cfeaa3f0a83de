package seq;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import seq.app.Application;

class WindowList extends Vector {

  private Vector frameCache = new Vector(10);

  final WorkspaceDesktop desktop;

  private static final String[] messages;

  static {
    String[] values = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunk = '\u000e';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      values[count++] = decrypt(125, unmask(packed.substring(pos, pos + chunk)));
      if ((pos += chunk) >= packedLength) {
        break;
      }
      chunk = packed.charAt(pos);
    }
    messages = values;
  }

  WindowList(WorkspaceDesktop desktop) {
    this.desktop = desktop;
  }

  // Reuses a cached frame if one is available.
  JFrame takeFrame() {
    boolean l = Config.activeEntries() == null;
    JFrame f;
    if (frameCache.size() > 0) {
      f = (JFrame) frameCache.elementAt(0);
      frameCache.remove(f);
      if (!l) {
        return f;
      }
    }
    f = new JFrame();
    return f;
  }

  void recycleFrame(JFrame f) {
    frameCache.add(f);
  }

  public AbstractDataPanel findWindow(int w, Object c) {
    boolean bd = Config.activeEntries() == null;
    Enumeration iter = elements();
    while (iter.hasMoreElements()) {
      AbstractDataPanel win = FrameAccess.panelOf((FrameAccess) iter.nextElement());
      if (win.isIndex(w)) {
        if (win.containsItem(c)) {
          return win;
        }
      }
      if (bd)
        break;
    }
    return null;
  }

  private void removeWindow(AbstractDataPanel w) {
    if (w == null) {
      return;
    }
    FrameAccess ff = findFrameFor(w);
    if (ff != null) {
      activateFrame(null);
      FrameAccess.closeFrame(ff);
    }
  }

  public void disposeWindow(AbstractDataPanel ptr) {
    boolean b = Config.activeEntries() == null;
    if (ptr == null) {
      return;
    }
    FrameAccess ff = findFrameFor(ptr);
    if (ff != null) {
      if (ff.needsRefresh()) {
        ptr.refresh();
      }
      FrameAccess.closeFrame(ff);
      boolean active =
          WorkspaceDesktop.enabled
              && (JFrame) FrameAccess.frameOf(ff) == desktop.focusTracker.getActiveFrame();
      ptr.clearCache();
      ptr.release();
      removeElement(ff);
      if (FrameAccess.frameOf(ff) != null && WorkspaceDesktop.enabled) {
        ((JFrame) FrameAccess.frameOf(ff)).remove(ptr);
      }
      ff.dispose();
      // with internal frames, select one of the top layer if nothing is selected
      if (!WorkspaceDesktop.enabled && desktop.getSelectedFrame() == null) {
        int layer = desktop.highestLayer();
        JInternalFrame[] frames = desktop.getAllFramesInLayer(layer);
        if (frames != null && frames.length > 0) {
          desktop.setSelectedFrame(frames[0]);
        }
      }
    }
  }

  private void removeByComponent(Object comp) {
    boolean b = Config.activeEntries() == null;
    if (comp == null) {
      return;
    }
    Enumeration iter = elements();
    while (iter.hasMoreElements()) {
      FrameAccess ff = (FrameAccess) iter.nextElement();
      if (ff.equals(comp)) {
        removeElement(ff);
        ff = null;
        return;
      }
      if (b)
        break;
    }
  }

  public void activateFirst() {
    if (size() >= 1) {
      activateFrame((FrameAccess) elementAt(0));
    }
  }

  private void activateFrame(FrameAccess ff) {
    boolean b = Config.activeEntries() == null;
    if (ff == null) {
      return;
    }
    if (ff.isExternal()) {
      JFrame jf = (JFrame) FrameAccess.frameOf(ff);
      desktop.focusTracker.setActiveFrame(jf);
      jf.toFront();
      if (!b) {
        return;
      }
    }
    JInternalFrame jf = (JInternalFrame) FrameAccess.frameOf(ff);
    try {
      if (jf.isIcon()) {
        jf.setIcon(false);
      }
    }
    catch (PropertyVetoException ex) {
      Application.getStatusMessageInterface().showMessage(
          messages[1] + ex);
    }
    desktop.setSelectedFrame(jf);
    jf.requestFocus();
  }

  public void iconifyWindow(AbstractDataPanel w) {
    FrameAccess ff = findFrameFor(w);
    if (ff != null) {
      FrameAccess.restoreFrame(ff);
      activateFrame(ff);
      w.onHide();
    }
  }

  public void packWindow(AbstractDataPanel w) {
    boolean b = Config.activeEntries() == null;
    FrameAccess ff = findFrameFor(w);
    if (ff != null) {
      if (ff.isExternal()) {
        ((JFrame) FrameAccess.frameOf(ff)).pack();
        if (!b) {
          return;
        }
      }
      ((JInternalFrame) FrameAccess.frameOf(ff)).pack();
    }
  }

  public Rectangle getWindowBounds(AbstractDataPanel w) {
    FrameAccess ff = findFrameFor(w);
    Rectangle b = null;
    if (ff != null) {
      if (ff.isExternal()) {
        b = ((JFrame) FrameAccess.frameOf(ff)).getBounds();
      }
      else {
        b = ((JInternalFrame) FrameAccess.frameOf(ff)).getBounds();
      }
    }
    return b;
  }

  public void setWindowLocation(AbstractDataPanel w, Point p) {
    FrameAccess ff = findFrameFor(w);
    boolean b = Config.activeEntries() == null;
    if (ff != null) {
      if (ff.isExternal()) {
        ((JFrame) FrameAccess.frameOf(ff)).setLocation(p);
        if (!b) {
          return;
        }
      }
      ((JInternalFrame) FrameAccess.frameOf(ff)).setLocation(p);
    }
  }

  public void setWindowProperty(AbstractDataPanel w, boolean b0) {
    FrameAccess ff = findFrameFor(w);
    boolean bd = Config.activeEntries() == null;
    if (ff != null) {
      Boolean b = new Boolean(b0);
      if (ff.isExternal()) {
        ((JFrame) FrameAccess.frameOf(ff)).getRootPane().putClientProperty(
            messages[0], b);
        if (!bd) {
          return;
        }
      }
      ((JInternalFrame) FrameAccess.frameOf(ff)).putClientProperty(messages[0], b);
    }
  }

  public void refreshTitle(AbstractDataPanel w) {
    FrameAccess ff = findFrameFor(w);
    boolean b = Config.activeEntries() == null;
    if (ff != null) {
      if (ff.isExternal()) {
        ((JFrame) FrameAccess.frameOf(ff)).setTitle(FrameAccess.contentOf(ff).getName());
        if (!b) {
          return;
        }
      }
      ((JInternalFrame) FrameAccess.frameOf(ff)).setTitle(FrameAccess.contentOf(ff).getName());
    }
  }

  private FrameAccess findFrameFor(AbstractDataPanel w) {
    FrameAccess ff = null;
    Enumeration iter = elements();
    while (iter.hasMoreElements()) {
      FrameAccess f = (FrameAccess) iter.nextElement();
      if (f.equals(w)) {
        ff = f;
        break;
      }
    }
    return ff;
  }

  public AbstractDataPanel getSelectedWindow() {
    AbstractDataPanel w = null;
    Container focused = null;
    if (WorkspaceDesktop.enabled) {
      focused = desktop.focusTracker.getActiveFrame();
    }
    else {
      focused = desktop.getSelectedFrame();
    }
    if (focused != null) {
      FrameAccess ff = null;
      Enumeration iter = elements();
      while (iter.hasMoreElements()) {
        FrameAccess f = (FrameAccess) iter.nextElement();
        if (f.equals(focused)) {
          ff = f;
          break;
        }
      }
      if (ff != null) {
        w = FrameAccess.panelOf(ff);
      }
      return w;
    }
    return w;
  }

  static FrameAccess lookupFrame(WindowList wl, AbstractDataPanel w) {
    return wl.findFrameFor(w);
  }

  static void removeWindowOf(WindowList wl, AbstractDataPanel w) {
    wl.removeWindow(w);
  }

  static void removeByComponentOf(WindowList wl, Object comp) {
    wl.removeByComponent(comp);
  }

  private static char[] unmask(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x7d;
    }
    return cs;
  }

  // Decodes the obfuscated string constants.
  private static String decrypt(int key, char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 54;
          break;
        case 2:
          mask = 82;
          break;
        case 3:
          mask = 72;
          break;
        case 4:
          mask = 123;
          break;
        case 5:
          mask = 24;
          break;
        default:
          mask = 125;
          break;
      }
      cs[i] = (char) (cs[i] ^ (key ^ mask));
    }
    return new String(cs).intern();
  }
}
