package seq.app;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

import seq.AbstractDataPanel;
import seq.Sequence2;

/**
 * Trying a job behind the start, as a user would: AlignIRApp.main runs (its exit taken, the start's dialogs closed),
 * the main window it built is shown, a group opens in its view, and menu items are clicked on the event thread.
 * Exits the program asks for (the start's 123, the crash handler's 66) are recorded in {@link #exits} and do not end
 * the JVM; the test runner's own exit passes.
 */
public class JobHarness {

	/** Exit codes asked for since the start, in order. */
	public static final List<Integer> exits = new ArrayList<Integer>();
	private static volatile boolean starting;

	/** Runs the start once in this JVM and shows the main window it built. */
	public static synchronized JFrame start() throws Exception {
		if (Application.getMainFrame() != null)
			return Application.getMainFrame();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int code) {
				boolean program = false;
				for (StackTraceElement e : Thread.currentThread().getStackTrace())
					program |= e.getClassName().startsWith("seq.");
				if (!program)
					return;
				exits.add(code);
				throw new SecurityException("exit " + code);
			}
		});
		starting = true;
		Thread closer = new Thread() {
			public void run() {
				while (starting) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing())
							w.dispose();
					pause(200);
				}
			}
		};
		closer.setDaemon(true);
		closer.start();
		try {
			AlignIRApp.main(new String[0]);
		} catch (SecurityException e) {
		}
		EventQueue.invokeAndWait(() -> {
		});
		starting = false;
		final JFrame frame = Application.getMainFrame();
		EventQueue.invokeAndWait(() -> {
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
		return frame;
	}

	/** Closes every window and gives exits back, so that the test's JVM can end (call it after the class's tests). */
	public static void stop() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		System.setSecurityManager(null);
	}

	/** A group of rows, given as name, residues, name, residues...; its rows are Sequence2, as a view's rows are. */
	public static Sequence2 group(String... namesAndResidues) {
		Sequence2 group = new Sequence2(0);
		for (int i = 0; i < namesAndResidues.length; i += 2) {
			Sequence2 row = new Sequence2(0);
			row.setName(namesAndResidues[i]);
			row.setSequenceText(namesAndResidues[i + 1]);
			group.addChild(row);
		}
		return group;
	}

	/** Opens the group in an alignment view as the program does and waits until the events it queued have run. */
	public static AbstractDataPanel open(final Sequence2 group) throws Exception {
		final AbstractDataPanel[] view = new AbstractDataPanel[1];
		EventQueue.invokeAndWait(() -> view[0] = AlignIRApp.getInstance().openView(1, group));
		idle();
		return view[0];
	}

	/** The menu bar's item whose action is of exactly this class. */
	public static JMenuItem item(Class<?> action) {
		for (int i = 0; i < Application.getMainFrame().getJMenuBar().getMenuCount(); i++) {
			JMenuItem found = item(Application.getMainFrame().getJMenuBar().getMenu(i), action);
			if (found != null)
				return found;
		}
		return null;
	}

	private static JMenuItem item(JMenu menu, Class<?> action) {
		for (Component c : menu.getMenuComponents()) {
			if (c instanceof JMenu) {
				JMenuItem found = item((JMenu) c, action);
				if (found != null)
					return found;
			} else if (c instanceof JMenuItem && ((JMenuItem) c).getAction() != null
					&& ((JMenuItem) c).getAction().getClass() == action)
				return (JMenuItem) c;
		}
		return null;
	}

	/** Clicks the item on the event thread without waiting for it (a modal dialog may open). */
	public static void click(final JMenuItem item) {
		EventQueue.invokeLater(() -> item.doClick());
	}

	/** Clicks the item and waits until it and the events it queued have run (for items that open no modal dialog). */
	public static void clickAndWait(final JMenuItem item) throws Exception {
		EventQueue.invokeAndWait(() -> item.doClick());
		idle();
	}

	/** Waits for a showing dialog of this type (JDialog for any), up to five seconds; null if none came. */
	public static <T extends JDialog> T dialog(Class<T> type) {
		for (int i = 0; i < 50; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			pause(100);
		}
		return null;
	}

	/** The button in c whose action listener is of this type (or whose text is this text). */
	public static AbstractButton button(Container c, Object listenerTypeOrText) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) k;
				if (listenerTypeOrText.equals(b.getText()))
					return b;
				for (ActionListener l : b.getActionListeners())
					if (listenerTypeOrText instanceof Class && ((Class<?>) listenerTypeOrText).isInstance(l))
						return b;
			}
			if (k instanceof Container) {
				AbstractButton b = button((Container) k, listenerTypeOrText);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** All text shown in c: labels, buttons and text components, a line each. */
	public static String text(Container c) {
		StringBuilder s = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof javax.swing.JLabel)
				s.append(((javax.swing.JLabel) k).getText()).append('\n');
			else if (k instanceof JTextComponent)
				s.append(((JTextComponent) k).getText()).append('\n');
			else if (k instanceof AbstractButton)
				s.append(((AbstractButton) k).getText()).append('\n');
			if (k instanceof Container)
				s.append(text((Container) k));
		}
		return s.toString();
	}

	/** Presses the button on the event thread and waits until the events it queued have run. */
	public static void press(final AbstractButton b) throws Exception {
		EventQueue.invokeLater(() -> b.doClick());
		idle();
	}

	/** Waits until the event queue has run what was queued (twice, for events queued by those). */
	public static void idle() throws Exception {
		for (int i = 0; i < 2; i++) {
			pause(100);
			if (!EventQueue.isDispatchThread())
				EventQueue.invokeAndWait(() -> {
				});
		}
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
