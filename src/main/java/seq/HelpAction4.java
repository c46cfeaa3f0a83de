package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/** 
 * Action that shows the help for a command. When created
 * for a dialog or frame, it is bound to F1 and Shift+F1
 * in that window.
 */
public class HelpAction4 extends AbstractAction
  {
  private final String label;
  private final JButton button;

  // The help command to show.
  private String command;

  // The window owner for this action.
  private Window owner;

  // String constants.
  private static final String helpKey = xorDecode(85, toXorChars(""));

  public HelpAction4(String s)
    {
    this.label = this.helpKey;
    HelpManager.getHelpListeners();
    this.button = new JButton(this.helpKey);

    // Assign component command.
    this.command = s;

    if (MenuAction.getActions() == null)
      HelpManager.setHelpListeners(new MenuAction[2]);
    }

  public HelpAction4(Window w, String s)
    {
    MenuAction[] ma = HelpManager.getHelpListeners();

    this.label = this.helpKey;
    this.button = new JButton(this.helpKey);

    // Assign owner.
    this.owner = w;

    // Assign component command.
    this.command = s;

    // Bind the help keys in the owner window.
    JRootPane e = null;
    if (w instanceof JDialog) e = 
      ((JDialog)w).getRootPane(); 
    else
    if (w instanceof JFrame) e = 
      ((JFrame)w).getRootPane(); 

    if (e != null) 
      {
      e.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), this.helpKey);
      e.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 1, false), this.helpKey);
      e.getActionMap().put(this.helpKey, this);
      }

    if (ma != null)
      MenuAction.setActions(new MenuAction[1]);
    }

  /** 
   * Sets the help command to show when this action
   * is performed.
   *
   * @param s a command string.
   */
  public void setCommand(String s)
    {
    // Set the command to execute.
    this.command = s;
    }

  /** 
   * Shows the help text associated with the command.
   * The command should be set previous to issuing
   * an action.
   *
   * @param ae an action event.
   */
  @Override
  public void actionPerformed(ActionEvent ae)
    {
    if (this.command != null)
      HelpManager.showHelp(this.owner, this.command);
    }

  /** 
   * Releases the owner window of this action.
   */
  public void dispose()
    {
    // Nullify owner window.
    this.owner = null;

    try { this.finalize(); } catch (Throwable x) { }
    }

  private static char[] toXorChars(String s) {
    char c[] = s.toCharArray();

    if (c.length == 1)
      c[0] ^= 111;
    return c;
  }
  private static String xorDecode(int k, char[] c) {
    for (int i = 0; i < c.length; i ++)
      c[i] ^= k ^ 
      (i % 7 == 0 ? 38 : 
       i % 7 == 1 ? 86 : 
       i % 7 == 2 ? 77 : 
       i % 7 == 3 ? 20 : 
       i % 7 == 4 ? 111 : 
       i % 7 == 5 ? 118 : 
       i % 7 == 6 ? 111 : 0);
    return new String(c).intern();
  }

  }
