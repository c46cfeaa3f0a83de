/*
 * Manages the application's data panels on a desktop pane. It keeps them in a WindowList, passes
 * selection, bounds, property and removal calls straight to that list, and schedules adding,
 * moving, dragging, iconifying and restoring as tasks through WindowUtils.runTask. A static
 * Windows-only flag turns on refresh and notify broadcasts and focus tracking, and makes the width
 * and height report the screen size. The bulk operations loop over a snapshot array from
 * frameArray, and hideAll records the panels it hides so that showHidden can bring them back.
 */
package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import seq.app.Application;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;

public class WorkspaceDesktop extends JDesktopPane {
   /**
    * Set once from Platform.isWindows in the static block below; it gates refreshAll,
    * notifyFrames, focusWindowOf and the getWidth/getHeight overrides, and is also passed to
    * WindowPlacer.
    */
   static final boolean enabled;
   WindowPlacer frameHandler;
   WindowList frameList = new WindowList(this);
   AlignController focusTracker = new AlignController();
   /**
    * Panels hidden by hideAll; showHidden makes them visible again and then empties this list.
    */
   private Vector hiddenFrames = new Vector();
   /**
    * Only stored and returned by the accessors below; nothing else in this class reads it.
    */
   private boolean suspended = false;
   // strings are stored XOR-encoded and decoded on class load
   private static final String VETO_MESSAGE = decode(10, mask(""));

   static {
      enabled = Platform.isWindows();
   }

   public WorkspaceDesktop() {
      super();
      // The background colour is applied only when the application is not headless.
      if(!Application.isHeadless()) {
         this.setBackground(new Color(153, 153, 204));
      }

      // Field initializers have already run here, so frameList and focusTracker exist before
      // WindowPlacer is built.
      this.frameHandler = new WindowPlacer(this, enabled);
   }

   public void addFrame(AbstractDataPanel win) {
      // The panel is not added directly; a LoadTask2 is handed to WindowUtils.runTask to do it.
      WindowUtils.runTask(new LoadTask2(this, win));
   }

   public void setSuspended(boolean s) {
      this.suspended = s;
   }

   public boolean getSuspended() {
      return this.suspended;
   }

   public void refreshAll() {
      if(enabled) {
         Enumeration e = this.frameList.elements();

         while(e.hasMoreElements()) {
            FrameAccess.getController((FrameAccess)e.nextElement()).refresh();
         }
      }

   }

   public void notifyFrames() {
      if(enabled) {
         Enumeration e = this.frameList.elements();

         while(e.hasMoreElements()) {
            FrameAccess.getController((FrameAccess)e.nextElement()).notifyFrame();
         }
      }

   }

   public AbstractDataPanel findFrame(int state, Object item) {
      return this.frameList.findWindow(state, item);
   }

   /**
    * Collects, in list order, the panels whose isIndex(state) is true; with no match the result is
    * a zero-length array.
    */
   public AbstractDataPanel[] framesWithFlag(int state) {
      Vector v = new Vector();
      int len = this.frameList.size();

      for(int i = 0; i < len; ++i) {
         AbstractDataPanel frame = FrameAccess.getPanel((FrameAccess)this.frameList.elementAt(i));
         if(frame.isIndex(state)) {
            v.add(frame);
         }
      }

      AbstractDataPanel[] frames = new AbstractDataPanel[v.size()];
      v.copyInto(frames);
      return frames;
   }

   /**
    * Returns a copy of the list's panels, so callers that change the list while looping over the
    * result do not disturb their own loop; an empty list gives a zero-length array.
    */
   public AbstractDataPanel[] frameArray() {
      AbstractDataPanel[] frames = new AbstractDataPanel[0];
      int size = this.frameList.size();
      if(size > 0) {
         frames = new AbstractDataPanel[size];

         for(int i = 0; i < size; ++i) {
            frames[i] = FrameAccess.getPanel((FrameAccess)this.frameList.elementAt(i));
         }
      }

      return frames;
   }

   /**
    * Returns the first GroupPanel in list order, or null when there is none.
    */
   public GroupPanel getGroupPanel() {
      AbstractDataPanel[] frames = this.frameArray();

      for(int i = 0; i < frames.length; ++i) {
         if(frames[i] instanceof GroupPanel) {
            return (GroupPanel)frames[i];
         }
      }

      return null;
   }

   public int frameCount() {
      return this.frameList.size();
   }

   public int countFlagged(int state) {
      return this.framesWithFlag(state).length;
   }

   public void moveFrame(AbstractDataPanel frame, int x, int y) {
      WindowUtils.runTask(new MoveFrameTask(this, frame, x, y));
   }

   /**
    * Looks the item up under state 1 only.
    */
   public boolean containsFrame(Object item) {
      return this.findFrame(1, item) != null;
   }

   /**
    * Does nothing while focusTracker is locked or the list is empty. It counts the open frames
    * whose JFrame state is not 1 (Frame.ICONIFIED). If that count is zero, for example when two
    * frames are open and both are iconified, the first window is activated.
    */
   public void collapseIfAllIconified() {
      if(this.focusTracker.isLocked()) {
         return;
      }

      if(this.frameList.size() < 1) {
         return;
      }

      Enumeration e = this.frameList.elements();
      int num = 0;

      while(e.hasMoreElements()) {
         FrameAccess fa = (FrameAccess)e.nextElement();
         if(fa.isOpen()) {
            // The cast requires getFrame to yield a JFrame for every open entry.
            JFrame frame = (JFrame)FrameAccess.getFrame(fa);
            if(frame.getState() != 1) {
               ++num;
            }
         }
      }

      if(num == 0) {
         this.frameList.activateFirst();
      }

   }

   /**
    * Skipped while focusTracker is locked. An active panel with index 8 that is not showing is
    * left as it is; any other active panel is set active again, and with no active panel the first
    * window is activated.
    */
   public void restoreFocus() {
      if(this.focusTracker.isLocked()) {
         return;
      }

      AbstractDataPanel active = this.getActiveFrame();
      if(active != null) {
         if(active.getIndex() == 8 && !active.isShowing()) {
            return;
         }

         this.setActiveFrame(active);
      } else {
         this.frameList.activateFirst();
      }

   }

   public boolean isActiveFrame(AbstractDataPanel win) {
      return this.frameList.getSelectedWindow() == win;
   }

   public AbstractDataPanel getActiveFrame() {
      return this.frameList.getSelectedWindow();
   }

   public void setActiveFrame(AbstractDataPanel win) {
      this.frameList.iconifyWindow(win);
   }

   public void setFrameFlag(AbstractDataPanel win, boolean flag) {
      this.frameList.setWindowProperty(win, flag);
   }

   public void removeFrame(AbstractDataPanel win) {
      this.frameList.packWindow(win);
   }

   public Rectangle getFrameBounds(AbstractDataPanel win) {
      return this.frameList.getWindowBounds(win);
   }

   public void dragFrameTo(AbstractDataPanel win, Point p) {
      WindowUtils.runTask(new DragFrameTask(this, win, p));
   }

   public void attachFrame(AbstractDataPanel win) {
      this.frameList.refreshTitle(win);
   }

   public void iconifyFrame(AbstractDataPanel win) {
      WindowUtils.runTask(new IconifyTask(this, win));
   }

   public void restoreFrame(AbstractDataPanel win) {
      WindowUtils.runTask(new RestoreTask(this, win));
   }

   /**
    * Selects w and deselects every other internal frame among the direct children. A veto on one
    * frame is reported through the status message interface with the exception text appended, and
    * the loop goes on with the remaining frames.
    */
   @Override
   public void setSelectedFrame(JInternalFrame w) {
      Component[] components = this.getComponents();

      for(int i = 0; i < components.length; ++i) {
         Component frame = components[i];
         if(frame instanceof JInternalFrame) {
            JInternalFrame photon = (JInternalFrame)frame;

            try {
               photon.setSelected(photon.equals(w));
            } catch (PropertyVetoException ex) {
               Application.getStatusMessageInterface().showMessage(VETO_MESSAGE + ex);
            }
         }
      }

   }

   /**
    * Returns the first selected frame in getAllFrames order, or null if none is selected.
    */
   @Override
   public JInternalFrame getSelectedFrame() {
      JInternalFrame[] ifarray = this.getAllFrames();
      JInternalFrame current = null;

      for(int i = 0; i < ifarray.length; ++i) {
         if(ifarray[i].isSelected()) {
            current = ifarray[i];
            break;
         }
      }

      return current;
   }

   /**
    * When enabled this returns the screen width instead of the component width, and getHeight
    * below does the same for the height.
    */
   @Override
   public int getWidth() {
      if(enabled) {
         Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
         return (int)size.getWidth();
      } else {
         return super.getWidth();
      }
   }

   @Override
   public int getHeight() {
      if(enabled) {
         Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
         return (int)size.getHeight();
      } else {
         return super.getHeight();
      }
   }

   /**
    * Panels with index 0 or 8 are left alone; each of the others is scheduled for iconifying
    * rather than iconified at once.
    */
   public void iconifyAll() {
      AbstractDataPanel[] frames = this.frameArray();

      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel win = frames[i];
         if(!win.isIndex(0) && !win.isIndex(8)) {
            this.iconifyFrame(win);
         }
      }

   }

   /**
    * Unlike iconifyAll, this disposes the panels through frameList immediately, again skipping
    * index 0 and 8.
    */
   public void clear() {
      AbstractDataPanel[] frames = this.frameArray();

      for(int i = 0; i < frames.length; ++i) {
         if(!frames[i].isIndex(0) && !frames[i].isIndex(8)) {
            this.frameList.disposeWindow(frames[i]);
         }
      }

   }

   /**
    * Only panels that are visible now and do not have index 0 are hidden and recorded, so
    * showHidden restores just what was hidden here.
    */
   public void hideAll() {
      AbstractDataPanel[] frames = this.frameArray();

      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel win = frames[i];
         if(!win.isIndex(0) && win.isVisible()) {
            win.setVisible(false);
            this.hiddenFrames.add(win);
         }
      }

   }

   public void showHidden() {
      Enumeration e = this.hiddenFrames.elements();

      while(e.hasMoreElements()) {
         AbstractDataPanel win = (AbstractDataPanel)e.nextElement();
         // Null entries are skipped; the list is cleared after the loop in every case.
         if(win != null) {
            win.setVisible(true);
         }
      }

      this.hiddenFrames.clear();
   }

   /**
    * For each panel, the items are walked in order. For an item the panel contains, accept(item)
    * returning true schedules an iconify and skips that panel's remaining items; otherwise
    * select(item) runs and the walk continues. For example, with items [a, b] both contained,
    * accept(a) false and accept(b) true, the panel selects a and is then iconified.
    */
   public void updateFrames(Object[] items) {
      AbstractDataPanel[] frames = this.frameArray();
      clus1:
      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel win = frames[i];

         for(int j = 0; j < items.length; ++j) {
            Object item = items[j];
            if(win.containsItem(item)) {
               if(win.accept(item)) {
                  this.iconifyFrame(win);
                  continue clus1;
               }

               win.select(item);
            }
         }
      }

   }

   /**
    * A panel that contains any of the items is scheduled for iconifying once, and the rest of the
    * items are skipped for it.
    */
   public void closeMatching(Object[] items) {
      AbstractDataPanel[] frames = this.frameArray();
      clus1:
      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel win = frames[i];

         for(int j = 0; j < items.length; ++j) {
            Object item = items[j];
            if(win.containsItem(item)) {
               this.iconifyFrame(win);
               continue clus1;
            }
         }
      }

   }

   /**
    * Same as closeMatching, but only for panels whose getIndex() equals state.
    */
   public void closeFramesOfState(int state, Object[] items) {
      AbstractDataPanel[] frames = this.frameArray();
      clus1:
      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel win = frames[i];
         if(win.getIndex() == state) {
            for(int j = 0; j < items.length; ++j) {
               Object item = items[j];
               if(win.containsItem(item)) {
                  this.iconifyFrame(win);
                  continue clus1;
               }
            }
         }
      }

   }

   /**
    * For each panel in the given state, items are checked in order. Each item it lacks schedules
    * an iconify of that panel, and the first item it contains counts the panel once and stops the
    * check. With items [x, y] and only y contained, one iconify is scheduled and the count rises
    * by one.
    */
   public int countClosed(int state, Object[] items) {
      AbstractDataPanel[] frames = this.frameArray();
      int wins = 0;

      for(int i = 0; i < frames.length; ++i) {
         AbstractDataPanel afin = frames[i];
         int afinState = afin.getIndex();
         if(afinState == state) {
            for(int j = 0; j < items.length; ++j) {
               Object item = items[j];
               boolean notFound = true;
               if(afin.containsItem(item)) {
                  notFound = false;
                  ++wins;
                  break;
               }

               if(notFound) {
                  this.iconifyFrame(afin);
               }
            }
         }
      }

      return wins;
   }

   /**
    * No-op when disabled or when comp is null. The search starts at comp's parent, not comp
    * itself, and climbs to the nearest Window, which is then handed to focusTracker; any exception
    * during the lookup is swallowed.
    */
   public void focusWindowOf(Component comp) {
      if(!enabled || comp == null) {
         return;
      }

      try {
         Component parent = comp.getParent();

         while(parent != null && !(parent instanceof Window)) {
            parent = parent.getParent();
         }

         if(parent != null) {
            Window window = (Window)parent;
            this.focusTracker.trackWindow(window);
         }
      } catch (Exception ex) {
         // lookup failures are ignored
      }

   }

   /**
    * Only a one-character input is flipped, with 0x78.
    */
   private static char[] mask(String s) {
      char[] chars = s.toCharArray();
      if(chars.length == 1) {
         chars[0] ^= 0x78;
      }

      return chars;
   }

   /**
    * XORs each character with key XOR a salt chosen by position modulo 7 and interns the result;
    * with key 10 at position 1 the mask is 10 ^ 101 = 111.
    */
   private static String decode(int key, char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int salt;
         switch(i % 7) {
         case 0:
            salt = 42;
            break;
         case 1:
            salt = 101;
            break;
         case 2:
            salt = 88;
            break;
         case 3:
            salt = 46;
            break;
         case 4:
            salt = 74;
            break;
         case 5:
            salt = 49;
            break;
         default:
            salt = 120;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ salt));
      }

      return new String(chars).intern();
   }
}
